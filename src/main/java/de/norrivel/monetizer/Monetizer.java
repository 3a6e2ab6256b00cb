package de.norrivel.monetizer;

import de.norrivel.unilib.UniLibPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.Configuration;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.RegisteredServiceProvider;

/**
 * Sellable items are keyed twice: by the numeric id string from config.yml and by each lowercased
 * command name from the language file, so one item can sit under several keys.
 */
public class Monetizer extends UniLibPlugin
{
	// configuration
	private final static String CONFIG_FILES[] = { "config.yml", "language/lang-en.yml", "language/lang-de.yml" };
	
	// config keys
	private final static String CONFIG_KEY_LANGUAGE_FILE = "language_file";
	private final static String CONFIG_KEY_ITEM_LIST = "items";
	private final static String LANG_DEFAULT_CONFIG_FILE = "language/lang-en.yml";
	private final static String LANG_CONFIG_KEY_NAMES_LIST = "names";
	private final static String LANG_CONFIG_KEY_NAMES_ID_SINGULAR = "singular";
	private final static String LANG_CONFIG_KEY_NAMES_ID_PLURAL = "plural";
	private final static String LANG_CONFIG_KEY_NAMES_ID_COMMAND_NAMES_LIST = "command_names";

	public static Economy economy = null;

	// a list of all items that can be sold to the server
	HashMap<String, SellableItem> sellable_items = new HashMap<String, SellableItem>();

	// lang
	String message_sell_to_few_items; // %amount%, %item%, %value%
	String message_sell_invalid_amount; // %amount%, %item%, %value%
	String message_sell_error_creative; // %amount%, %item%, %value%
	String message_sell_error_item_unknown; // %amount%, %item%, %value%
	String message_sell_item_info; // %amount%, %item%, %value%
	String message_sell_item_list; // %amount%, %item%, %value%
	String message_sell_success; // %amount%, %item%, %value%
	String message_error_no_economy_plugin_found; // %amount%, %item%, %value%

	/**
	 * Runs after LoadConfig, so the missing-economy message is already loaded here.
	 */
	@Override
	/* this method is called from UniLibPlugin's onEnable after the configuration is loaded */
	protected void Init()
	{
		// retrieve economy plugin
		RegisteredServiceProvider<Economy> rsp = server.getServicesManager().getRegistration(Economy.class);

		if (rsp != null)
		{
			economy = rsp.getProvider();
		}

		if (economy == null)
		{
			String formatted = FormatLangString(message_error_no_economy_plugin_found, null);
			if (formatted != null)
			{
				log.severe(formatted);
			}
		}
	}

	/**
	 * Only non-negative numeric keys with a non-negative value are added. For example, "4: 0.5"
	 * adds id 4 worth 0.5, while "stone: 1" and "4: -2" are skipped. The items section must exist
	 * or getKeys throws.
	 */
	@Override
	public void LoadDefaultConfig(Configuration config)
	{
		// start afresh, so items removed from the config are no longer sellable
		sellable_items.clear();
		super.LoadDefaultConfig(config);
		// load the sellable items and their values
		Set<String> keys = config.getConfigurationSection(CONFIG_KEY_ITEM_LIST).getKeys(false);

		for (String s : keys)
		{
			int item_id = -1;
			try
			{
				item_id = Integer.parseInt(s);
			}
			catch (NumberFormatException e)
			{
				item_id = -1;
			}

			// A parse failure and a negative id both end up here as a negative number.
			if (item_id < 0) continue;

			SellableItem new_item = new SellableItem();
			new_item.item_id = item_id;
			// A missing or non-numeric value falls back to -1 and is skipped on the next line.
			new_item.value = config.getDouble(CONFIG_KEY_ITEM_LIST + "." + s, -1.0);
			if (new_item.value < 0) continue;

			sellable_items.put(s, new_item);
		}
	}

	@Override
	protected String GetConfigKey_LanguageFile() { return CONFIG_KEY_LANGUAGE_FILE; }
	
	@Override
	protected String GetDefaultLanguageConfigFile() { return LANG_DEFAULT_CONFIG_FILE; }
	
	@Override
	protected String[] GetConfigFiles() { return CONFIG_FILES; }

