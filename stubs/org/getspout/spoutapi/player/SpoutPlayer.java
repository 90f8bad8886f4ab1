// Stand-in for the Spout API's SpoutPlayer: a player with the Spout client, its HUD and walking speed.
package org.getspout.spoutapi.player;

import org.bukkit.entity.Player;
import org.getspout.spoutapi.gui.InGameHUD;

public interface SpoutPlayer extends Player {
	InGameHUD getMainScreen();
	void setWalkingMultiplier(double _multiplier);
}
