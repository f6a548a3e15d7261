// Stand-in for the typing engine's data capture payload (the native engine is not available): one
// point of a swipe.
package com.sylato.fleksy.api.shared;

import com.sylato.fleksy.api.FLPoint;

public class DataCaptureSwipeFeature {
    public FLPoint point;
    public long timestamp;
    public String label;
}
