// Stand-in for the Bukkit API type of that name, with only what AutoCleaner calls.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {
    private final String name, version, main;
    private final Map<String, Map<String, Object>> commands;

    /** Reads a plugin.yml. */
    public PluginDescriptionFile(InputStream stream) {
        // Bukkit rejects a plugin.yml that lacks name, version or main with an
        // InvalidDescriptionException; here a missing one is simply null, or the text "null" for
        // version.
        Map<String, Object> map = new Yaml().load(stream);
        name = (String) map.get("name");
        version = String.valueOf(map.get("version"));
        main = (String) map.get("main");
        @SuppressWarnings("unchecked")
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) map.get("commands");
        commands = declared == null ? Map.of() : declared;
    }

    public PluginDescriptionFile(String name, String version, String main) {
        this.name = name;
        this.version = version;
        this.main = main;
        commands = Map.of();
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }

    public Map<String, Map<String, Object>> getCommands() {
        return commands;
    }
}
