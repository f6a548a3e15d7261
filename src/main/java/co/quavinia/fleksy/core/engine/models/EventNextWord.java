package co.quavinia.fleksy.core.engine.models;

import java.util.ArrayList;

/** Next-word predictions for the current context. */
public class EventNextWord {
    /**
     * Null until set; nothing here provides an empty list.
     */
    public ArrayList<String> nextWordList;
}
