// Stand-in for a Bukkit server (org.bukkit.Server). It does the host's part and no more: it
// loads the plug-in that plugin.yml names, offers the economy service, and passes commands typed
// by its one player, Steve, or at its console to the plug-in.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server
{
	private final ServicesManager services_manager = new ServicesManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final PluginManager plugin_manager = new PluginManager();
	private JavaPlugin plugin = null;

	public ServicesManager getServicesManager()
	{
		return services_manager;
	}

	public BukkitScheduler getScheduler()
	{
		return scheduler;
	}

	public PluginManager getPluginManager()
	{
		return plugin_manager;
	}

	/**
	 * Prints the message instead of sending it to every online player, and returns nothing,
	 * whereas Bukkit returns how many received it.
	 */
	public void broadcastMessage(String message)
	{
		System.out.println(message);
	}

	/* loads the plug-in that plugin.yml names, with its data folder in plugins_folder, and enables it */
	public JavaPlugin loadPlugin(File plugins_folder) throws ReflectiveOperationException
	{
		// Bukkit's Server has no loadPlugin; here plugin.yml is read from the class path rather
		// than from a jar, and the plug-in is enabled at once.
		PluginDescriptionFile description = new PluginDescriptionFile(Server.class.getClassLoader().getResourceAsStream("plugin.yml"));
		plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.initialize(this, description, new File(plugins_folder, description.getName()));
		plugin.onEnable();
		return plugin;
	}

	/* the first word names the command; a command that the plug-in does not handle gets its usage */
	public boolean dispatchCommand(CommandSender sender, String command_line)
	{
		String[] words = command_line.trim().split("\\s+");
		Map<String, Object> command = plugin.getDescription().getCommands().get(words[0].toLowerCase());
		if (command == null)
		{
			sender.sendMessage("Unknown command");
			return false;
		}
		if (!plugin.onCommand(sender, new Command(words[0].toLowerCase()), words[0], Arrays.copyOfRange(words, 1, words.length)))
		{
			sender.sendMessage(String.valueOf(command.get("usage")).replace("<command>", words[0]));
		}
		return true;
	}

	public static void main(String[] args) throws Exception
	{
		System.setProperty("java.util.logging.SimpleFormatter.format", "%4$s [%3$s] %5$s%n");
		Server server = new Server();
		Economy economy = Arrays.asList(args).contains("--no-economy") ? null : new Economy();
		if (economy != null) server.getServicesManager().register(Economy.class, economy);
		JavaPlugin plugin = server.loadPlugin(new File("plugins"));

		Player steve = new Player("Steve", new World("world"));
		CommandSender console = message -> System.out.println(message);
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
		for (String line = input.readLine(); line != null && !line.equals("stop"); line = input.readLine())
		{
			String[] words = line.trim().split("\\s+");
			try
			{
				if (line.startsWith("/")) server.dispatchCommand(steve, line.substring(1));
				else if (words[0].equals("give") && words.length == 3)
				{
					steve.getInventory().addItem(new ItemStack(Material.valueOf(words[1].toUpperCase()), Integer.parseInt(words[2])));
				}
				else if (words[0].equals("gamemode") && words.length == 2) steve.setGameMode(GameMode.valueOf(words[1].toUpperCase()));
				else if (line.equals("inventory")) System.out.println(steve.getInventory());
				else if (line.equals("balance")) System.out.println((economy == null) ? "No economy" : economy.getBalance(steve));
				else server.dispatchCommand(console, line);
			}
			catch (IllegalArgumentException e)
			{
				System.out.println("Invalid input: " + line);
			}
		}
		plugin.onDisable();
	}
}
