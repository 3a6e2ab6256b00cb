// Stand-in for Vault's economy service and the economy plug-in behind it: each player's balance,
// kept in memory.
package net.milkbowl.vault.economy;

import java.util.HashMap;

import org.bukkit.entity.Player;

public class Economy
{
	private final HashMap<String, Double> balances = new HashMap<String, Double>();

	/**
	 * Void; Vault's returns an EconomyResponse.
	 */
	public void depositPlayer(Player player, double amount)
	{
		balances.merge(player.getName(), amount, Double::sum);
	}

	public double getBalance(Player player)
	{
		return balances.getOrDefault(player.getName(), 0.0);
	}
}
