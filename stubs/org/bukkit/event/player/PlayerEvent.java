// Stand-in for the Bukkit API's PlayerEvent: an event about one player.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public abstract class PlayerEvent extends Event {
	private final Player player;

	protected PlayerEvent(Player _player) {
		player = _player;
	}

	public Player getPlayer() {
		return player;
	}
}
