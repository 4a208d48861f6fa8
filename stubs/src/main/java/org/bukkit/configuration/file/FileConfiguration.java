// Stands in for the Bukkit API: a plug-in's config.yml, read and written as YAML through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends ConfigurationSection {

	private final Map<String, Object> defaults = new HashMap<String, Object>();

	public FileConfiguration(Map<String, Object> map) {
		super(map);
	}

	public static FileConfiguration load(File file) throws IOException {
		Map<String, Object> map = null;
		if(file.exists()) {
			try(Reader in = Files.newBufferedReader(file.toPath())) {
				map = new Yaml().load(in);
			}
		}
		return new FileConfiguration(map == null ? new LinkedHashMap<String, Object>() : map);
	}

	public void save(File file) throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), new Yaml(options).dump(map));
	}

	// A default is read only where the config holds no value; it is never saved
	public void addDefault(String path, Object value) {
		defaults.put(path, value);
	}

	public Object get(String path) {
		Object value = super.get(path);
		return value != null ? value : defaults.get(path);
	}
}
