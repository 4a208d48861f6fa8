// Stands in for the Bukkit API: a part of a config, read and written by dotted paths such as "modes.rainbow".
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public class ConfigurationSection {

	protected final Map<String, Object> map;

	public ConfigurationSection(Map<String, Object> map) {
		this.map = map;
	}

	// The keys right under this section, in file order (deep listing is not stood in for)
	public Set<String> getKeys(boolean deep) {
		return new LinkedHashSet<String>(map.keySet());
	}

	public Object get(String path) {
		int dot = path.indexOf('.');
		if(dot < 0) {
			return map.get(path);
		}
		ConfigurationSection section = getConfigurationSection(path.substring(0, dot));
		return section == null ? null : section.get(path.substring(dot + 1));
	}

	public ConfigurationSection getConfigurationSection(String path) {
		Object value = get(path);
		return value instanceof Map ? new ConfigurationSection((Map<String, Object>) value) : null;
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<String>();
		if(get(path) instanceof List<?> values) {
			for(Object value : values) {
				list.add(String.valueOf(value));
			}
		}
		return list;
	}

	// A null value removes the key
	public void set(String path, Object value) {
		int dot = path.indexOf('.');
		if(dot < 0) {
			if(value == null) {
				map.remove(path);
			}else {
				map.put(path, value);
			}
			return;
		}
		String head = path.substring(0, dot);
		if(!(map.get(head) instanceof Map)) {
			if(value == null) {
				return;
			}
			map.put(head, new LinkedHashMap<String, Object>());
		}
		new ConfigurationSection((Map<String, Object>) map.get(head)).set(path.substring(dot + 1), value);
	}
}
