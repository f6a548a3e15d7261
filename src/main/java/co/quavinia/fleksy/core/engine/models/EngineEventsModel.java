/*
 * Holds highlight events that Gson fills from the JSON keys named in the annotations, and flattens
 * them for callers: getEmojis merges emoji suggestions from two events and getNextWords exposes
 * the next-word list.
 */
package co.quavinia.fleksy.core.engine.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EngineEventsModel {

    public @SerializedName("highlightEventEmoji")
    EventEmojis emojisList;

    public @SerializedName("highlightEventNSP")
    EventNextService nextServiceInfo;

    public @SerializedName("highlightEventKeywordMatch")
    ArrayList<EventKeywordMatch> keywordMatches;

    public @SerializedName("highlightEventNWP")
    EventNextWord nextWordList;

    /**
     * Returns a fresh list, empty rather than null when nothing is present; only the first keyword
     * match contributes, so emojis [a,b] plus matches [[c],[d]] give [a,b,c].
     */
    public ArrayList<String> getEmojis() {
        ArrayList<String> arr = new ArrayList<>();
        if ( emojisList != null && emojisList.emojis != null && emojisList.emojis.size() > 0 ) {
            arr.addAll( emojisList.emojis );
        }

        if ( keywordMatches != null && !keywordMatches.isEmpty() ) {

            EventKeywordMatch keywordMatch = keywordMatches.get( 0 );
            if (keywordMatch.emojis != null && keywordMatch.emojis.size() > 0)
            arr.addAll( keywordMatch.emojis );
        }

        return arr;
    }

    /**
     * Returns the stored list itself, so a caller's changes reach this model; null stands for both
     * a missing list and an empty one.
     */
    public ArrayList<String> getNextWords() {
        if ( nextWordList != null && nextWordList.nextWordList != null && nextWordList.nextWordList.size() > 0 ) {
            return nextWordList.nextWordList;
        }
        return null;
    }

}
