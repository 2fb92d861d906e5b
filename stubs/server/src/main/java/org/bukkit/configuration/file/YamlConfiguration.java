package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the Bukkit API: a YAML file read and written with SnakeYAML. Paths are dotted, as
 * "motd.motd"; setting a path to null removes it.
 */
public class YamlConfiguration implements ConfigurationSection {

    private final Map<String, Object> root;

    public YamlConfiguration() {
        this(new LinkedHashMap<String, Object>());
    }

    private YamlConfiguration(Map<String, Object> root) {
        this.root = root;
    }

    public static YamlConfiguration loadConfiguration(File file) {
        Map<String, Object> data = null;
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            // Malformed YAML or a top level that is not a map throws out of this method here,
            // whereas Bukkit logs that case and returns an empty configuration.
            data = new Yaml().load(in);
        } catch (IOException ex) {
            java.util.logging.Logger.getLogger("Minecraft").severe("Cannot load " + file + ": " + ex);
        }
        return new YamlConfiguration(data == null ? new LinkedHashMap<String, Object>() : data);
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setIndent(2);
        // Unlike Bukkit's save, this does not create missing parent folders first, so saving into
        // a folder that does not exist throws.
        Files.write(file.toPath(), new Yaml(options).dump(root).getBytes(StandardCharsets.UTF_8));
    }

    @SuppressWarnings("unchecked")
    public Object get(String path) {
        Object node = root;
        for (String key : path.split("\\.")) {
            if (!(node instanceof Map)) {
                return null;
            }
            // Keys are matched as they were read, so a key SnakeYAML reads as a number, such as 5
            // in "5: x", is not found by the path "5", whereas Bukkit stores every key as a
            // string.
            node = ((Map<String, Object>) node).get(key);
        }
        return node;
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> node = root;
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = node.get(keys[i]);
            if (!(child instanceof Map)) {
                if (value == null) {
                    return;
                }
                child = new LinkedHashMap<String, Object>();
                node.put(keys[i], child);
            }
            node = (Map<String, Object>) child;
        }
        if (value == null) {
            node.remove(keys[keys.length - 1]);
        } else {
            node.put(keys[keys.length - 1], value);
        }
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public double getDouble(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    public boolean getBoolean(String path) {
        Object value = get(path);
        return value instanceof Boolean ? (Boolean) value : false;
    }

    public List<String> getStringList(String path) {
        List<String> result = new ArrayList<>();
        Object value = get(path);
        if (value instanceof List) {
            for (Object o : (List<?>) value) {
                if (o != null) {
                    result.add(o.toString());
                }
            }
        }
        return result;
    }

    public List<Integer> getIntegerList(String path) {
        List<Integer> result = new ArrayList<>();
        Object value = get(path);
        if (value instanceof List) {
            for (Object o : (List<?>) value) {
                if (o instanceof Number) {
                    result.add(((Number) o).intValue());
                } else if (o != null) {
                    try {
                        result.add(Integer.valueOf(o.toString().trim()));
                    } catch (NumberFormatException ex) {
                        // entries that are not numbers are skipped
                    }
                }
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        return value instanceof Map ? new YamlConfiguration((Map<String, Object>) value) : null;
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        // The deep flag is ignored here, so only top-level keys come back, whereas Bukkit with
        // true also lists nested paths such as "motd.motd".
        return new LinkedHashSet<>(root.keySet());
    }
}
