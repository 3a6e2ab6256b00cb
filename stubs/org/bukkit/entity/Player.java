// Stand-in for Bukkit's org.bukkit.entity.Player: a player with a world, a game mode and an
// inventory, whose messages are printed.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

public class Player implements CommandSender
{
	private final String name;
	private final Location location;
	private final Inventory inventory = new Inventory();
	private GameMode game_mode = GameMode.SURVIVAL;

	public Player(String name, World world)
	{
		this.name = name;
		this.location = new Location(world);
	}

	public String getName()
	{
		return name;
	}

	public Location getLocation()
	{
		return location;
	}

	public GameMode getGameMode()
	{
		return game_mode;
	}

	public void setGameMode(GameMode game_mode)
	{
		this.game_mode = game_mode;
	}

	public Inventory getInventory()
	{
		return inventory;
	}

	@Override
	public void sendMessage(String message)
	{
		// Prints the message with the player's name instead of sending it to the player's client,
		// as Bukkit does.
		System.out.println("[" + name + "] " + message);
	}
}
