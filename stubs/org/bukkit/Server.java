// Stand-in for the Bukkit API's Server: what a plug-in asks of its host.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
	PluginManager getPluginManager();
	Player[] getOnlinePlayers();
	Player getPlayer(String _name);
	BukkitScheduler getScheduler();
}
