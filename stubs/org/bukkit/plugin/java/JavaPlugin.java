// Stand-in for Bukkit's org.bukkit.plugin.java.JavaPlugin: what the server hands a plug-in, its
// bundled resources, and config.yml in its data folder with the bundled config.yml as defaults.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin
{
	private Server server = null;
	private PluginDescriptionFile description = null;
	private File data_folder = null;
	private FileConfiguration config = null;

	/* called by the server before onEnable */
	public final void initialize(Server server, PluginDescriptionFile description, File data_folder)
	{
		this.server = server;
		this.description = description;
		this.data_folder = data_folder;
	}

	public PluginDescriptionFile getDescription()
	{
		return description;
	}

	public Logger getLogger()
	{
		// Returns the global logger named after the plug-in, whereas Bukkit gives each plug-in its
		// own PluginLogger under the server's logger.
		return Logger.getLogger(description.getName());
	}

	public Server getServer()
	{
		return server;
	}

	public File getDataFolder()
	{
		return data_folder;
	}

	/* a file bundled with the plug-in, or null */
	public InputStream getResource(String filename)
	{
		return getClass().getClassLoader().getResourceAsStream(filename);
	}

	public FileConfiguration getConfig()
	{
		if (config == null) reloadConfig();
		return config;
	}

	public void reloadConfig()
	{
		config = YamlConfiguration.loadConfiguration(new File(data_folder, "config.yml"));
		InputStream defaults = getResource("config.yml");
		if (defaults != null) config.setDefaults(YamlConfiguration.loadConfiguration(defaults));
	}

	public void saveDefaultConfig()
	{
		File file = new File(data_folder, "config.yml");
		if (file.exists()) return;
		try (InputStream stream = getResource("config.yml"))
		{
			data_folder.mkdirs();
			Files.copy(stream, file.toPath());
		}
		catch (IOException e)
		{
			getLogger().severe("Could not save " + file);
		}
	}

	public void onEnable()
	{
	}

	public void onDisable()
	{
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
	{
		return false;
	}
}
