package moc.MOCGoodEats;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

import moc.MOCDBLib.MOCDBLib;
import moc.MOCGoodEats.PlayerGoodEats.FOODTYPE;

import org.bukkit.GameMode;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.getspout.spoutapi.keyboard.Keyboard;

/**
 * Plugin entry point. It tracks one PlayerGoodEats per online player, keyed by player name, and
 * serves the /ge command.
 */
public class MOCGoodEats extends JavaPlugin {

	public static String perm_admin = "moc.MOCGoodEats.Admin";
	public static String perm_use = "moc.MOCGoodEats.Use";

	// /////////////////////////////////
	// Attributes
	// /////////////////////////////////
	/**
	 * Minimum MOCDBLib version required.
	 */
	public static int MOCDBLIBVERSIONNEEDED = 8;

	public static boolean isdebugging = false;
	public static Logger log = null;
	public static MOCGoodEats core = null;
	public boolean isok;

	// /////////////////////////////////
	// Plugin Methods
	// /////////////////////////////////
	public void onEnable() {
		// log and core must be set before anything calls LOG, WLOG or ELOG, since those methods
		// read both.
		log = Logger.getLogger("Minecraft");
		core = this;

		// see if we have a config file already in place
		if (!(new File(this.getDataFolder(), "config.yml")).exists()) {
			LOG("Creating default config file.");
			saveDefaultConfig();
		}

		// get the config file going.
		getConfig();

		// read in the debugging value
		isdebugging = getConfig().getBoolean("debug");
		// A togglekey of "n" becomes KEY_N. A name that is not a Keyboard constant makes the enum
		// valueOf throw.
		if(getConfig().getString("togglekey") != null) {
			nutritionkey = Keyboard.valueOf("KEY_" + getConfig().getString("togglekey").toUpperCase());
		}
		// A non-null string is the presence test. A missing key keeps PlayerGoodEats' own default
		// offset.
		if(getConfig().getString("hudxoff") != null) {
			PlayerGoodEats.hudxoff = getConfig().getInt("hudxoff");
		}
		if(getConfig().getString("hudyoff") != null) {
			PlayerGoodEats.hudyoff = getConfig().getInt("hudyoff");
		}

		// This only prints if the debug value just read was true.
		DLOG("Debugging is on");

		isok = true;

		// get the plugin manager for this server
		PluginManager pm = getServer().getPluginManager();
		MOCDBLib dbplugin = (MOCDBLib) pm.getPlugin("MOCDBLib");
		if (dbplugin == null) {
			ELOG("Failed to find MOCDBLib.jar in plugins. We need this so go to bukkit and download it.");
			ELOG("See http://dev.bukkit.org/server-mods/mocdblib/");
			isok = false;
		} else {
			// make sure it is at least MOCDBLIBVERSIONNEEDED
			PluginDescriptionFile pdf = dbplugin.getDescription();
			try {
				// The MOCDBLib version must be a whole number. "7" fails the minimum of 8, and
				// "8.1" throws and is rejected below.
				if (Integer.valueOf(pdf.getVersion()) <  MOCDBLIBVERSIONNEEDED) {
					ELOG("Requires MOCDBLib.jar of at least version " + MOCDBLIBVERSIONNEEDED + ". Download the new one.");
					ELOG("See http://dev.bukkit.org/server-mods/mocdblib/");
					isok = false;				
				}
			} catch (NumberFormatException _e) {
				// this is an odd version we can't read so treat as bad
				ELOG("Requires MOCDBLib.jar of at least version " + MOCDBLIBVERSIONNEEDED + ". Download the new one.");
				ELOG("See http://dev.bukkit.org/server-mods/mocdblib/");
				isok = false;				
			}
		}

		// get or create the db objects
		if (isok) {
			// The database handle must be assigned before initModel runs.
			Model.db = dbplugin.getMineCraftDB(this.getName(), log);
			Model.initModel();
		}

		if (isok) {
			// A fresh map once setup succeeded. A failed enable keeps the empty one made with the
			// plug-in, so its commands find no player instead of failing.
			allplayers = new HashMap<String, PlayerGoodEats>();
		}

		// register event handler
		if (isok) {
			DLOG("registering events");
			pm.registerEvents(new GoodEatsPlayerListener(this), this);
		}

		// read in the base image url where we will find any needed images
		if (isok && getConfig().isString("baseimageurl")) {
			Model.setBaseImageURL(getConfig().getString("baseimageurl"));
		}
		
		// make sure all players who were logged in are noted (would happen during a /reload)
		if (isok) {
			// Players already online at enable time are logged in here. loginPlayer skips anyone
			// already in the map.
			Player[] p = getServer().getOnlinePlayers();
			for(int i = 0; i < p.length; i++) {
				loginPlayer(p[i]);
			}
		}

	}

