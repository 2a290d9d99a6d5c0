/*
 * Checks the language file and item models against the source text, without starting the game.
 * usedKeys scans every Java file under src/main/java for translatable( calls. It takes the string
 * literals of each call's first argument and counts the arguments after it. The test reads
 * en_us.json with a regex and requires each used key with exactly that many %s placeholders. It
 * also requires every item model to name its own texture, and that texture's PNG to exist.
 */
package dev.seldezo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class LangResourcesTest {
    /**
     * Resolved from the working directory, so the tests must run in a directory whose parent holds
     * src/main.
     */
    static final Path SRC = Path.of(System.getProperty("user.dir"), "../src/main");
    static final Path ASSETS = SRC.resolve("resources/assets/seldezo");
    static final Pattern LITERAL = Pattern.compile("\"([^\"]*)\"");
    /**
     * Captures the first string argument of these calls, which names a row; it completes keys
     * whose literal ends with a dot.
     */
    static final Pattern ROW = Pattern.compile("(?:addRow|addCheckbox|addEditBox|drawLabel)\\((?:graphics, )?\"(\\w+)\"");

    /** Every key the code translates, with the number of arguments the call passes. */
    static List<Map.Entry<String, Integer>> usedKeys() throws IOException {
        List<Map.Entry<String, Integer>> keys = new ArrayList<>();
        List<Path> files;
        try (Stream<Path> walk = Files.walk(SRC.resolve("java"))) {
            files = walk.filter(p -> p.toString().endsWith(".java")).toList();
        }
        for (Path file : files) {
            String src = Files.readString(file);
            Matcher call = Pattern.compile("\\btranslatable\\(").matcher(src);
            while (call.find()) {
                // Split the call's arguments at top-level commas.
                int depth = 1, i = call.end(), args = 0, firstEnd = -1;
                // The scan starts just after the opening parenthesis at depth 1 and stops one past
                // its matching ')', so i - 1 is that parenthesis.
                for (; depth > 0; i++) {
                    char c = src.charAt(i);
                    // Jumps to the closing quote, so parentheses and commas inside string literals
                    // are not counted.
                    if (c == '"') i = src.indexOf('"', i + 1);
                    else if (c == '(') depth++;
                    else if (c == ')') depth--;
                    else if (c == ',' && depth == 1 && args++ == 0) firstEnd = i;
                }
                String first = src.substring(call.end(), firstEnd < 0 ? i - 1 : firstEnd);
                Matcher lit = LITERAL.matcher(first);
                while (lit.find()) {
                    String key = lit.group(1);
                    // A literal ending in a dot is a prefix; it is joined with every row name
                    // found in the same file, for instance "screen.seldezo.piston." with
                    // "max_force".
                    if (!key.endsWith(".")) {
                        keys.add(Map.entry(key, args));
                        continue;
                    }
                    Matcher row = ROW.matcher(src);
                    while (row.find()) keys.add(Map.entry(key + row.group(1), args));
                }
            }
        }
        return keys;
    }

    @Test
    void everyTranslatedKeyIsInTheLangFileWithItsPlaceholdersAndEveryItemModelHasItsTexture() throws IOException {
        Map<String, String> lang = new HashMap<>();
        Matcher entry = Pattern.compile("\"([^\"]+)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"")
                .matcher(Files.readString(ASSETS.resolve("lang/en_us.json")));
        while (entry.find()) lang.put(entry.group(1), entry.group(2));

        List<Map.Entry<String, Integer>> calls = usedKeys();
        List<String> keys = calls.stream().map(Map.Entry::getKey).toList();
        assertTrue(keys.containsAll(List.of("screen.seldezo.piston.max_force", "screen.seldezo.coupling.rotation_step")));
        for (Map.Entry<String, Integer> call : calls) {
            // A key of the base game, not expected in this mod's language file.
            if (call.getKey().equals("gui.cancel")) continue;
            assertTrue(lang.containsKey(call.getKey()), call.getKey());
            // The -1 limit keeps trailing empty pieces, so "Force: %s" splits into two pieces and
            // counts one placeholder.
            assertEquals(call.getValue(), lang.get(call.getKey()).split("%s", -1).length - 1, call.getKey());
        }

        try (Stream<Path> models = Files.list(ASSETS.resolve("models/item"))) {
            for (Path model : models.toList()) {
                String name = model.getFileName().toString().replace(".json", "");
                // The model must point at a texture named exactly like the model file.
                assertTrue(Files.readString(model).contains("\"seldezo:item/" + name + "\""), name);
                assertTrue(Files.exists(ASSETS.resolve("textures/item/" + name + ".png")), name);
            }
        }
    }
}
