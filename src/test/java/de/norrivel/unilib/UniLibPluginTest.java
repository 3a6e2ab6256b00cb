package de.norrivel.unilib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UniLibPluginTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void InvalidForPlayerSendsItsMessage() throws Exception
	{
		UniLibPlugin plugin = (UniLibPlugin) new Server().loadPlugin(folder.getRoot());
		List<String> messages = new ArrayList<String>();
		Player alex = new Player("Alex", new World("world"))
		{
			@Override
			public void sendMessage(String message)
			{
				messages.add(message);
			}
		};
		// The call must return true; otherwise the server's dispatchCommand would send the usage
		// line after the message.
		assertTrue(plugin.call_invalid_player.Call(plugin, alex, new Command("monetizer"), "monetizer", new String[0]));
		assertEquals(Arrays.asList("Alex, this command is for the console only."), messages);
	}
}