	public void onDisable() {
		DLOG("disabled");
		// write the information back to disk - or even to the DB if we were doing that
		writeGoodEatsToDisk();

		// After this point LOG, WLOG and ELOG have no logger or plugin name to use, so nothing may
		// log once disabled.
		core = null;
		log = null;
	}

	public boolean onCommand(CommandSender _sender, Command _cmd, String _label, String[] _args) {
		boolean retval = false;

		DLOG("Command " + _cmd.getName());
		if (_cmd.getName().equalsIgnoreCase("ge")) {
			retval = true;
			// A bare "/ge" or "/ge status" shows the sender. "/ge status <name>" needs either that
			// same name or admin permission.
			if ((_args.length == 0) || (_args[0].equalsIgnoreCase("status"))) {
				String name = null;
				if ((_args.length == 0) || (_args.length == 1)) {
					if ( ensureIsaPlayer(_sender) ) {
						name = _sender.getName();
					}
				} else if (_args.length == 2) {
					if (_args[1].equalsIgnoreCase(_sender.getName()) || (hasAdminPerm(_sender))) {
						// The map is keyed by the exact name, so the sender's own name takes its case.
						name = _args[1].equalsIgnoreCase(_sender.getName()) ? _sender.getName() : _args[1];
					}
				} else {
					// With more than two arguments name stays null, so "Unknown player" is also
					// sent.
					_sender.sendMessage("unknown name");
				}
				if (name != null) {
					cmdStatus(_sender, name);
				} else {
					_sender.sendMessage("Unknown player");
				}
			} else if (_args[0].equalsIgnoreCase("debugon")) {
				isdebugging = true;
				_sender.sendMessage("Debugging on");
				LOG("Debugging on");
			} else if (_args[0].equalsIgnoreCase("debugoff")) {
				isdebugging = false;
				_sender.sendMessage("Debugging off");
				LOG("Debugging off");
			} else if ((_args[0].equalsIgnoreCase("help")) || (_args[0].equalsIgnoreCase("?"))) {
				// TODO: handle printing out all the help information
				retval = false;
			} else if ((_args[0].equalsIgnoreCase("reload")) && hasAdminPerm(_sender)) {
				Model.initModel();
			} else if (_args[0].equalsIgnoreCase("txtx") && (_args.length > 1) && ensureIsaPlayer(_sender)) {
				PlayerGoodEats pge = allplayers.get(_sender.getName());
				try {
					pge.presstext.setX(Integer.valueOf(_args[1]));
				} catch (NumberFormatException _e) {
					retval = false;
				}
			} else if (_args[0].equalsIgnoreCase("txty") && (_args.length > 1) && ensureIsaPlayer(_sender)) {
				PlayerGoodEats pge = allplayers.get(_sender.getName());
				try {
					pge.presstext.setY(Integer.valueOf(_args[1]));
				} catch (NumberFormatException _e) {
					retval = false;
				}
			} else if (_args[0].equalsIgnoreCase("tick") && hasAdminPerm(_sender) &&  ensureIsaPlayer(_sender)) {	
				PlayerGoodEats pge = allplayers.get(_sender.getName());
				if (pge == null) {
					ELOG("Can't find player '" + _sender.getName() + "' to do tick on.... odd");
				} else {
					pge.hungerTick();
				}
				// This returns right away, skipping the unknown-command handling below.
				return true;
			} else if (_args[0].equalsIgnoreCase("set") && hasAdminPerm(_sender) && ((_args.length == 3) || (_args.length == 4))) {
				cmdSet(_sender, _args[1], _args[2], (_args.length == 3)?null:_args[3]);
			} else {
				retval = false;
			}

		}

		if (!retval) {
			if ((_args.length > 0) && !_args[0].equalsIgnoreCase("help") && !_args[0].equalsIgnoreCase("?")) {
				_sender.sendMessage("Error: Unknown command");
			}					
		}

		return retval;
	}

