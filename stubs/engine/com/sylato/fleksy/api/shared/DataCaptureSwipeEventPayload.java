// Stand-in for the typing engine's data capture payload (the native engine is not available): one
// swiped word.
package com.sylato.fleksy.api.shared;

import java.util.List;

public class DataCaptureSwipeEventPayload {
    public String context;
    public List<DataCaptureSwipeFeature> features;
    public String word;
    public String selectedSuggestion;
    public String layout;
    public long timestamp;
    public List<DataCaptureCandidateData> candidates;
}
