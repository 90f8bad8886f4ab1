// Stand-in for the Spout API's MaterialData: the materials that the plug-in's food table names.
package org.getspout.spoutapi.material;

public class MaterialData {
	public static final Food melonSlice = () -> "Melon";
	public static final Food redApple = () -> "Apple";
	public static final Food goldenApple = () -> "Golden Apple";
	public static final Food bread = () -> "Bread";
	public static final Food mushroomSoup = () -> "Mushroom Stew";
	public static final Food cookedChicken = () -> "Cooked Chicken";
	public static final Food steak = () -> "Steak";
	public static final Food cookedFish = () -> "Cooked Fish";
	public static final Food cookedPorkchop = () -> "Cooked Porkchop";
	public static final Food rottenFlesh = () -> "Rotten Flesh";
	public static final Food spiderEye = () -> "Spider Eye";
	public static final Food milk = () -> "Milk";
	public static final Food cookie = () -> "Cookie";
	/** A block, not a Food. */
	public static final Material cake = () -> "Cake";
}
