/*
 * Forwards player events to the plug-in object given at construction, which keeps per-player state
 * keyed by player name. Join, quit and kick add or drop that state, and the configured key toggles
 * a player's plates. Interact records a held item the Model knows as the last food, and food level
 * changes then decide whether it was eaten or hunger ticked.
 */
package moc.MOCGoodEats;

import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.getspout.spoutapi.event.input.KeyPressedEvent;
import org.getspout.spoutapi.gui.ScreenType;
import org.getspout.spoutapi.inventory.SpoutItemStack;
import org.getspout.spoutapi.material.Food;
import org.getspout.spoutapi.material.Material;

/**
 * This class listens for events not directly related to blocks.
 * 
 */
public class GoodEatsPlayerListener implements Listener {

	/**
	 * Plug-in whose per-player map every handler reaches through; set once by the constructor.
	 */
	protected MOCGoodEats pl = null;

	public GoodEatsPlayerListener(MOCGoodEats _pl) {
		pl = _pl;
	}

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent _e) {
		MOCGoodEats.DLOG("player joined: " + _e.getPlayer().getName());
		// loginPlayer only builds state when the name is not already mapped, so a repeated join
		// keeps the existing entry.
		pl.loginPlayer(_e.getPlayer());
	}

	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent _e) {
		MOCGoodEats.DLOG("player left: " + _e.getPlayer().getName());
		pl.logoutPlayer(_e.getPlayer());
	}

	@EventHandler
	public void onPlayerKick(PlayerKickEvent _e) {
		MOCGoodEats.DLOG("player kicked: " + _e.getPlayer().getName());
		// A kick drops the player's state the same way a quit does.
		pl.logoutPlayer(_e.getPlayer());
	}

	/**
	 * Display Information.
	 */
	@EventHandler
	public void onPlayerKeypress(KeyPressedEvent _e) {
		// Reacts only on the game screen and only to the nutrition key, which defaults to N unless
		// the config sets "togglekey".
		if ((_e.getScreenType() == ScreenType.GAME_SCREEN)
				&& (_e.getKey() == MOCGoodEats.getNutritionKey())) {
			MOCGoodEats.DLOG("Display Nutrition information");
			PlayerGoodEats pge = pl.getPlayerGoodEats(_e.getPlayer().getName());
			pge.toggleGoodPlatesVisibility();
		}
	}
	
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event) {
		Player player = event.getPlayer();
		String foodname = null;

		MOCGoodEats.DLOG(event.getEventName());

		// determine if it is food
		SpoutItemStack sis = new SpoutItemStack(event.getPlayer().getItemInHand());
		Material m = null;
		org.bukkit.Material bukkitmaterial = null;
		boolean eatnow = true;
		MOCGoodEats.DLOG("1");
		if ((sis != null) && (sis.getMaterial() != null)) {
			MOCGoodEats.DLOG("2");
			m = sis.getMaterial();
			MOCGoodEats.DLOG("is food?: " + ((m instanceof Food) ? "yes" : "no"));
			MOCGoodEats.DLOG("is spout food?: " + ((m instanceof Food) ? "yes" : "no"));
			
			if (m instanceof Food) {
				MOCGoodEats.DLOG("3");
				// A Spout Food is recorded but not marked eaten here; the later food level change
				// decides that.
				eatnow = false;
				foodname = m.getNotchianName();
			}
		} else {
			// fall back to the bukkit material of the item in hand
			MOCGoodEats.DLOG("4");
			// Reached only when the Spout material is null; the Bukkit type name becomes the food
			// name.
			bukkitmaterial = event.getPlayer().getItemInHand().getType();
			if (bukkitmaterial != null) {
				MOCGoodEats.DLOG("5");
				eatnow = false;
				foodname = bukkitmaterial.name();
			}
		}
		// When the Spout material is not a Food, no name has been set yet and eatnow is still
		// true, so the item type from its data is used and the item counts as eaten at once.
		if ((foodname == null) && (event.getPlayer().getItemInHand() != null)) {
			foodname = event.getPlayer().getItemInHand().getData().getItemType().toString();
		}
		
		MOCGoodEats.DLOG("food is " + foodname + " and eatnow is " + eatnow);
		if (foodname != null) {
			MOCGoodEats.DLOG("GetFootTypeAndValue: " + Model.getFoodTypeAndValue(foodname));
		}

		// if it is food then save the time, value, and if being consumed now
		if ((foodname != null) && (Model.getFoodTypeAndValue(foodname) != null)) {
			MOCGoodEats.DLOG("1.1");
			// Only names for which the Model returns a type and value are recorded; any other item
			// is ignored.
			pl.setLastFoodConsumed(player, foodname);
			if (eatnow) {
				MOCGoodEats.DLOG("1.2");
				MOCGoodEats.DLOG("Consuming immediately");
				pl.updatePlayerEatingImmediately(player);
			}
		}
	}

	
	/**
	 * Called when a player's game mode is changed.
	 */
	@EventHandler
	public void onGameModeChange(PlayerGameModeChangeEvent _e) {
		// The new mode is passed on so the player's HUD can change to match it.
		pl.toggleHUDForGameMode(_e.getPlayer().getName(), _e.getNewGameMode());
	}
	

	/** 
	 * Called when a player's food level changes.
	 */
	@EventHandler
	public void onFoodLevelChangeEvent(FoodLevelChangeEvent event) {
		HumanEntity h = event.getEntity();
		MOCGoodEats.DLOG("Food level changed for " + h.getName() + " to " + event.getFoodLevel());
		// Only players are handled; updatePlayerHunger counts a change within 2200 ms of the last
		// consume as eating, otherwise as a hunger tick.
		if (h instanceof Player) {
			pl.updatePlayerHunger((Player)h);
		}
	}
	
}
