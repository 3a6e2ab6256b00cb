// Stand-in for the plug-in statistics client, whose statistics service cannot be reached from
// here: it sends nothing.
package de.norrivel.unilib;

import java.io.IOException;

import org.bukkit.plugin.java.JavaPlugin;

public class Metrics
{
	private final JavaPlugin plugin;

	public Metrics(JavaPlugin plugin) throws IOException
	{
		this.plugin = plugin;
	}

	public void start()
	{
		plugin.getLogger().info("Statistics are off: nothing is sent.");
	}
}
