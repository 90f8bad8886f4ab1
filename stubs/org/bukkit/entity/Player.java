// Stand-in for the Bukkit API's Player: a connected player, who can also send commands.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Player extends HumanEntity, CommandSender {
	void setFoodLevel(int _level);
}
