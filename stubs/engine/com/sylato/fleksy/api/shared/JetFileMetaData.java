// Stand-in for the typing engine's language pack metadata (the native engine is not available):
// what FleksyAPI.getJetFileMetaData reads from a pack's header line. All fields are null for a
// file that is not a pack.
package com.sylato.fleksy.api.shared;

public class JetFileMetaData {
    public final String version;
    public final String[] keyboardNames;
    public final String defaultKeyboard;

    public JetFileMetaData(String version, String[] keyboardNames, String defaultKeyboard) {
        this.version = version;
        this.keyboardNames = keyboardNames;
        this.defaultKeyboard = defaultKeyboard;
    }
}
