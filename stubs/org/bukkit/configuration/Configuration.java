// Stand-in for Bukkit's org.bukkit.configuration.Configuration: nested values read by dotted paths
// such as "names.4.singular", with defaults that fill in the keys a file lacks.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Configuration
{
	protected final Map<String, Object> values;
	private Configuration defaults = null;
	private final Options options = new Options();

	public Configuration(Map<String, Object> values)
	{
		this.values = values;
	}

	public Options options()
	{
		return options;
	}

	public void setDefaults(Configuration defaults)
	{
		this.defaults = defaults;
	}

	@SuppressWarnings("unchecked")
	public Configuration getConfigurationSection(String path)
	{
		Object value = get(path);
		return (value instanceof Map) ? new Configuration((Map<String, Object>) value) : null;
	}

	/* only the keys at this level; nothing here asks for deeper ones */
	public Set<String> getKeys(boolean deep)
	{
		return values.keySet();
	}

	public String getString(String path)
	{
		Object value = get(path);
		return (value == null) ? null : value.toString();
	}

	public double getDouble(String path, double def)
	{
		Object value = get(path);
		return (value instanceof Number) ? ((Number) value).doubleValue() : def;
	}

	public List<String> getStringList(String path)
	{
		List<String> list = new ArrayList<String>();
		Object value = get(path);
		if (value instanceof List)
		{
			for (Object element : (List<?>) value) list.add(String.valueOf(element));
		}
		return list;
	}

	/**
	 * Never reads the defaults, unlike Bukkit, which falls back to them for a missing path.
	 */
	private Object get(String path)
	{
		Object value = values;
		for (String key : path.split("\\."))
		{
			if (!(value instanceof Map)) return null;
			value = ((Map<?, ?>) value).get(key);
		}
		return value;
	}

	public class Options
	{
		/* a key that the file lacks takes the default's value, a whole section with its keys; a
		 * section that the file has is kept as it is, so an item removed from it stays removed */
		public Options copyDefaults(boolean copy)
		{
			if (copy && defaults != null) defaults.values.forEach(values::putIfAbsent);
			return this;
		}

		/* the stand-in writes no header */
		public Options copyHeader(boolean copy)
		{
			return this;
		}
	}
}
