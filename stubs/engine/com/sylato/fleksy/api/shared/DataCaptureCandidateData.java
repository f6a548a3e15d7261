// Stand-in for the typing engine's data capture payload (the native engine is not available): one
// candidate word of a swipe.
package com.sylato.fleksy.api.shared;

public class DataCaptureCandidateData {
    public String candidate;
    public double shapeProb;
    public double finalProb;
}
