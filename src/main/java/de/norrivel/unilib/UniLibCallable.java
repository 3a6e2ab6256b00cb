/*
 * The contract for a command handler: Call receives the plugin, a Player or generic sender, and
 * the command arguments.
 */
package de.norrivel.unilib;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public interface UniLibCallable
{
	public void Cancel();
	
	public void Call();
	
	public boolean Call(UniLibPlugin base, Player sender, Command cmd, String label, String[] args);
	
	public boolean Call(UniLibPlugin base, CommandSender sender, Command cmd, String label, String[] args);
}
