// Stand-in for Bukkit's org.bukkit.configuration.file.YamlConfiguration: reads YAML with SnakeYAML.
// Keys are kept as strings, so a numeric key such as 4 is read as "4".
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration
{
	private YamlConfiguration(Map<String, Object> values)
	{
		super(values);
	}

	/* a missing or unreadable file gives an empty configuration */
	public static YamlConfiguration loadConfiguration(File file)
	{
		try (InputStream stream = new FileInputStream(file))
		{
			return loadConfiguration(stream);
		}
		catch (IOException | YAMLException e)
		{
			// Nothing is logged, unlike Bukkit, which logs an unreadable file as severe.
			return new YamlConfiguration(new LinkedHashMap<String, Object>());
		}
	}

	public static YamlConfiguration loadConfiguration(InputStream stream)
	{
		Object loaded = new Yaml().load(new InputStreamReader(stream, StandardCharsets.UTF_8));
		return new YamlConfiguration(withStringKeys(loaded));
	}

	private static Map<String, Object> withStringKeys(Object loaded)
	{
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		if (loaded instanceof Map)
		{
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) loaded).entrySet())
			{
				Object value = entry.getValue();
				values.put(String.valueOf(entry.getKey()), (value instanceof Map) ? withStringKeys(value) : value);
			}
		}
		return values;
	}
}
