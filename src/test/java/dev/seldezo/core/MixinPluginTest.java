/*
 * Checks that each mixin config plugin applies its patches only once the mods it needs are in the
 * mod list, and that the resource files wiring the mixins agree with the classes. The first test
 * adds mod ids to the shared LoadingModList step by step and asks fresh plugins through `applies`,
 * while also watching how often MixinSquaredBootstrap has been initialised. The second test reads
 * neoforge.mods.toml and each seldezo.<patch>.mixins.json as plain text, pulls values out with
 * regular expressions, and loads every named plugin and mixin class.
 */
package dev.seldezo.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bawnorton.mixinsquared.MixinSquaredBootstrap;

import dev.seldezo.scale.ScaleMixinPlugin;
import dev.seldezo.scale.clonegun.CloneGunScaleMixinPlugin;
import dev.seldezo.scale.placement.PlacementScaleMixinPlugin;
import dev.seldezo.scale.simulated.SimulatedScaleMixinPlugin;
import dev.seldezo.scale.toolgun.ToolgunScaleMixinPlugin;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.neoforged.fml.loading.LoadingModList;

import org.junit.jupiter.api.Test;

class MixinPluginTest {

    /**
     * Calls onLoad before shouldApplyMixin every time, so each new plugin judges the mod list as
     * it stands at that point of the test.
     */
    private static boolean applies(RequiredModsMixinPlugin plugin) {
        plugin.onLoad("dev.seldezo");
        return plugin.shouldApplyMixin("Target", "Mixin");
    }

    @Test
    void eachPatchAppliesOnlyWhenAllItsModsArePresent() {
        assertFalse(applies(new ScaleMixinPlugin()));
        assertFalse(applies(new PlacementScaleMixinPlugin()));
        // While every plugin declines, no bootstrap has been run.
        assertEquals(0, MixinSquaredBootstrap.initCount());

        LoadingModList.get().add("sable");
        assertTrue(applies(new ScaleMixinPlugin()));
        assertTrue(applies(new PlacementScaleMixinPlugin()));
        // Two plugins applied, yet the count is 1, so the bootstrap runs once however many plugins
        // pass.
        assertEquals(1, MixinSquaredBootstrap.initCount());
        // Sable alone is not enough for these three; they pass only after the three further ids
        // below are added.
        assertFalse(applies(new ToolgunScaleMixinPlugin()));
        assertFalse(applies(new SimulatedScaleMixinPlugin()));
        assertFalse(applies(new CloneGunScaleMixinPlugin()));

        LoadingModList.get().add("create_aeronautics_toolgun");
        LoadingModList.get().add("simulated");
        LoadingModList.get().add("touys");
        assertTrue(applies(new ToolgunScaleMixinPlugin()));
        assertTrue(applies(new SimulatedScaleMixinPlugin()));
        assertTrue(applies(new CloneGunScaleMixinPlugin()));
    }

    @Test
    void everyMixinConfigIsListedAndNamesExistingClasses() throws IOException, ClassNotFoundException {
        // The path is relative to the working directory, so the test must run from a folder whose
        // parent holds src/main/resources.
        Path resources = Path.of("..", "src", "main", "resources");
        String modsToml = Files.readString(resources.resolve("META-INF/neoforge.mods.toml"));
        for (String patch : new String[]{"scale", "placement", "simulated", "toolgun", "clonegun"}) {
            String name = "seldezo." + patch + ".mixins.json";
            // The config must be listed in exactly the form config = "name", with single spaces
            // around the equals sign.
            assertTrue(modsToml.contains("config = \"" + name + "\""));
            String config = Files.readString(resources.resolve(name));
            String pkg = field(config, "package");
            // Passing false loads the class without running its static initialisers, so this only
            // proves the class exists.
            Class.forName(field(config, "plugin"), false, getClass().getClassLoader());
            // `"mixins"` is 8 characters, so +9 skips the key and the character after it; the
            // slice ends at the first ']' after the key, and each quoted run of word characters
            // inside it is taken as a mixin class name.
            Matcher mixins = Pattern.compile("\"(\\w+)\"").matcher(config.substring(config.indexOf("\"mixins\"") + 9,
                    config.indexOf(']', config.indexOf("\"mixins\""))));
            while (mixins.find()) {
                Class.forName(pkg + "." + mixins.group(1), false, getClass().getClassLoader());
            }
        }
    }

    /**
     * Returns the first string value stored under key and fails the test if there is none; nested
     * or non-string values are not matched.
     */
    private static String field(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"([^\"]+)\"").matcher(json);
        assertTrue(m.find());
        return m.group(1);
    }
}
