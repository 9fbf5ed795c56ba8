// Stand-in for the Bukkit API type of that name, with only what AutoCleaner calls.
// Values are kept as nested maps, the way the YAML file holds them; defaults by their dotted path.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private final FileConfigurationOptions options = new FileConfigurationOptions();

    /** Reads the file when it exists. */
    public FileConfiguration(File file) {
        if (file.exists()) {
            try (Reader reader = new FileReader(file)) {
                Map<String, Object> read = new Yaml().load(reader);
                if (read != null) {
                    values.putAll(read);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public void addDefault(String path, Object value) {
        defaults.put(path, value);
    }

    public FileConfigurationOptions options() {
        return options;
    }

    public Object get(String path) {
        Object node = values;
        for (String key : path.split("\\.")) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node != null ? node : defaults.get(path);
    }

    public int getInt(String path) {
        return get(path) instanceof Number number ? number.intValue() : 0;
    }

    public boolean getBoolean(String path) {
        return get(path) instanceof Boolean value && value;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    /** Writes the values as nested YAML, with every default not set yet once copyDefaults is on. */
    @SuppressWarnings("unchecked")
    public void save(File file) throws IOException {
        if (options.copyDefaults()) {
            defaults.forEach((path, value) -> {
                Map<String, Object> node = values;
                String[] keys = path.split("\\.");
                for (int i = 0; i < keys.length - 1; i++) {
                    node = (Map<String, Object>) node.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
                }
                node.putIfAbsent(keys[keys.length - 1], value);
            });
        }
        file.getParentFile().mkdirs();
        DumperOptions style = new DumperOptions();
        style.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer writer = new FileWriter(file)) {
            new Yaml(style).dump(values, writer);
        }
    }
}
