// Stand-in for the Paper server API: values under dotted paths in nested maps.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.Location;

@SuppressWarnings("unchecked")
public class ConfigurationSection {
    protected final Map<String, Object> map;

    protected ConfigurationSection(Map<String, Object> map) { this.map = map; }

    public Object get(String path) {
        Object value = map;
        for (String key : path.split("\\.")) value = value instanceof Map<?, ?> m ? m.get(key) : null;
        return value;
    }

    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> m = map;
        for (int i = 0; i < keys.length - 1; i++) m = (Map<String, Object>) m.computeIfAbsent(keys[i], k -> new LinkedHashMap<>());
        if (value == null) m.remove(keys[keys.length - 1]);
        else m.put(keys[keys.length - 1], value instanceof Location l ? l.serialize() : value);
    }

    public String getString(String path) { return getString(path, null); }
    public String getString(String path, String def) {
        Object value = get(path);
        return value == null ? def : value.toString();
    }
    public int getInt(String path, int def) { return get(path) instanceof Number n ? n.intValue() : def; }
    public Location getLocation(String path) { return get(path) instanceof Map<?, ?> m ? Location.deserialize(m) : null; }
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof Map<?, ?> m ? new ConfigurationSection((Map<String, Object>) m) : null;
    }
    /**
     * The deep argument is ignored. In Bukkit, true also lists nested paths; this stub returns
     * only the top-level keys.
     */
    public Set<String> getKeys(boolean deep) { return map.keySet(); }
}
