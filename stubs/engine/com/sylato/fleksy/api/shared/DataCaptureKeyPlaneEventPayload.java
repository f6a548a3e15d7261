// Stand-in for the typing engine's data capture payload (the native engine is not available): the
// keys of the key plane shown.
package com.sylato.fleksy.api.shared;

import com.sylato.fleksy.api.FLEnums;
import java.util.List;

public class DataCaptureKeyPlaneEventPayload {
    public FLEnums.FLKeyboardID keyPlaneId;
    public List<DataCaptureKeyPlaneKey> keys;
}
