/*
 * Base class for Bukkit plugins built on UniLib. onEnable fills the shared server handles, copies
 * the bundled config files into the data folder, has the subclass build its command maps, loads
 * the main config and the language file, then calls Init and starts metrics. onCommand routes each
 * command by its lowercased name to the console or player map and returns the handler's result; on
 * false, Bukkit shows the usage text. The message helpers format a language string through
 * FormatLangString, which subclasses extend, and send nothing when it yields null.
 */
package de.norrivel.unilib;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.Configuration;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Base plugin class. onEnable order: copy bundled configs, build command maps, load config and
 * language, then Init.
 */
public abstract class UniLibPlugin extends JavaPlugin
{
	public PluginDescriptionFile pdf_file = null;
	public Logger log = null;

	public Server server = null;
	public BukkitScheduler scheduler = null;
	public PluginManager plugin_manager = null;
	public Metrics metrics = null;

	/**
	 * Static fields, so every instance of the class shares them. Keys must be lowercase, because
	 * onCommand looks commands up by the lowercased name.
	 */
	protected static HashMap<String, UniLibCallable> COMMAND_MAP_CONSOLE = new HashMap<String, UniLibCallable>();
	protected static HashMap<String, UniLibCallable> COMMAND_MAP_PLAYER = new HashMap<String, UniLibCallable>();

	/**
	 * Register this in the console map for player-only commands. The console gets an explanation
	 * and true, so Bukkit prints no usage text.
	 */
	protected UniLibCallable call_invalid_console = new UniLibCallable()
	{
		@Override
		public void Cancel() {}

		@Override
		public void Call() {}
		
		@Override
		public boolean Call(UniLibPlugin base, CommandSender sender, Command cmd, String label, String[] args)
		{
			base.SendMessage(base.message_plugin_invalid_for_console, sender);
			// command was valid except it was console - notify
			return true;
		}

		@Override
		public boolean Call(UniLibPlugin base, Player sender, Command cmd, String label, String[] args)
		{
			return false;
		}
	};
	
	/**
	 * The mirror of call_invalid_console: register it in the player map for console-only commands.
	 */
	protected UniLibCallable call_invalid_player = new UniLibCallable()
	{
		@Override
		public void Cancel() {}

		@Override
		public void Call() {}
		
		@Override
		public boolean Call(UniLibPlugin base, CommandSender sender, Command cmd, String label, String[] args)
		{
			return false;
		}

		@Override
		public boolean Call(UniLibPlugin base, Player sender, Command cmd, String label, String[] args)
		{
			base.SendMessage(base.message_plugin_invalid_for_player, sender);
			// command was valid except it was a player - notify
			return true;
		}
	};
	
	// language
	private FileConfiguration lang_config = null;
	/**
	 * Set by LoadDefaultConfig. It falls back to the default language file when the configured
	 * file is not on disk.
	 */
	private String language_file;

	protected String message_plugin_config_reloaded; // none
	protected String message_plugin_version; // %version%
	protected String message_plugin_invalid_for_console;
	protected String message_plugin_invalid_for_player; // %player%, %version%, %world%

	/* implemented by plugins; called from onEnable after the command maps are created */
	protected abstract void Init();
	
	@Override
	public void onEnable()
	{
		pdf_file = getDescription();
		log = this.getLogger();
		server = this.getServer();
		scheduler = server.getScheduler();
		plugin_manager = server.getPluginManager();

		// copy config files if necessary
		for (String file : GetConfigFiles())
		{
			// Files that already exist are skipped, so user edits survive restarts.
			UniLib.CopyResourceIfNeccessary(this, file, UniLib.GetCustomConfigFile(this, file));
		}

		// setup commands
		CreateCommandMaps();
		
		// load config
		LoadConfig();
		
		// init
		Init();
		
		// metrics
		try
		{
			// If the constructor throws IOException, metrics stays null and only an info line is
			// logged.
			metrics = new Metrics(this);
			if (metrics != null) InitMetrics();
		}
		catch (IOException e)
		{
			log.info("Could not enable Metrics");
		}
	}
	
	@Override
	public void onDisable()
	{
		// The base SaveConfig does nothing; subclasses that keep state override it.
		SaveConfig();
	}
	
	protected void RegisterEvents(Listener listener)
	{
		plugin_manager.registerEvents(listener, this);
	}
	
