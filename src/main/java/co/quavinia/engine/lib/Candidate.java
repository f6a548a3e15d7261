package co.quavinia.engine.lib;

/**
 * A predicted word with its score; a higher score ranks first.
 */
public class Candidate {
    public String word;
    /**
     * Any double is accepted; nothing here bounds or normalises it.
     */
    public double score;

    public Candidate( String word, double score ) {
        this.word = word;
        this.score = score;
    }
}
