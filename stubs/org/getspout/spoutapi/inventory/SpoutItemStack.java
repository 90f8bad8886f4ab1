// Stand-in for the Spout API's SpoutItemStack: a Bukkit item seen as a Spout material.
package org.getspout.spoutapi.inventory;

import org.bukkit.inventory.ItemStack;
import org.getspout.spoutapi.material.Material;
import org.getspout.spoutapi.material.MaterialData;

public class SpoutItemStack {
	private final ItemStack item;

	public SpoutItemStack(ItemStack _item) {
		item = _item;
	}

	/** The Spout material of the item's Bukkit type, or null where Spout has none. */
	public Material getMaterial() {
		return switch (item.getType()) {
			case MELON -> MaterialData.melonSlice;
			case APPLE -> MaterialData.redApple;
			case GOLDEN_APPLE -> MaterialData.goldenApple;
			case BREAD -> MaterialData.bread;
			case MUSHROOM_SOUP -> MaterialData.mushroomSoup;
			case COOKED_CHICKEN -> MaterialData.cookedChicken;
			case COOKED_BEEF -> MaterialData.steak;
			case COOKED_FISH -> MaterialData.cookedFish;
			case GRILLED_PORK -> MaterialData.cookedPorkchop;
			case ROTTEN_FLESH -> MaterialData.rottenFlesh;
			case SPIDER_EYE -> MaterialData.spiderEye;
			case MILK_BUCKET -> MaterialData.milk;
			case COOKIE -> MaterialData.cookie;
			case CAKE -> MaterialData.cake;
			default -> null;
		};
	}
}
