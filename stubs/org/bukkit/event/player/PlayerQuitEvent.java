// Stand-in for the Bukkit API's PlayerQuitEvent: a player has left.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerQuitEvent extends PlayerEvent {
	public PlayerQuitEvent(Player _player) {
		super(_player);
	}
}
