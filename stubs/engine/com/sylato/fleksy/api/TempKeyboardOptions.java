// Stand-in for the typing engine's options of a temporary (popup) keyboard (the native engine is
// not available): how FleksyAPI.createTemporaryKeyboard should place the popup's keys.
package com.sylato.fleksy.api;

public class TempKeyboardOptions {
    public boolean alternateButtons;
    public boolean showOnSameRow;
    public boolean hideTempKeyboardButtons;
    public float verticalOffset;
    public int originIndex;
}
