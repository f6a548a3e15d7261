// Stand-in for the typing engine's data capture payload (the native engine is not available): one
// key stroke.
package com.sylato.fleksy.api.shared;

import co.quavinia.engine.lib.FLRect;
import com.sylato.fleksy.api.FLPoint;

public class DataCaptureKeyStrokeEventPayload {
    public long pressTime;
    public long releaseTime;
    public DataCaptureEventPayload.FLKeyType keyType;
    public String keyText;
    public DataCaptureEventPayload.FLKeyArea keyArea;
    public int keyCode;
    public FLPoint keyPressBegin;
    public FLPoint keyPressEnd;
    public FLPoint keyCenter;
    public FLRect keyRectangle;
}
