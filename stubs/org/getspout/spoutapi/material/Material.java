// Stand-in for the Spout API's Material: an item type with its in-game name.
package org.getspout.spoutapi.material;

public interface Material {
	String getNotchianName();
}
