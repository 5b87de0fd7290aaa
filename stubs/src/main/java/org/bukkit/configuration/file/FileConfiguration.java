// Stand-in for the Paper server's API: a plug-in's config.yml, its top-level keys read and written with
// SnakeYAML. A key that the file lacks falls back to the defaults.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private boolean copyDefaults;

    /** Adds the keys of a YAML stream, to the values or to the defaults. */
    public void load(InputStream in, boolean asDefaults) {
        Map<String, Object> read = new Yaml().load(in);
        if (read != null) (asDefaults ? defaults : values).putAll(read);
    }

    /** Writes the values, and with copyDefaults the defaults that they lack. */
    public void save(File file) throws IOException {
        Map<String, Object> all = new LinkedHashMap<>(values);
        if (copyDefaults) defaults.forEach(all::putIfAbsent);
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Files.writeString(file.toPath(), new Yaml(options).dump(all));
    }

    public void addDefault(String path, Object value) {
        defaults.put(path, value);
    }

    public FileConfiguration options() {
        return this;
    }

    public FileConfiguration copyDefaults(boolean value) {
        copyDefaults = value;
        return this;
    }

    private Object get(String path) {
        return values.containsKey(path) ? values.get(path) : defaults.get(path);
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean value ? value : def;
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List<?> items) {
            for (Object value : items) list.add(value == null ? null : value.toString());
        }
        return list;
    }
}
