// Stand-in for the typing engine's data capture payload (the native engine is not available): a
// stress monitor update (regime 0 training, 1 inference; stress 0 detected, 1 not, 2 undefined).
package com.sylato.fleksy.api.shared;

public class DataCaptureStressUpdateEventPayload {
    public int regime;
    public int stress;
}
