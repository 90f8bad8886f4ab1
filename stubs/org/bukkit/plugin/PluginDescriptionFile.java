// Stand-in for the Bukkit API's PluginDescriptionFile: a plug-in's plugin.yml.
package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

public class PluginDescriptionFile {
	private final Map<String, Object> values;

	public PluginDescriptionFile(Map<String, Object> _values) {
		values = _values;
	}

	public String getName() {
		return (String) values.get("name");
	}

	public String getVersion() {
		return String.valueOf(values.get("version"));
	}

	/** Each command's name with its keys (description, usage). */
	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getCommands() {
		return (Map<String, Map<String, Object>>) values.getOrDefault("commands", new HashMap<String, Object>());
	}
}
