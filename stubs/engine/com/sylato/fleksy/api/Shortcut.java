// Stand-in for the typing engine's shortcut (the native engine is not available): a typed
// shortcut and the text it expands to.
package com.sylato.fleksy.api;

public class Shortcut {
    public final String shortcut;
    public final String expansion;

    public Shortcut(String shortcut, String expansion) {
        this.shortcut = shortcut;
        this.expansion = expansion;
    }
}
