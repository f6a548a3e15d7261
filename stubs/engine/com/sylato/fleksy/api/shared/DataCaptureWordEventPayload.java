// Stand-in for the typing engine's data capture payload (the native engine is not available): one
// finished word.
package com.sylato.fleksy.api.shared;

public class DataCaptureWordEventPayload {
    public String originalWord;
    public String word;
    public long timestamp;
    public DataCaptureEventPayload.FLScoredWordCorrectionType autoCorrectionType;
    public long autoCorrectionNumber;
    public int isAutoCorrectedWord;
    public int isPredictedWord;
    public int isSwipeWord;
    public double uniP;
}
