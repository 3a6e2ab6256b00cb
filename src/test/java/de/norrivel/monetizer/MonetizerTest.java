package de.norrivel.monetizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Loads the plug-in as the stand-in server does and sends it commands through dispatchCommand.
 */
public class MonetizerTest
{
	/**
	 * Each test gets a new empty folder, so the plug-in starts with no data files unless the test
	 * writes them first.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final List<String> messages = new ArrayList<String>();
	/**
	 * Console replies go straight into the shared list, so console and Steve output stay in the
	 * order they were sent.
	 */
	private final CommandSender console = messages::add;
	/**
	 * Steve overrides sendMessage so that his replies join the same list instead of being printed.
	 */
	private final Player steve = new Player("Steve", new World("world"))
	{
		@Override
		public void sendMessage(String message)
		{
			messages.add(message);
		}
	};
	/**
	 * JUnit builds a new MonetizerTest for each test, so the server, inventory and balances here
	 * never carry over between tests.
	 */
	private final Server server = new Server();
	private final Economy economy = new Economy();
	private Monetizer plugin;

	/**
	 * The static economy is cleared first because it outlives plug-in instances, so a value set in
	 * an earlier test cannot reach this one; with with_economy false no provider is registered at
	 * all.
	 */
	private void Enable(boolean with_economy) throws Exception
	{
		Monetizer.economy = null;
		if (with_economy) server.getServicesManager().register(Economy.class, economy);
		// loadPlugin also enables the plug-in, so a data file counts as already existing only if
		// it is written before this call.
		plugin = (Monetizer) server.loadPlugin(folder.getRoot());
	}

	/**
	 * A copy is returned because the next Dispatch clears the shared list.
	 */
	private List<String> Dispatch(CommandSender sender, String command_line)
	{
		messages.clear();
		server.dispatchCommand(sender, command_line);
		return new ArrayList<String>(messages);
	}

	private File DataFile(String filename)
	{
		// The folder name must match the name in plugin.yml, since loadPlugin builds the data
		// folder from it.
		return new File(folder.getRoot(), "Monetizer/" + filename);
	}

	private void Write(String filename, String text) throws Exception
	{
		// Creates the data folder when the plug-in has not been enabled yet.
		DataFile(filename).getParentFile().mkdirs();
		Files.writeString(DataFile(filename).toPath(), text);
	}

	/**
	 * The German file is written before enabling and must survive word for word, while config.yml
	 * and lang-en.yml, both absent, must be created.
	 */
	@Test
	public void EnableCopiesMissingFilesAndKeepsExistingOnes() throws Exception
	{
		Write("language/lang-de.yml", "plugin_version: Eigene %version%\n");
		Enable(true);
		assertTrue(DataFile("config.yml").isFile());
		assertTrue(DataFile("language/lang-en.yml").isFile());
		assertEquals("plugin_version: Eigene %version%\n", Files.readString(DataFile("language/lang-de.yml").toPath()));
	}

	@Test
	public void SellListsEachItemOnce() throws Exception
	{
		Enable(true);
		List<String> lines = Dispatch(steve, "sell");
		assertEquals("You can sell these items:", lines.get(0));
		// The lines are compared as a set because their order is not fixed; the size check below
		// catches a repeated line: 1 header plus 4 items gives 5.
		assertEquals(Set.of("  diamond: 50 each", "  iron ingot: 10 each", "  cobblestone: 0.5 each", "  coal: 2 each"),
				new HashSet<String>(lines.subList(1, lines.size())));
		assertEquals(5, lines.size());
	}

	@Test
	public void SellShowsInfoThenSells() throws Exception
	{
		Enable(true);
		steve.getInventory().addItem(new ItemStack(Material.COBBLESTONE, 10));
		// "Cobble", a mixed-case prefix, is expected to find cobblestone and show its price
		// without selling.
		assertEquals(Arrays.asList("cobblestone: 0.5 each"), Dispatch(steve, "sell Cobble"));
		assertEquals(Arrays.asList("You sold 4 cobblestone for 2."), Dispatch(steve, "sell cobblestone 4"));
		// Selling 4 of 10 at 0.5 each pays 2.0 and leaves exactly 6, which the two contains checks
		// pin down from both sides.
		assertTrue(steve.getInventory().contains(Material.COBBLESTONE, 6));
		assertFalse(steve.getInventory().contains(Material.COBBLESTONE, 7));
		assertEquals(2.0, economy.getBalance(steve), 0);
	}

