// Stand-in for the Bukkit API (see README.md): only what this project calls, read and written with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	private final File file;
	private final Map<String, Object> values;
	private final Map<String, Object> defaults;
	private boolean copyDefaults;

	public FileConfiguration(File file, InputStream defaults) {
		this.file = file;
		try (InputStream in = file.exists() ? new FileInputStream(file) : null) {
			values = load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		this.defaults = load(defaults);
	}

	private static Map<String, Object> load(InputStream in) {
		Map<String, Object> map = in == null ? null : new Yaml().load(in);
		return map == null ? new LinkedHashMap<>() : map;
	}

	/** The value at a dotted path such as motd.work, from the file or else the defaults. */
	public String getString(String path) {
		Object value = find(values, path);
		if (value == null) {
			value = find(defaults, path);
		}
		return value == null ? null : value.toString();
	}

	private static Object find(Object node, String path) {
		for (String key : path.split("\\.")) {
			node = node instanceof Map<?, ?> map ? map.get(key) : null;
		}
		return node;
	}

	/**
	 * Returns the configuration itself, unlike Bukkit, whose options() returns a separate
	 * FileConfigurationOptions.
	 */
	public FileConfiguration options() {
		return this;
	}

	/** Whether saving writes the defaults that the file lacks. */
	public FileConfiguration copyDefaults(boolean copyDefaults) {
		this.copyDefaults = copyDefaults;
		return this;
	}

	/**
	 * Writes to the file given at construction, unlike Bukkit's FileConfiguration, whose save
	 * takes the target File or path as an argument.
	 */
	public void save() {
		if (copyDefaults) {
			merge(values, defaults);
		}
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try {
			file.getParentFile().mkdirs();
			Files.writeString(file.toPath(), new Yaml(options).dump(values));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static void merge(Map<String, Object> into, Map<String, Object> from) {
		from.forEach((key, value) -> {
			if (into.get(key) instanceof Map && value instanceof Map) {
				merge((Map<String, Object>) into.get(key), (Map<String, Object>) value);
			} else {
				into.putIfAbsent(key, value);
			}
		});
	}
}
