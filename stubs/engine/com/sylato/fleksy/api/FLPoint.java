// Stand-in for the typing engine's point (the native engine is not available), used by the data
// capture payloads.
package com.sylato.fleksy.api;

public class FLPoint {
    public float x;
    public float y;

    public FLPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
