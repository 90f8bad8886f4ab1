// Stand-in for a Bukkit server with Spout: loads MOCDBLib's stand-in and the plug-in of the plugin.yml on
// the classpath, and plays a session of typed lines (see README.md) into them.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import moc.MOCDBLib.MOCDBLib;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.getspout.spoutapi.event.input.KeyPressedEvent;
import org.getspout.spoutapi.gui.GenericContainer;
import org.getspout.spoutapi.gui.ScreenType;
import org.getspout.spoutapi.gui.Widget;
import org.getspout.spoutapi.keyboard.Keyboard;
import org.yaml.snakeyaml.Yaml;

/**
 * Plays a session line by line: start loads MOCDBLib and the classpath plug-in into one list and
 * enables them, run turns each line into an event, a command or a printout, and stop disables
 * them, last loaded first. Players sit in an insertion-ordered map keyed by name.
 */
public class StandInServer implements Server, ConsoleCommandSender {
	private final File folder;
	private final String dbversion;
	private final PrintStream out;
	private final Logger log = Logger.getLogger("Minecraft");
	private final Handler loghandler;
	private final PluginManager pluginmanager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final Map<String, StandInPlayer> players = new LinkedHashMap<String, StandInPlayer>();

	/** A server in _folder whose MOCDBLib reports _dbversion ("none": no MOCDBLib), printing to _out. */
	public StandInServer(File _folder, String _dbversion, PrintStream _out) {
		folder = _folder;
		dbversion = _dbversion;
		out = _out;
		loghandler = new Handler() {
			public void publish(LogRecord _r) {
				print("[" + _r.getLevel() + "] " + _r.getMessage() + (_r.getThrown() == null ? "" : " (" + _r.getThrown() + ")"));
			}
			public void flush() {
			}
			public void close() {
			}
		};
		log.setUseParentHandlers(false);
		log.addHandler(loghandler);
	}

	/** Arguments: the server folder (default server) and --mocdblib=VERSION|none (default 8). */
	public static void main(String[] _args) throws Exception {
		String dir = "server", version = "8";
		for (String a : _args) {
			if (a.startsWith("--mocdblib=")) {
				version = a.substring("--mocdblib=".length());
			} else {
				dir = a;
			}
		}
		StandInServer server = new StandInServer(new File(dir), version, System.out);
		server.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while (((line = in.readLine()) != null) && !line.trim().equals("stop")) {
			server.run(line);
		}
		server.stop();
	}

