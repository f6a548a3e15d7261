// Stand-in for the typing engine's editor snapshot (the native engine is not available): the
// field's text and selection, as the app answers FleksyListenerInterface.onRequestEditorState().
package com.sylato.fleksy.api;

public class FLEditorState {
    public String text;
    public int selectionStart;
    public int selectionEnd;
}
