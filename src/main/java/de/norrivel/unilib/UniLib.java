/*
 * Static file helpers for UniLib plugins; every filename is resolved against the plugin's data
 * folder. CopyResourceIfNeccessary writes a bundled resource to disk when no file exists yet.
 * LoadCustomConfig reads a YAML file, layers the bundled resource under it as defaults and saves
 * it if the file is absent. SaveCustomConfig writes a configuration back and logs failures instead
 * of throwing.
 */
package de.norrivel.unilib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/*
 * shared helper functions for UniLib-based plugins
 */

public final class UniLib
{
	static File GetCustomConfigFile(UniLibPlugin plugin, String filename)
	{
		return new File(plugin.getDataFolder(), filename);
	}
	
	static boolean CopyResourceIfNeccessary(UniLibPlugin plugin, String filename, File to)
	{
		// an existing file is never overwritten
		if (to.exists()) return false;

		// copy the bundled resource, if there is one
		InputStream is = plugin.getResource(filename);
		// When the jar has no such resource nothing is written, yet true is still returned; true
		// means only that nothing failed.
		if (is != null)
		{
			// resource exists - create output handler
			try (is)
			{
				to.getParentFile().mkdirs();
				to.createNewFile();

				FileOutputStream os = new FileOutputStream(to);

				// write file to disk
				int read = 0;
				byte[] bytes = new byte[1024];

				// read returns -1 at end of stream, and only the first read bytes of the buffer
				// are written each pass.
				while ((read = is.read(bytes)) != -1)
				{
					os.write(bytes, 0, read);
				}
				os.close();
			}
			catch (Exception e)
			{
				plugin.log.severe("Could not create [" + to + "]!");
				e.printStackTrace();
				return false;
			}
		}
		
		return true;
	}

	static FileConfiguration LoadCustomConfig(UniLibPlugin plugin, String filename)
	{
		return LoadCustomConfig(plugin, filename, false);
	}
	static FileConfiguration LoadCustomConfig(UniLibPlugin plugin, String filename, boolean only_create_if_not_exists)
	{
		if (filename == null) return null;
		File custom_config_file = GetCustomConfigFile(plugin, filename);
		// In create-only mode an existing file is never read, and null comes back at once.
		if (only_create_if_not_exists && custom_config_file.exists()) return null;
		
		FileConfiguration custom_config = YamlConfiguration.loadConfiguration(custom_config_file);
		InputStream is = plugin.getResource(filename);
		if (is != null)
		{
			YamlConfiguration def_config = YamlConfiguration.loadConfiguration(is);
			custom_config.setDefaults(def_config);
			// copyDefaults puts keys missing from the disk file into the saved output, filled with
			// their bundled values.
			custom_config.options().copyDefaults(true);
			custom_config.options().copyHeader(true);
			
			// eventually we also have to write
			if (!custom_config_file.exists()) SaveCustomConfig(plugin, custom_config, filename);
		}

		// Create-only callers get null even after the file was written, because the call only
		// makes sure the file exists.
		if (only_create_if_not_exists) return null;
		return custom_config;
	}

	static boolean SaveCustomConfig(UniLibPlugin plugin, FileConfiguration config, String filename)
	{
		if (config == null || filename == null) return false;
		
		File custom_config_file = GetCustomConfigFile(plugin, filename);
		
		try
		{
			config.save(custom_config_file);
			return true;
		}
		catch (IOException e)
		{
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			// The stack trace is rendered into the log entry rather than printed to stderr.
			plugin.log.severe("could not write to [" + custom_config_file + "]\n" + sw.toString());
			return false;
		}
	}
}