	/** Loads and enables MOCDBLib, then the plug-in of the plugin.yml on the classpath. */
	public void start() throws Exception {
		if (!dbversion.equals("none")) {
			load(new MOCDBLib(), Map.of("name", "MOCDBLib", "version", dbversion));
		}
		Map<String, Object> yml = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
		load((JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance(), yml);
		for (JavaPlugin p : plugins) {
			try {
				p.onEnable();
			} catch (RuntimeException _e) {
				log.log(Level.SEVERE, "Error occurred while enabling " + p.getName(), _e);
			}
		}
	}

	private void load(JavaPlugin _plugin, Map<String, Object> _yml) {
		PluginDescriptionFile pdf = new PluginDescriptionFile(_yml);
		_plugin.initialize(this, pdf, new File(folder, "plugins/" + pdf.getName()));
		pluginmanager.addPlugin(pdf.getName(), _plugin);
		plugins.add(_plugin);
	}

	private void disablePlugins() {
		for (int i = plugins.size() - 1; i >= 0; i--) {
			try {
				plugins.get(i).onDisable();
			} catch (RuntimeException _e) {
				log.log(Level.SEVERE, "Error occurred while disabling " + plugins.get(i).getName(), _e);
			}
		}
		plugins.clear();
		pluginmanager.clear();
	}

	/** Disables the plug-ins, last loaded first, and lets go of the log. */
	public void stop() {
		disablePlugins();
		log.removeHandler(loghandler);
	}

	/** Plays one typed line, then runs the scheduler's tasks that have fallen due. */
	public void run(String _line) {
		String[] w = _line.trim().split("\\s+");
		StandInPlayer p = (w.length > 1) ? players.get(w[1]) : null;
		try {
			switch (w[0]) {
			case "":
				break;
			case "wait":
				Thread.sleep((long) (Double.parseDouble(w[1]) * 1000));
				break;
			case "reload":
				disablePlugins();
				start();
				break;
			case "join":
				p = new StandInPlayer(this, w[1], (w.length > 2) && w[2].equals("op"));
				players.put(w[1], p);
				call(new PlayerJoinEvent(p));
				break;
			case "quit":
				call(new PlayerQuitEvent(players.remove(named(w[1]).getName())));
				break;
			case "kick":
				call(new PlayerKickEvent(players.remove(named(w[1]).getName())));
				break;
			case "hold":
				named(w[1]).item = new ItemStack(Material.valueOf(w[2].toUpperCase()));
				break;
			case "eat":
				call(new PlayerInteractEvent(named(w[1])));
				if (p.item.getType().isEdible()) {
					// Any edible item adds one point, capped at 20, whereas on a real server each
					// food restores its own amount.
					food(p, Math.min(p.foodLevel + 1, 20));
				}
				break;
			case "hunger":
				food(named(w[1]), Math.max(p.foodLevel - 1, 0));
				break;
			case "key":
				call(new KeyPressedEvent(named(w[1]), Keyboard.valueOf("KEY_" + w[2].toUpperCase()),
						ScreenType.valueOf(((w.length > 3) ? w[3] : "game").toUpperCase() + "_SCREEN")));
				break;
			case "gamemode":
				GameMode mode = GameMode.valueOf(w[2].toUpperCase());
				call(new PlayerGameModeChangeEvent(named(w[1]), mode));
				// The mode is set whether or not a listener cancelled the event; in Bukkit a
				// cancelled change is not made.
				p.gameMode = mode;
				break;
			case "hud":
				for (Widget widget : named(w[1]).getMainScreen().getAttachedWidgets()) {
					printWidget(widget, "  ");
				}
				print("  walking multiplier " + (float) p.walkingMultiplier + ", food bar " + p.foodLevel);
				break;
			default:
				if (w[0].endsWith(":")) {
					dispatch(named(w[0].substring(0, w[0].length() - 1)), _line.substring(_line.indexOf(':') + 1));
				} else {
					dispatch(this, _line);
				}
			}
		} catch (Exception _e) {
			print("Error in line '" + _line + "': " + _e);
		}
		// Due tasks run only here, after each line, rather than on every server tick as in Bukkit.
		scheduler.runDueTasks();
	}

	private StandInPlayer named(String _name) {
		StandInPlayer p = players.get(_name);
		if (p == null) {
			throw new IllegalArgumentException("no player " + _name + " is online");
		}
		return p;
	}

	/** Fires the change of the food bar, then makes it. */
	private void food(StandInPlayer _p, int _level) {
		call(new FoodLevelChangeEvent(_p, _level));
		// The bar is set even if a listener cancelled the event, which Bukkit would honour by
		// leaving it unchanged.
		_p.foodLevel = _level;
	}

	private void call(Event _event) {
		pluginmanager.callEvent(_event);
	}

	private void printWidget(Widget _w, String _indent) {
		if (_w.isVisible()) {
			print(_indent + _w);
			if (_w instanceof GenericContainer) {
				for (Widget child : ((GenericContainer) _w).getChildren()) {
					printWidget(child, _indent + "  ");
				}
			}
		}
	}

	/** Hands a command line to the plug-in whose plugin.yml names the command, as a Bukkit server does. */
	private void dispatch(CommandSender _sender, String _command) {
		String[] w = _command.trim().replaceFirst("^/", "").split("\\s+");
		String label = w[0].toLowerCase();
		for (JavaPlugin pl : plugins) {
			Map<String, Object> cmd = pl.getDescription().getCommands().get(label);
			if (cmd != null) {
				try {
					if (!pl.onCommand(_sender, new Command(label), w[0], Arrays.copyOfRange(w, 1, w.length))) {
						for (String u : String.valueOf(cmd.get("usage")).replace("<command>", w[0]).split("\n")) {
							_sender.sendMessage(u);
						}
					}
				} catch (RuntimeException _e) {
					log.log(Level.SEVERE, "Unhandled exception executing command '" + _command.trim() + "' in plugin " + pl.getName(), _e);
					_sender.sendMessage("An internal error occurred while attempting to perform this command");
				}
				return;
			}
		}
		_sender.sendMessage("Unknown command. Type \"help\" for help.");
	}

	void print(String _s) {
		out.println(_s);
	}

	public PluginManager getPluginManager() {
		return pluginmanager;
	}

	public Player[] getOnlinePlayers() {
		return players.values().toArray(new Player[0]);
	}

	public Player getPlayer(String _name) {
		return players.get(_name);
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public void sendMessage(String _message) {
		print("[console] " + _message);
	}

	public String getName() {
		return "CONSOLE";
	}

	public boolean hasPermission(String _permission) {
		return true;
	}

	public boolean isOp() {
		return true;
	}
}
