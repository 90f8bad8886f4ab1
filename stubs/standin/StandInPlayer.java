// Stand-in for a player on a Bukkit server with the Spout client: keeps what the server and plug-ins set and read.
package standin;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.getspout.spoutapi.gui.InGameHUD;
import org.getspout.spoutapi.player.SpoutPlayer;

public class StandInPlayer implements SpoutPlayer {
	private final StandInServer server;
	private final String name;
	private final boolean op;
	private final InGameHUD hud = new InGameHUD();
	GameMode gameMode = GameMode.SURVIVAL;
	ItemStack item = new ItemStack(Material.AIR);
	int foodLevel = 20;
	double walkingMultiplier = 1.0;

	StandInPlayer(StandInServer _server, String _name, boolean _op) {
		server = _server;
		name = _name;
		op = _op;
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String _message) {
		server.print("[" + name + "] " + _message);
	}

	/** An op holds every permission, anyone else none. */
	public boolean hasPermission(String _permission) {
		return op;
	}

	public boolean isOp() {
		return op;
	}

	public GameMode getGameMode() {
		return gameMode;
	}

	public ItemStack getItemInHand() {
		return item;
	}

	public void setFoodLevel(int _level) {
		foodLevel = _level;
	}

	public InGameHUD getMainScreen() {
		return hud;
	}

	public void setWalkingMultiplier(double _multiplier) {
		walkingMultiplier = _multiplier;
	}
}