	@Test
	public void SellErrorsTakeAndPayNothing() throws Exception
	{
		Enable(true);
		steve.getInventory().addItem(new ItemStack(Material.COAL, 3));
		assertEquals(Arrays.asList("This item cannot be sold. Type /sell for a list."), Dispatch(steve, "sell stone 1"));
		assertEquals(Arrays.asList("0 is not an amount you can sell."), Dispatch(steve, "sell coal 0"));
		assertEquals(Arrays.asList("You do not have 5 coal."), Dispatch(steve, "sell coal 5"));
		steve.setGameMode(GameMode.CREATIVE);
		assertEquals(Arrays.asList("You cannot sell items in creative mode."), Dispatch(steve, "sell coal 1"));
		steve.setGameMode(GameMode.SURVIVAL);
		Write("config.yml", "items:\n  1: 1\n  263: 2\n");
		Dispatch(console, "monetizer reload");
		assertEquals(Arrays.asList("You do not have 1 1."), Dispatch(steve, "sell 1 1"));
		// Clearing the static economy after enabling makes the economy missing only at the moment
		// of the sale.
		Monetizer.economy = null;
		assertEquals(Arrays.asList("No economy plugin was found, so nothing can be sold."), Dispatch(steve, "sell coal 1"));
		// After every refused sale, the 3 coal and the zero balance must be unchanged.
		assertTrue(steve.getInventory().contains(Material.COAL, 3));
		assertEquals(0.0, economy.getBalance(steve), 0);
	}

	@Test
	public void SellHelpGivesUsageAndConsoleIsDenied() throws Exception
	{
		Enable(true);
		assertEquals(Arrays.asList("/sell [item] [amount]"), Dispatch(steve, "sell help"));
		assertEquals(Arrays.asList("Only a player can use this command."), Dispatch(console, "sell"));
	}

	@Test
	public void MonetizerVersionAndReload() throws Exception
	{
		Enable(true);
		assertEquals(Arrays.asList("Monetizer version 1.0"), Dispatch(console, "monetizer version"));
		assertEquals(Arrays.asList("Monetizer version 1.0"), Dispatch(steve, "monetizer version"));
		assertEquals(Arrays.asList("/monetizer reload|version"), Dispatch(steve, "monetizer"));
		// A missing subcommand or an extra word after reload both fall back to the usage line.
		assertEquals(Arrays.asList("/monetizer reload|version"), Dispatch(console, "monetizer reload now"));

		// The file has its own items section, so diamond (264) drops out and is not put back from
		// the bundled defaults; cobblestone's price becomes 1.5.
		Write("config.yml", "items:\n  4: 1.5\n  263: 2\n  265: 10\n");
		assertEquals(Arrays.asList("The configuration is reloaded."), Dispatch(console, "monetizer reload"));
		assertEquals(Arrays.asList("cobblestone: 1.5 each"), Dispatch(steve, "sell cobble"));
		assertEquals(Arrays.asList("This item cannot be sold. Type /sell for a list."), Dispatch(steve, "sell diamond"));
		assertEquals(Arrays.asList("This item cannot be sold. Type /sell for a list."), Dispatch(steve, "sell 264"));
		assertEquals(Arrays.asList("The configuration is reloaded."), Dispatch(steve, "monetizer reload"));

		// a second plug-in on the same server keeps its own version
		Monetizer other = new Monetizer();
		// The second plug-in is set up by hand from an inline description with version 2.0,
		// bypassing loadPlugin, which would read the same plugin.yml.
		other.initialize(new Server(), new PluginDescriptionFile(new ByteArrayInputStream("name: Other\nversion: 2.0\n".getBytes(StandardCharsets.UTF_8))), folder.newFolder("Other"));
		other.onEnable();
		assertEquals(Arrays.asList("Monetizer version 1.0"), Dispatch(console, "monetizer version"));
	}

