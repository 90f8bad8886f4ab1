// Stand-in for the Bukkit API's ConfigurationSection: a YAML map read by dotted paths.
package org.bukkit.configuration;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
	private final Map<?, ?> values;

	public ConfigurationSection(Map<?, ?> _values) {
		values = _values;
	}

	/** The value at a dotted path such as "bread.foodgroup", or null. */
	private Object get(String _path) {
		Object v = values;
		for (String key : _path.split("\\.")) {
			v = (v instanceof Map) ? ((Map<?, ?>) v).get(key) : null;
		}
		return v;
	}

	/** Any value's text, so that a number passes a != null test. */
	public String getString(String _path) {
		Object v = get(_path);
		return (v == null) ? null : v.toString();
	}

	public int getInt(String _path) {
		Object v = get(_path);
		return (v instanceof Number) ? ((Number) v).intValue() : 0;
	}

	public boolean getBoolean(String _path) {
		return Boolean.TRUE.equals(get(_path));
	}

	public boolean isInt(String _path) {
		return get(_path) instanceof Integer;
	}

	public boolean isString(String _path) {
		return get(_path) instanceof String;
	}

	public ConfigurationSection getConfigurationSection(String _path) {
		Object v = get(_path);
		return (v instanceof Map) ? new ConfigurationSection((Map<?, ?>) v) : null;
	}

	/** The section's own keys; the plug-in asks for no deeper ones. */
	public Set<String> getKeys(boolean _deep) {
		Set<String> keys = new LinkedHashSet<String>();
		for (Object k : values.keySet()) {
			keys.add(String.valueOf(k));
		}
		return keys;
	}
}
