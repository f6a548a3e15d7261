// Stand-in language pack of the typing engine (the native engine and its packs are not available).
// A pack is plain UTF-8 text: a header line "<version> <language> <keyboard> [<keyboard>...]"
// (the first keyboard is the pack's default), then one word a line, most common first.
// Example: "1.0 en-US QWERTY", "the", "of", "and", ...
package com.sylato.fleksy.standin;

import com.sylato.fleksy.api.shared.FileDescriptorData;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class LanguagePack {
    public final String version;
    public final String language;
    public final String[] keyboardNames;
    /** The pack's words, most common first. */
    public final List<String> words = new ArrayList<>();
    private final Set<String> lowerCaseWords = new HashSet<>();

    private LanguagePack(String[] header) {
        version = header[0];
        language = header[1];
        keyboardNames = Arrays.copyOfRange(header, 2, header.length);
    }

    public boolean contains(String word) {
        return lowerCaseWords.contains(word.toLowerCase(Locale.ROOT));
    }

    /** Reads a pack from its path, or from its span of a file descriptor (left open). */
    public static LanguagePack read(FileDescriptorData data) throws IOException {
        byte[] bytes;
        if (data.path != null) {
            bytes = Files.readAllBytes(Paths.get(data.path));
        } else if (data.fd == null) {
            throw new IOException("No language pack given");
        } else {
            // Positional reads leave the descriptor's own position alone; the stream is not
            // closed, since closing it would close the caller's descriptor.
            FileChannel channel = new FileInputStream(data.fd).getChannel();
            ByteBuffer buffer = ByteBuffer.allocate((int) data.length);
            while (buffer.hasRemaining() && channel.read(buffer, data.offset + buffer.position()) > 0) {
            }
            bytes = Arrays.copyOf(buffer.array(), buffer.position());
        }
        String[] lines = new String(bytes, StandardCharsets.UTF_8).split("\r?\n");
        String[] header = lines[0].trim().split("\\s+");
        if (header.length < 3) throw new IOException("Not a language pack: no version, language and keyboard");
        try {
            Float.parseFloat(header[0]);
        } catch (NumberFormatException e) {
            throw new IOException("Not a language pack: version " + header[0], e);
        }
        LanguagePack pack = new LanguagePack(header);
        for (int i = 1; i < lines.length; i++) {
            String word = lines[i].trim();
            if (!word.isEmpty() && pack.lowerCaseWords.add(word.toLowerCase(Locale.ROOT))) pack.words.add(word);
        }
        return pack;
    }
}
