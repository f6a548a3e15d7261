// Stand-in for the typing engine's data capture payload (the native engine is not available): one
// key of a key plane.
package com.sylato.fleksy.api.shared;

import co.quavinia.engine.lib.FLRect;
import com.sylato.fleksy.api.FLPoint;

public class DataCaptureKeyPlaneKey {
    public FLPoint center;
    public FLRect rectangle;
    public String label;
}
