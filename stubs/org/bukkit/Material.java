// Stand-in for Bukkit's org.bukkit.Material, with the old numeric item ids, for the items that the
// bundled config.yml sells.
package org.bukkit;

public enum Material
{
	COBBLESTONE(4), COAL(263), DIAMOND(264), IRON_INGOT(265);

	private final int id;

	private Material(int id)
	{
		this.id = id;
	}

	public static Material getMaterial(int id)
	{
		for (Material material : values())
		{
			if (material.id == id) return material;
		}
		return null;
	}
}
