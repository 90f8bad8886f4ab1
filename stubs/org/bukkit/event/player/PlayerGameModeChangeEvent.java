// Stand-in for the Bukkit API's PlayerGameModeChangeEvent: a player's game mode is about to change.
package org.bukkit.event.player;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;

public class PlayerGameModeChangeEvent extends PlayerEvent {
	private final GameMode mode;

	public PlayerGameModeChangeEvent(Player _player, GameMode _mode) {
		super(_player);
		mode = _mode;
	}

	public GameMode getNewGameMode() {
		return mode;
	}
}
