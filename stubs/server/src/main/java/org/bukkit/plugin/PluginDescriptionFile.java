package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the Bukkit API: what a plug-in's plugin.yml says (name, main class, version and
 * commands with their aliases, usage and description).
 */
public final class PluginDescriptionFile {

    private final String name;
    private final String main;
    private final String version;
    private final Map<String, Map<String, Object>> commands;

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream stream) throws InvalidDescriptionException {
        try {
            Map<String, Object> map = new Yaml().load(stream);
            name = map.get("name").toString();
            main = map.get("main").toString();
            version = String.valueOf(map.get("version"));
            Map<String, Map<String, Object>> cmds = (Map<String, Map<String, Object>>) map.get("commands");
            commands = new LinkedHashMap<>();
            if (cmds != null) {
                for (Map.Entry<String, Map<String, Object>> e : cmds.entrySet()) {
                    commands.put(e.getKey(), e.getValue() == null ? Collections.<String, Object>emptyMap() : e.getValue());
                }
            }
        } catch (RuntimeException ex) {
            throw new InvalidDescriptionException("Invalid plugin.yml", ex);
        }
    }

    public String getName() {
        return name;
    }

    public String getMain() {
        return main;
    }

    public String getVersion() {
        return version;
    }

    public String getFullName() {
        return name + " v" + version;
    }

    public Map<String, Map<String, Object>> getCommands() {
        return commands;
    }
}