	/**
	 * Must run after LoadDefaultConfig, since only ids already in sellable_items get names. The
	 * names section must exist in the language file.
	 */
	@Override
	protected void GetLanguage(FileConfiguration lang_cfg)
	{
		super.GetLanguage(lang_cfg);
		// get items
		Set<String> keys = lang_cfg.getConfigurationSection(LANG_CONFIG_KEY_NAMES_LIST)
				.getKeys(false);
		for (String s : keys)
		{
			int item_id = -1;
			try
			{
				item_id = Integer.parseInt(s);
			}
			catch (NumberFormatException e)
			{
				item_id = -1;
			}

			if (item_id < 0) continue;
			// Names for ids not listed in config.yml are ignored.
			if (!sellable_items.containsKey(s)) continue;

			SellableItem item = sellable_items.get(s);
			if (item == null) continue;

			// path for the string getters
			String path = LANG_CONFIG_KEY_NAMES_LIST + '.' + s + '.';

			// singular and plural
			item.singular = lang_cfg.getString(path + LANG_CONFIG_KEY_NAMES_ID_SINGULAR);
			item.plural = lang_cfg.getString(path + LANG_CONFIG_KEY_NAMES_ID_PLURAL);

			// command names for sell command
			List<String> names = lang_cfg.getStringList(path + LANG_CONFIG_KEY_NAMES_ID_COMMAND_NAMES_LIST);
			// Clearing prevents duplicates on reload.
			item.command_names.clear();
			for (String name : names)
			{
				item.command_names.add(name);

				// add reference to item to each command name
				sellable_items.put(name.toLowerCase(), item);
			}
		}

		message_sell_to_few_items = lang_cfg.getString("sell_to_few_items");
		message_sell_invalid_amount = lang_cfg.getString("sell_invalid_amount");
		message_sell_error_creative = lang_cfg.getString("sell_error_creative");
		message_sell_error_item_unknown = lang_cfg.getString("sell_error_item_unknown");
		message_sell_item_info = lang_cfg.getString("sell_item_info");
		message_sell_item_list = lang_cfg.getString("sell_item_list");
		message_sell_success = lang_cfg.getString("sell_success");
		message_error_no_economy_plugin_found = lang_cfg.getString("error_no_economy_plugin_found");
	}

	/**
	 * With null data a placeholder item with id -1 and amount -1 is used, so %item% becomes "?"
	 * and %value% becomes "-1".
	 */
	@Override
	protected String FormatLangString(String s, CommandSender sender, Object data)
	{
		String formatted = super.FormatLangString(s, sender, data);
		if (formatted == null) return null;

		FormattingInformation info = null;

		if (data == null) info = new FormattingInformation();
		else info = (FormattingInformation) data;

		return formatted.replace("%amount%", Integer.toString(info.amount))
				.replace("%item%", info.item.GetSuitableName(info.amount))
				.replace("%value%", info.item.GetValue())
				.replace("%total%", info.item.GetValue(info.amount));
	}

	@Override
	protected void CreateCommandMaps()
	{
		// console - invalid because there's no player inventory to sell from
		COMMAND_MAP_CONSOLE.put("sell", call_invalid_console);

		// player
		COMMAND_MAP_PLAYER.put("sell", new Callable()
		{
			@Override
			public boolean Call(Monetizer base, Player sender, Command cmd, String label, String[] args)
			{
				// no argument - list sellable items
				if (args.length == 0)
				{
					base.ListItems(sender);
				}
				else if (args.length > 0)
				{
					// check for help request
					if (args[0].equalsIgnoreCase("help") || args[0].equalsIgnoreCase("?"))
					{
						return false;
					}

					// we have at least one argument - maybe an item shall be
					// sold
					String item_name = args[0];
					// Every argument except the last is joined without spaces. For "/sell iron
					// ingot 5" the name is "ironingot" and the amount is 5.
					for (int i = 1; i < args.length - 1; i++)
					{
						item_name += args[i];
					}

					int amount = -1;
					// With a single argument, that argument serves as both the name and the
					// amount, so "/sell 4" looks up "4" and sells one item of it.
					String amount_s = args[args.length - 1];
					boolean info_only = false;

					try
					{
						amount = Integer.parseInt(amount_s);
					}
					catch (NumberFormatException e)
					{
						// this maybe means that the amount is omitted?
						info_only = true;
						// If the last argument is not a number, only the item info is shown. When
						// there are two or more arguments, that last word is then not part of the
						// looked-up name.
						amount = 1;
					}

					SellableItem item = GetSellableItem(item_name);
					FormattingInformation info = new FormattingInformation(item, amount);

					if (item == null)
					{
						base.SendMessage(base.message_sell_error_item_unknown, sender, info);
						return true;
					}

					// no amount given - only show the item info
					if (info_only)
					{
						base.SendMessage(base.message_sell_item_info, sender, info);
					}
					else
					{
						base.SellItem(sender, item, item_name, amount, info);
					}
				}

				// command was valid
				return true;
			}
		});

		// console and player

		Callable call_monetizer = new Callable()
		{
			@Override
			public boolean Call(Monetizer base, Player sender, Command cmd, String label, String[] args)
			{
				// Players share the console handling, so both can run reload and version.
				return Call(base, (CommandSender) sender, cmd, label, args);
			}
			
			@Override
			public boolean Call(Monetizer base, CommandSender sender, Command cmd, String label, String[] args)
			{
				// we accept exactly one param
				if (args.length == 1) 
				{
					// Any other single argument is silently accepted and still returns true.
					if (args[0].equalsIgnoreCase("reload"))
					{
						base.ReloadConfig();
						base.SendMessage(base.message_plugin_config_reloaded, sender);
					}
					
					else if (args[0].equalsIgnoreCase("version"))
					{
						base.SendMessage(base.message_plugin_version, sender);
					}
				}
				else
				{
					// wrong argument. supply help.
					return false;
				}
				
				// command processed
				return true;
			}
		};

		COMMAND_MAP_CONSOLE.put("monetizer", call_monetizer);
		COMMAND_MAP_PLAYER.put("monetizer", call_monetizer);
	}

