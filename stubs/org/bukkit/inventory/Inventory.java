// Stand-in for Bukkit's org.bukkit.inventory.Inventory: how many items of each material a player
// holds, however they are stacked.
package org.bukkit.inventory;

import java.util.EnumMap;

import org.bukkit.Material;

public class Inventory
{
	private final EnumMap<Material, Integer> amounts = new EnumMap<Material, Integer>(Material.class);

	/* as on the server, a null material is refused */
	public boolean contains(Material material, int amount)
	{
		if (material == null) throw new IllegalArgumentException("Material cannot be null");
		return amounts.getOrDefault(material, 0) >= amount;
	}

	/**
	 * Never full; Bukkit's returns items that did not fit.
	 */
	public void addItem(ItemStack item)
	{
		amounts.merge(item.getType(), item.getAmount(), Integer::sum);
	}

	public void removeItem(ItemStack item)
	{
		int left = amounts.getOrDefault(item.getType(), 0) - item.getAmount();
		if (left > 0) amounts.put(item.getType(), left);
		else amounts.remove(item.getType());
	}

	@Override
	public String toString()
	{
		return amounts.toString();
	}
}
