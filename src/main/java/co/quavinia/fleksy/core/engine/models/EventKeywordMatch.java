package co.quavinia.fleksy.core.engine.models;

import java.util.ArrayList;

/** Emojis matching a keyword of the current context. */
public class EventKeywordMatch {
    /**
     * Null until set; nothing here provides an empty list.
     */
    public ArrayList<String> emojis;
}