	private void cmdSet(CommandSender sender, String _type, String _amount, String _person) {
		boolean isok = true;
		Player p = null;
		int a = 0;

		PlayerGoodEats pge = null;

		// "full" means 100 and "half" means 50. Any other amount must parse as an integer, and the
		// 0-100 range is not enforced.
		if (_amount.equalsIgnoreCase("full")) {
			a = 100;
		} else if (_amount.equalsIgnoreCase("half")) {
			a = 50;
		} else {
			try {
				a = Integer.valueOf(_amount);
			} catch (Exception _e) {
				sender.sendMessage("Bad amount type. Use a number from 0-100");
				isok = false;
			}
		}

		if (_person != null) {
			// A named player is looked up among online players. If that fails, a player sender
			// targets themselves. From the console with no match, nothing is done and no message
			// is sent.
			p= this.getServer().getPlayer(_person);
		}
		if ((p == null) && (sender instanceof Player)) {
			p = (Player)sender;
		}		
		if (p == null) {
			isok = false;
		}

		// retrieve an appropriate player object
		if (isok) {
			pge = allplayers.get(p.getName());
			if (pge == null) {
				sender.sendMessage("No entry for player " + p.getName());
				isok = false;
			}
		}

		if (isok) {
			// The hunger bar takes a fifth of the amount with integer division: 100 gives 20, 50
			// gives 10, 37 gives 7.
			int frac = a/5;

			// set type to all, in which case the hunger is set to that amount / 5
			if (_type.equalsIgnoreCase("all")) {
				// pause all gui updates for now
				pge.pauseGUIUpdates();
				// set each one
				for (int i = 0; i < FOODTYPE.values().length; i++) {
					pge.setNutrition(FOODTYPE.values()[i], a);
				}
				p.setFoodLevel(frac);

				// restart all GUI updates
				pge.restartGUIUpdates();
				pge.updateHungerGUI();

			} else if (_type.equalsIgnoreCase("hunger")) {
				// set the hunger
				p.setFoodLevel(frac);
			} else {
				// set a different nutrition type
				try {
					MOCGoodEats.DLOG("Checking food " + _type);
					// The type name is matched case-insensitively against FOODTYPE constants. An
					// unknown name throws, and the valid names are listed to the sender.
					FOODTYPE ft = PlayerGoodEats.FOODTYPE.valueOf(_type.toUpperCase());

					pge.setNutrition(ft, a);
				} catch (Exception _e) {
					sender.sendMessage("Unknown food type. Try: hunger or " + Arrays.toString(PlayerGoodEats.FOODTYPE.values()));
				}
			}
		}
	}

	/**
	 * Check to make sure the given player has the needed admin permission.
	 * @param _p 
	 * @return
	 */
	public boolean hasAdminPerm(CommandSender _p) {
		return isPerm(_p, perm_admin);
	}
	protected boolean isPerm(CommandSender _p, String _s) {
		boolean retval = false;
		// The console and ops always pass. Anyone else without the permission is told which one is
		// missing.
		if (!_p.hasPermission(_s) && !(_p instanceof ConsoleCommandSender) && !_p.isOp()) {
			_p.sendMessage("[" + this.getName() + "] no " + _s + " permission for " + _p.getName() + ".");
		} else {
			retval = true;
		}
		return retval;
	}

	/**
	 * Display the current nutrition level for the given player.
	 * @param sender
	 * @param name
	 */
	private void cmdStatus(CommandSender sender, String name) {
		PlayerGoodEats pge = allplayers.get(name);
		if (pge != null) {
			String s = name;
			for(int i = 0; i < FOODTYPE.values().length; i++) {
				// nutrition is indexed in FOODTYPE declaration order.
				s += " "+ (FOODTYPE.values()[i].toString().toLowerCase()) + ":" + pge.nutrition[i];
			}
			sender.sendMessage(s);
		} else {
			sender.sendMessage("Could not find player '" + name + "'");
		}
	}

	/**
	 * Ensure the given commandsender is a player.
	 * @param _cs
	 * @return
	 */
	protected boolean ensureIsaPlayer(CommandSender _cs) {
		boolean retval = false;
		if (_cs instanceof Player) {
			retval = true;
		} else {
			_cs.sendMessage("Command usage only accessible by online players");
		}
		return retval;
	}

	// /////////////////////////////////
	// Worker Methods
	// /////////////////////////////////
	protected Map<String, PlayerGoodEats> allplayers = new HashMap<String, PlayerGoodEats>();

	protected void writeGoodEatsToDisk() {

		// TODO: write out to disk

		WLOG("Writing GoodEats to disk is not yet implemented.");

		// allplayers is made with the plug-in and stays empty when enable failed, so there is
		// nothing to close.
		if (allplayers == null) {
			return;
		}

		// iterate over a copy since logoutPlayer removes entries from allplayers
		Iterator<PlayerGoodEats> it = new ArrayList<PlayerGoodEats>(allplayers.values()).iterator();
		while(it.hasNext()) {
			PlayerGoodEats pge = it.next();
			logoutPlayer(pge.player);
		}
	}

