// Stand-in for the Bukkit API's Material: the item types that the stand-in server's players hold.
package org.bukkit;

public enum Material {
	AIR, DIRT, CAKE, MELON, APPLE, GOLDEN_APPLE, BREAD, MUSHROOM_SOUP, COOKED_CHICKEN, COOKED_BEEF,
	COOKED_FISH, GRILLED_PORK, ROTTEN_FLESH, SPIDER_EYE, MILK_BUCKET, COOKIE;

	/** Whether eating it from the hand raises the food bar. Cake is a block: it is placed, not eaten. */
	public boolean isEdible() {
		return this != AIR && this != DIRT && this != CAKE;
	}
}
