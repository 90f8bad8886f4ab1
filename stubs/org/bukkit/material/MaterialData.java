// Stand-in for the Bukkit API's MaterialData: an item's data, here its type alone.
package org.bukkit.material;

import org.bukkit.Material;

public class MaterialData {
	private final Material type;

	public MaterialData(Material _type) {
		type = _type;
	}

	public Material getItemType() {
		return type;
	}
}