	/**
	 * Because one item can sit under several keys, the set ensures each item is listed only once.
	 */
	void ListItems(Player sender)
	{
		SendMessage(message_sell_item_list, sender);

		HashSet<SellableItem> listed_items = new HashSet<SellableItem>();

		for (Map.Entry<String, SellableItem> e : sellable_items.entrySet())
		{
			SellableItem item = e.getValue();
			if (listed_items.contains(item)) continue;

			listed_items.add(item);
			// The info message is prefixed with two spaces for indentation.
			SendMessage("  " + message_sell_item_info, sender, new FormattingInformation(item, 1));
		}
	}

	void SellItem(Player sender, SellableItem item, String item_name, int amount, FormattingInformation info)
	{
		// is there economy plugin running?
		if (economy == null)
		{
			SendMessage(message_error_no_economy_plugin_found, sender);
			return;
		}
		
		// creative mode is generally set to accept infinite amounts of items and blocks
		// thus no sale in creative mode
		if (sender.getGameMode() == GameMode.CREATIVE)
		{
			SendMessage(message_sell_error_creative, sender, info);
			return;
		}

		// item amount has to be at least one
		if (amount < 1)
		{
			SendMessage(message_sell_invalid_amount, sender, info);
			return;
		}

		Inventory inv = sender.getInventory();

		Material material = Material.getMaterial(item.item_id);
		// Checks the total count across all stacks, so the amount may be spread over several
		// slots.
		if (material == null || !inv.contains(material, amount))
		{
			SendMessage(message_sell_to_few_items, sender, info);
			return;
		}

		// remove items of specified amount and item id
		inv.removeItem(new ItemStack(material, amount));

		// add money to account
		economy.depositPlayer(sender, amount * item.value);

		// success
		SendMessage(message_sell_success, sender, info);
	}

	SellableItem GetSellableItem(String item_name)
	{
		// correct case if necessary
		item_name = item_name.toLowerCase();

		// is such an item available for sale?
		if (sellable_items.containsKey(item_name))
		{
			SellableItem item = sellable_items.get(item_name);
			if (item != null) return item;
		}

		return null;
	}
	
	public class SellableItem
	{
		int item_id = -1;
		double value = 0;

		String singular = null, plural = null;
		ArrayList<String> command_names = new ArrayList<String>();

		SellableItem() {}

		/**
		 * An amount of 0 or more than 1 uses the plural form. A negative amount gives "?".
		 */
		String GetSuitableName(int amount)
		{
			if (amount < 0) return "?";
			if (amount == 1) return GetSingular();
			return GetPlural();
		}

		String GetSingular()
		{
			// Falls back first to the first command name, then to the numeric id.
			return (singular == null) ? (command_names.size() > 0 ? command_names.get(0) : GetItemIdString()) : singular;
		}

		String GetPlural()
		{
			return (plural == null) ? (command_names.size() > 0 ? command_names.get(0) : GetItemIdString()) : plural;
		}

		String GetItemIdString()
		{
			return Integer.toString(item_id);
		}

		String GetValue()
		{
			return GetValue(1);
		}

		/**
		 * Whole totals are printed without decimals. For example, a value of 0.5 times 4 gives
		 * "2", and times 3 gives "1.5".
		 */
		String GetValue(int amount)
		{
			double total_value = value * amount;
			return (total_value == (int) total_value) ? Integer.toString((int) total_value) : Double
					.toString(total_value);
		}
	}
	
	public class FormattingInformation
	{
		SellableItem item = new SellableItem();
		int amount = -1;

		FormattingInformation()
		{
			this.item.item_id = -1;
			this.item.value = -1;
		}

		FormattingInformation(SellableItem item, int amount)
		{
			// A null item keeps the default placeholder, so formatting never sees a null item.
			if (item != null) this.item = item;
			this.amount = amount;
		}
	}
}
