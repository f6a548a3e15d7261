// Stand-in for the native engine behind co.quavinia.engine.lib.FleksyLib (not available): a
// Robolectric shadow that serves its native methods from a plain text LanguagePack and WordStore.
// Registered in src/test/resources/robolectric.properties (shadows=...), which also makes
// Robolectric instrument FleksyLib so that its natives reach this shadow.
// - The layout is the given keys, or for a layout name the letter rows of QWERTY on a grid of
//   one unit a key (row 0 at the top); a point types the label of the key nearest to it.
// - Current-word predictions: the word typed (the context's trailing letters, then the points'
//   letters) first, then the user's and the pack's words that start with it.
// - Next-word predictions: the pack's most common words.
// - Swipe predictions: words that start on the first key, end on the last and whose letters the
//   path passes in order.
package com.sylato.fleksy.standin;

import co.quavinia.engine.lib.Candidate;
import co.quavinia.engine.lib.FLRect;
import co.quavinia.engine.lib.FleksyLib;
import co.quavinia.engine.lib.LayoutKey;
import co.quavinia.engine.lib.LayoutPoint;
import co.quavinia.engine.lib.TypingContext;
import co.quavinia.engine.lib.UserWord;
import com.sylato.fleksy.api.shared.FileDescriptorData;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FleksyLib.class)
public class ShadowFleksyLib {
    private static final String[] QWERTY_ROWS = {"qwertyuiop", "asdfghjkl", "zxcvbnm"};
    private static final int MAX_CANDIDATES = 5;

    private LanguagePack pack;
    private LayoutKey[] layout = new LayoutKey[0];

    @Implementation
    protected void create(String path) {
        load(new FileDescriptorData(path));
    }

    @Implementation
    protected void createFromFileDescriptor(FileDescriptor fd, long offset, long length) {
        load(new FileDescriptorData(fd, offset, length));
    }

    private void load(FileDescriptorData data) {
        try {
            pack = LanguagePack.read(data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Implementation
    protected void dispose() {
    }

    @Implementation
    protected void setLayoutFromName(String layoutName) {
        List<LayoutKey> keys = new ArrayList<>();
        for (int row = 0; row < QWERTY_ROWS.length; row++) {
            for (int i = 0; i < QWERTY_ROWS[row].length(); i++) {
                String label = QWERTY_ROWS[row].substring(i, i + 1);
                keys.add(new LayoutKey(new String[]{label}, new FLRect(row * 0.5 + i, row, 1, 1)));
            }
        }
        layout = keys.toArray(new LayoutKey[0]);
    }

    @Implementation
    protected void setLayoutFromLayoutKeys(LayoutKey[] layout) {
        this.layout = layout;
    }

    @Implementation
    protected Candidate[] currentWordPredictionsForContext(TypingContext context) {
        return predictions(typedWord(context));
    }

    @Implementation
    protected Candidate[] currentWordPredictionsForContextAndPoints(TypingContext context, LayoutPoint[] points) {
        StringBuilder typed = new StringBuilder(typedWord(context));
        for (LayoutPoint point : points) typed.append(labelAt(point));
        return predictions(typed.toString());
    }

    @Implementation
    protected Candidate[] nextWordPredictionsForContext(TypingContext context) {
        List<String> words = pack.words.subList(0, Math.min(MAX_CANDIDATES, pack.words.size()));
        return candidates(words);
    }

    @Implementation
    protected Candidate[] swipePredictionsForContextAndPoints(TypingContext context, LayoutPoint[] points) {
        StringBuilder path = new StringBuilder();
        for (LayoutPoint point : points) {
            String label = labelAt(point);
            if (path.length() == 0 || !path.toString().endsWith(label)) path.append(label);
        }
        if (path.length() == 0) return new Candidate[0];
        List<String> words = new ArrayList<>();
        for (String word : pack.words) {
            if (words.size() >= MAX_CANDIDATES) break;
            if (passes(path.toString(), word.toLowerCase(Locale.ROOT))) words.add(word);
        }
        return candidates(words);
    }

    @Implementation
    protected void addWords(UserWord[] words) {
        List<String> added = new ArrayList<>();
        for (UserWord word : words) added.add(word.word);
        WordStore.addWords(pack.language, added);
    }

    @Implementation
    protected void removeWords(UserWord[] words) {
        List<String> removed = new ArrayList<>();
        for (UserWord word : words) removed.add(word.word);
        WordStore.removeWords(pack.language, removed);
    }

    /** The trailing letters of the context. */
    private static String typedWord(TypingContext context) {
        String text = context.text == null ? "" : context.text;
        int start = text.length();
        while (start > 0 && Character.isLetterOrDigit(text.charAt(start - 1))) start--;
        return text.substring(start);
    }

    private Candidate[] predictions(String typed) {
        if (typed.isEmpty()) return new Candidate[0];
        List<String> words = new ArrayList<>();
        words.add(typed);
        words.addAll(WordStore.complete(pack, typed, MAX_CANDIDATES - 1));
        return candidates(words);
    }

    /** Scores fall with the rank: 1, 1/2, 1/3... */
    private static Candidate[] candidates(List<String> words) {
        Candidate[] result = new Candidate[words.size()];
        for (int i = 0; i < result.length; i++) result[i] = new Candidate(words.get(i), 1.0 / (i + 1));
        return result;
    }

    private String labelAt(LayoutPoint point) {
        LayoutKey nearest = null;
        double best = Double.MAX_VALUE;
        for (LayoutKey key : layout) {
            double dx = point.x - (key.rect.x + key.rect.width / 2);
            double dy = point.y - (key.rect.y + key.rect.height / 2);
            if (dx * dx + dy * dy < best) {
                best = dx * dx + dy * dy;
                nearest = key;
            }
        }
        return nearest == null || nearest.labels.length == 0 ? "" : nearest.labels[0];
    }

    /** The word starts and ends where the path does, and the path passes its letters in order. */
    private static boolean passes(String path, String word) {
        if (word.isEmpty() || word.charAt(0) != path.charAt(0)
                || word.charAt(word.length() - 1) != path.charAt(path.length() - 1)) {
            return false;
        }
        int at = 0;
        for (char letter : word.toCharArray()) {
            at = path.indexOf(letter, at);
            if (at < 0) return false;
        }
        return true;
    }
}
