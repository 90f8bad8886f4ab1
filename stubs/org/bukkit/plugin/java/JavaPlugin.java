// Stand-in for the Bukkit API's JavaPlugin: the base of a plug-in, with its data folder and config.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
	private Server server;
	private PluginDescriptionFile description;
	private File dataFolder;
	private FileConfiguration config;

	/** What the server hands a plug-in before it enables it. */
	public final void initialize(Server _server, PluginDescriptionFile _description, File _dataFolder) {
		server = _server;
		description = _description;
		dataFolder = _dataFolder;
	}

	public Server getServer() {
		return server;
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public String getName() {
		return description.getName();
	}

	/** Copies the jar's config.yml into the data folder, unless one is there. */
	public void saveDefaultConfig() {
		File f = new File(dataFolder, "config.yml");
		if (!f.exists()) {
			try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
				dataFolder.mkdirs();
				Files.copy(in, f.toPath());
			} catch (IOException _e) {
				throw new UncheckedIOException(_e);
			}
		}
	}

	/** The data folder's config.yml, read once and kept. */
	public FileConfiguration getConfig() {
		if (config == null) {
			config = new FileConfiguration(new File(dataFolder, "config.yml"));
		}
		return config;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender _sender, Command _cmd, String _label, String[] _args) {
		return false;
	}
}
