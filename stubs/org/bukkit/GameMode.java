// Stand-in for the Bukkit API's GameMode: the modes that a player plays in.
package org.bukkit;

public enum GameMode { SURVIVAL, CREATIVE, ADVENTURE }
