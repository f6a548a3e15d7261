package co.quavinia.fleksy.core.engine.models;

import java.util.ArrayList;

/** Emojis the engine highlights for the current context. */
public class EventEmojis {
    /**
     * Null until set; nothing here provides an empty list.
     */
    public ArrayList<String> emojis;
}
