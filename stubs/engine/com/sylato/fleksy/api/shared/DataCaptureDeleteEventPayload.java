// Stand-in for the typing engine's data capture payload (the native engine is not available): one
// deletion (typeDelete 0 character, 1 space, 2 undone autocorrection).
package com.sylato.fleksy.api.shared;

public class DataCaptureDeleteEventPayload {
    public String word;
    public String deleteCharacter;
    public int typeDelete;
    public long timestamp;
}
