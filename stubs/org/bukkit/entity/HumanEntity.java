// Stand-in for the Bukkit API's HumanEntity: a human in the world.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.inventory.ItemStack;

public interface HumanEntity {
	String getName();
	GameMode getGameMode();
	ItemStack getItemInHand();
}
