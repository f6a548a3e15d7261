// Stand-in for the typing engine's data capture payload (the native engine is not available): the
// state of a typing session.
package com.sylato.fleksy.api.shared;

import com.sylato.fleksy.api.FLEnums;

public class DataCaptureSessionUpdateEventPayload {
    public double timeZone;
    public String layout;
    public FLEnums.FLTextFieldType textField;
    public String language;
    public String languageVersion;
    public String appContext;
    public int keyboardAreaWidth;
    public int keyboardAreaHeight;
    public double screenWidthMm;
    public double screenHeightMm;
    public int screenWidthPx;
    public int screenHeightPx;
    public long startTimestamp;
    public long endTimestamp;
}
