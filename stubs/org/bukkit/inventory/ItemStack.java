// Stand-in for the Bukkit API's ItemStack: the item that a player holds.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.material.MaterialData;

public class ItemStack {
	private final Material type;

	public ItemStack(Material _type) {
		type = _type;
	}

	public Material getType() {
		return type;
	}

	public MaterialData getData() {
		return new MaterialData(type);
	}
}