	@Test
	public void LanguageFileIsChosenWithFallbacks() throws Exception
	{
		Enable(true);
		// After a reload, the language file changes both the reload reply and the item names, so
		// "diamant" finds Diamant.
		Write("config.yml", "language_file: language/lang-de.yml\n");
		assertEquals(Arrays.asList("Die Konfiguration ist neu geladen."), Dispatch(console, "monetizer reload"));
		assertEquals(Arrays.asList("Diamant: je 50"), Dispatch(steve, "sell diamant"));

		// lang-fr.yml does not exist, so the English file is used, and its edited text is read
		// with %version% filled in as 1.0.
		Write("config.yml", "language_file: language/lang-fr.yml\n");
		Write("language/lang-en.yml", "plugin_version: Own %version%\n");
		assertEquals(Arrays.asList("The configuration is reloaded."), Dispatch(console, "monetizer reload"));
		assertEquals(Arrays.asList("Own 1.0"), Dispatch(console, "monetizer version"));
	}

	@Test
	public void EnableWithoutEconomyLogsIt() throws Exception
	{
		List<String> logged = new ArrayList<String>();
		Handler handler = new Handler()
		{
			@Override
			public void publish(LogRecord record)
			{
				// Only SEVERE records are kept, so informational lines logged while enabling stay
				// out of the list.
				if (record.getLevel() == Level.SEVERE) logged.add(record.getMessage());
			}

			@Override
			public void flush() {}

			@Override
			public void close() {}
		};
		Logger.getLogger("Monetizer").addHandler(handler);
		try
		{
			Enable(false);
		}
		finally
		{
			// The handler is removed in finally because the named logger outlives the test.
			Logger.getLogger("Monetizer").removeHandler(handler);
		}
		assertEquals(Arrays.asList("No economy plugin was found, so nothing can be sold."), logged);
	}

	@Test
	public void LoadDefaultConfigSkipsInvalidIdsAndValues() throws Exception
	{
		Enable(true);
		// Only "4: 1" is valid: stone is not a number, -5 is a negative id, 263 has a negative
		// price and 265's price is not a number.
		String items = "items:\n  4: 1\n  stone: 2\n  -5: 3\n  263: -1\n  265: x\n";
		// The parsed text is passed in directly, so only the item parser is tested, without files
		// or reload.
		plugin.LoadDefaultConfig(YamlConfiguration.loadConfiguration(new ByteArrayInputStream(items.getBytes(StandardCharsets.UTF_8))));
		assertEquals(Set.of("4"), plugin.sellable_items.keySet());
	}

	@Test
	public void GetValuePrintsWholeTotalsWithoutDecimals() throws Exception
	{
		Enable(true);
		Monetizer.SellableItem item = plugin.new SellableItem();
		item.value = 0.5;
		// 0.5 × 4 = 2.0 prints as 2, while 0.5 × 3 = 1.5 keeps its decimal.
		assertEquals("2", item.GetValue(4));
		assertEquals("1.5", item.GetValue(3));
	}

	@Test
	public void GetSuitableNameFallsBackToCommandNameThenId() throws Exception
	{
		Enable(true);
		Monetizer.SellableItem item = plugin.new SellableItem();
		item.item_id = 7;
		// The expected order of names is: the id while nothing else is set, then the first command
		// name, then singular for 1 and plural for 0; -1 gives "?".
		assertEquals("7", item.GetSuitableName(1));
		item.command_names.add("seven");
		assertEquals("seven", item.GetSuitableName(1));
		assertEquals("seven", item.GetSuitableName(2));
		item.singular = "one";
		item.plural = "many";
		assertEquals("one", item.GetSuitableName(1));
		assertEquals("many", item.GetSuitableName(0));
		assertEquals("?", item.GetSuitableName(-1));
	}
}