	/**
	 * On a player logging in we need to make sure we have a PlayerGoodEat for them.
	 * @param _p - player logging in.
	 */
	public void loginPlayer(Player _p) {
		DLOG("Logging in player " + _p.getName());

		// see if we have the player already loaded
		PlayerGoodEats pge = allplayers.get(_p.getName());

		// the player is not already loaded so lets see if they exist in the database.
		if (pge == null) {
			// Stored data is preferred. A fresh record is created only when the model has none,
			// and the HUD is drawn before the record enters the map.
			pge = Model.loadPlayer(_p);
			if (pge == null) {
				// create a new one.
				pge = PlayerGoodEats.createNewPlayerGoodEats(_p);
			}
			pge.updateHungerGUI();
			allplayers.put(_p.getName(), pge);
		}
	}

	public void setLastFoodConsumed(Player _p, String _f) {
		PlayerGoodEats pge = allplayers.get(_p.getName());
		if (pge == null) {
			// this should never happen
			ELOG("How is this null for player " + _p.getName());
		}
		DLOG("Setting last food for " + _p.getName() + " to " + _f);
		pge.setLastFoodConsumed(_f);
	}

	/**
	 * On a player logging out we need to remove any cached data.
	 * @param _p Player logging off.
	 */
	public void logoutPlayer(Player _p) {
		// The entry is removed before closing, so a repeat logout for the same name only logs and
		// never closes a HUD twice.
		PlayerGoodEats pge = allplayers.remove(_p.getName());
		if (pge == null) {
			ELOG("Trying to logout a player never logged in... odd '" + _p.getName() +"'");
		} else {
			// make sure to remove the hud from this player
			pge.close();
		}
	}

	// /////////////////////////////////
	// Log Methods (one less keystroke and a bit easier to centralize)
	// /////////////////////////////////
	/**
	 * Generate log normal (always on).
	 * @param _s
	 */
	public static void LOG(String _s) {
		log.info("[" + core.getName() + "] " + _s);
	}
	/**
	 * Generate debug log (off by default)
	 * @param _s
	 */
	public static void DLOG(String _s) {
		if (isdebugging) {
			LOG(_s);
		}
	}
	/**
	 * Generate warning log (always on).
	 * Appropriate for errors that are not terminal.
	 * @param _s
	 */
	public static void WLOG(String _s) {
		log.warning("[" + core.getName() + "] " + _s);
	}
	/**
	 * Generate SEVERE error log (always on).
	 * Appropriate for errors that are terminal.
	 * @param _s
	 */
	public static void ELOG(String _s) {
		log.severe("[" + core.getName() + "] " + _s);
	}
	
	
	public void updatePlayerHunger(Player _p) {
		// A food level change within 2200 ms of the last recorded food counts as eating that food.
		// A later one is a normal hunger tick, and with no recorded food nothing happens.
		long consumetime = 2200L;
		PlayerGoodEats pge = allplayers.get(_p.getName());
		if (pge != null) {
			Date cur = new Date();
			if (pge.getLastConsumeTime() != null) {
				if ((cur.getTime() - pge.getLastConsumeTime().getTime()) > consumetime) {
					// not based on eating a new item so we should have the standard tick
					pge.hungerTick();
				} else {
					DLOG("Just ate food");
					// this is based on just eating a new item
					pge.setFoodEaten();
				}
			}
		} else {
			WLOG("Unknown player " + _p.getName() + ". Can't update thier hunger.");
		}
	}

	public void updatePlayerEatingImmediately(Player _p) {
		PlayerGoodEats pge = allplayers.get(_p.getName());
		pge.setFoodEaten();
	}

	public void toggleHUDForGameMode(String _name,
			GameMode _newgm) {
		PlayerGoodEats pge = allplayers.get(_name);
		if (pge == null) {
			ELOG("Can't find player '" + _name + "' for game mode change to " + _newgm.toString());
		} else {
			pge.updateHungerGUIOnGameModeChange(_newgm);
		}
	}
	
	
	public PlayerGoodEats getPlayerGoodEats(String _name) {
		return allplayers.get(_name);
	}
	
	/**
	 * Defaults to N until onEnable reads togglekey from the config.
	 */
	private static Keyboard nutritionkey = Keyboard.KEY_N;
	public static Keyboard getNutritionKey() {
		return nutritionkey;
	}

}
