/*
 * Adapts the generic UniLibCallable to Monetizer. The two interface Call overloads cast the plugin
 * to Monetizer and forward to Monetizer-typed overloads, which return false unless a subclass
 * overrides them.
 */
package de.norrivel.monetizer;

import de.norrivel.unilib.UniLibCallable;
import de.norrivel.unilib.UniLibPlugin;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Callable implements UniLibCallable
{
	@Override
	public void Cancel() {   }

	@Override
	public void Call() { };

	@Override
	public boolean Call(UniLibPlugin base, Player sender, Command cmd, String label, String[] args)
	{
		// The cast throws ClassCastException for any other plugin. Because sender is statically a
		// Player here, the Player overload is chosen.
		return Call((Monetizer) base, sender, cmd, label, args);
	}
	
	@Override
	public boolean Call(UniLibPlugin base, CommandSender sender, Command cmd, String label, String[] args)
	{
		return Call((Monetizer) base, sender, cmd, label, args);
	}
	
	public boolean Call(Monetizer base, Player sender, Command cmd, String label, String[] args)
	{
		return false;
	}
	
	public boolean Call(Monetizer base, CommandSender sender, Command cmd, String label, String[] args)
	{
		return false;
	}
}
