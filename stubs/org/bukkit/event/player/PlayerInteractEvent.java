// Stand-in for the Bukkit API's PlayerInteractEvent: a player uses the item in hand.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerInteractEvent extends PlayerEvent {
	public PlayerInteractEvent(Player _player) {
		super(_player);
	}
}
