// Stand-in for the Spout API's KeyPressedEvent: a player with the Spout client pressed a key.
package org.getspout.spoutapi.event.input;

import org.bukkit.event.Event;
import org.getspout.spoutapi.gui.ScreenType;
import org.getspout.spoutapi.keyboard.Keyboard;
import org.getspout.spoutapi.player.SpoutPlayer;

public class KeyPressedEvent extends Event {
	private final SpoutPlayer player;
	private final Keyboard key;
	private final ScreenType screen;

	public KeyPressedEvent(SpoutPlayer _player, Keyboard _key, ScreenType _screen) {
		player = _player;
		key = _key;
		screen = _screen;
	}

	public SpoutPlayer getPlayer() {
		return player;
	}

	public Keyboard getKey() {
		return key;
	}

	public ScreenType getScreenType() {
		return screen;
	}
}
