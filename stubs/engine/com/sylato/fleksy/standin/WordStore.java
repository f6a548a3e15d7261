// Stand-in for the typing engine's user dictionary (the native engine is not available): the
// user's words and shortcuts per language, shared by FleksyAPI and the shadows that serve the
// natives of FLUserWordManager and FleksyLib. It also answers the word completions both offer.
package com.sylato.fleksy.standin;

import com.sylato.fleksy.api.Shortcut;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class WordStore {
    /** Per language: the user's words, keyed by their lower case form. */
    private static final Map<String, Map<String, String>> words = new HashMap<>();
    /** Per language: shortcut to expansion. */
    private static final Map<String, Map<String, String>> shortcuts = new HashMap<>();
    /** Per language: the flagged words (lower case), never offered as completions. */
    private static final Map<String, Set<String>> flagged = new HashMap<>();

    private WordStore() {
    }

    private static String key(String word) {
        return word.toLowerCase(Locale.ROOT);
    }

    private static Map<String, String> of(Map<String, Map<String, String>> store, String language) {
        return store.computeIfAbsent(language, l -> new LinkedHashMap<>());
    }

    public static synchronized void addWords(String language, Iterable<String> added) {
        for (String word : added) of(words, language).put(key(word), word);
    }

    public static synchronized void removeWords(String language, Iterable<String> removed) {
        for (String word : removed) of(words, language).remove(key(word));
    }

    public static synchronized void addShortcuts(String language, Shortcut[] added) {
        for (Shortcut shortcut : added) of(shortcuts, language).put(shortcut.shortcut, shortcut.expansion);
    }

    public static synchronized void removeShortcuts(String language, Shortcut[] removed) {
        for (Shortcut shortcut : removed) of(shortcuts, language).remove(shortcut.shortcut);
    }

    /** Replaces the flagged words of a language. */
    public static synchronized void setFlaggedWords(String language, List<String> list) {
        Set<String> set = new HashSet<>();
        for (String word : list) if (!word.trim().isEmpty()) set.add(key(word.trim()));
        flagged.put(language, set);
    }

    public static synchronized void clear() {
        words.clear();
        shortcuts.clear();
    }

    public static synchronized boolean isUserWord(String language, String word) {
        return of(words, language).containsKey(key(word));
    }

    /**
     * Up to max words that start with the prefix (ignoring case) and are longer than it: the
     * expansion of a shortcut typed as the prefix first, then the user's words, then the pack's;
     * flagged words are left out.
     * A capitalised prefix capitalises them.
     */
    public static synchronized List<String> complete(LanguagePack pack, String prefix, int max) {
        String lower = key(prefix);
        Map<String, String> found = new LinkedHashMap<>();
        String expansion = of(shortcuts, pack.language).get(prefix);
        if (expansion != null) found.put(key(expansion), expansion);
        List<String> candidates = new ArrayList<>(of(words, pack.language).values());
        candidates.addAll(pack.words);
        for (String word : candidates) {
            if (found.size() >= max) break;
            if (word.length() > prefix.length() && key(word).startsWith(lower)
                    && !flagged.getOrDefault(pack.language, Collections.emptySet()).contains(key(word))) {
                found.putIfAbsent(key(word), word);
            }
        }
        List<String> result = new ArrayList<>();
        boolean capital = !prefix.isEmpty() && Character.isUpperCase(prefix.codePointAt(0));
        for (String word : found.values()) {
            result.add(capital ? word.substring(0, 1).toUpperCase(Locale.ROOT) + word.substring(1) : word);
        }
        return result;
    }
}
