// Stand-in for the Bukkit API's FileConfiguration: a plug-in's config.yml, read through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends ConfigurationSection {

	public FileConfiguration(File _file) {
		super(load(_file));
	}

	/** The file's map; an empty one when there is no file or it is empty. */
	private static Map<?, ?> load(File _file) {
		if (!_file.exists()) {
			return new HashMap<String, Object>();
		}
		try (Reader in = new FileReader(_file)) {
			Map<?, ?> m = new Yaml().load(in);
			return (m == null) ? new HashMap<String, Object>() : m;
		} catch (IOException _e) {
			throw new UncheckedIOException(_e);
		}
	}
}