	protected void InitMetrics()
	{
		metrics.start();
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		// Lowercasing the name makes the lookup case-insensitive, as long as the map keys are
		// lowercase.
		String command_name = cmd.getName().toLowerCase();

		// Players use only the player map; every other sender, such as the console or a command
		// block, uses the console map. A name missing from the chosen map falls through to false.
		if (sender instanceof Player)
		{
			if (COMMAND_MAP_PLAYER.containsKey(command_name))
			{
				return COMMAND_MAP_PLAYER.get(command_name).Call(this, (Player) sender, cmd, label, args);
			}
		}
		else
		{
			if (COMMAND_MAP_CONSOLE.containsKey(command_name))
			{
				return COMMAND_MAP_CONSOLE.get(command_name).Call(this, sender, cmd, label, args);
			}
		}

		// command was not found - it is not meant for us
		return false;
	}

	protected abstract void CreateCommandMaps();
	
	abstract protected String GetConfigKey_LanguageFile();
	abstract protected String GetDefaultLanguageConfigFile();
	abstract protected String[] GetConfigFiles();
	
	public void LoadDefaultConfig(Configuration config)
	{
		// if there is any missing, copy defaults
		config.options().copyDefaults(true);
		// saveDefaultConfig writes the bundled config.yml only when none exists on disk.
		saveDefaultConfig();

		language_file = config.getString(GetConfigKey_LanguageFile());
		// For example, if language_file names language/lang-de.yml and that file was deleted from
		// the data folder, the default language file is loaded instead.
		if (language_file == null || !GetCustomConfigFile(language_file).exists())
		{
			language_file = GetDefaultLanguageConfigFile();
		}
	}
	public void LoadConfig()
	{
		LoadDefaultConfig(getConfig());
		// This must follow LoadDefaultConfig, which sets language_file.
		lang_config = LoadCustomConfig(language_file);
		GetLanguage(lang_config);
	}
		
	public void ReloadConfig()
	{
		// The main config is reread from disk before items and language are rebuilt.
		reloadConfig();
		LoadDefaultConfig(getConfig());
		// The language is reread after the main config, so a changed language_file takes effect on
		// reload.
		lang_config = LoadCustomConfig(language_file);
		GetLanguage(lang_config);
	}

	public void SaveConfig()
	{
	}
	
	protected File GetCustomConfigFile(String filename)
	{
		return UniLib.GetCustomConfigFile(this, filename);
	}
	protected FileConfiguration LoadCustomConfig(String filename)
	{
		return UniLib.LoadCustomConfig(this, filename);
	}

	protected FileConfiguration LoadCustomConfig(String filename, boolean only_create_if_not_exists)
	{
		return UniLib.LoadCustomConfig(this, filename, only_create_if_not_exists);
	}
	protected boolean SaveCustomConfig(FileConfiguration config, String filename)
	{
		return UniLib.SaveCustomConfig(this, config, filename);
	}
	
	protected void GetLanguage(FileConfiguration lang_cfg)
	{
		message_plugin_config_reloaded 		= lang_cfg.getString("plugin_config_reloaded");
		message_plugin_version 				= lang_cfg.getString("plugin_version");
		message_plugin_invalid_for_console 	= lang_cfg.getString("plugin_invalid_for_console");
		message_plugin_invalid_for_player 	= lang_cfg.getString("plugin_invalid_for_player");
	}

	protected String FormatLangString(String s, CommandSender sender)
	{
		return FormatLangString(s, sender, null);
	}

	protected String FormatLangString(String s, CommandSender sender, Object data)
	{
		// A null or empty string yields null, which the send helpers treat as "send nothing"; an
		// empty language entry therefore silences that message.
		if (s == null || s.equals("")) return null;

		Player player = (sender instanceof Player) ? (Player) sender : null;

		// For non-player senders, %player% becomes "[console]" and %world% becomes "none".
		return s.replace("%player%", (player == null ? "[console]" : player.getName()))
				.replace("%world%", (player == null ? "none" : player.getLocation().getWorld().getName()))
				.replace("%version%", pdf_file.getVersion());
	}
	
	protected void BroadcastMessage(String s, CommandSender sender)
	{
		BroadcastMessage(s, sender, null);
	}
	
	protected void BroadcastMessage(String s, CommandSender sender, Object data)
	{
		s = FormatLangString(s, sender, data);
		if (s != null)
		{
			server.broadcastMessage(s);
		}
	}
			
	protected void SendMessage(String s, CommandSender sender)
	{
		SendMessage(s, sender, null);
	}
	
	/**
	 * Subclasses can pass extra data here; it is handed through unchanged to their
	 * FormatLangString override.
	 */
	protected void SendMessage(String s, CommandSender sender, Object data)
	{
		s = FormatLangString(s, sender, data);
		if (s != null)
		{
			sender.sendMessage(s);
		}
	}
}
