// Stand-in for the Bukkit API's Plugin: the type under which the server knows a plug-in.
package org.bukkit.plugin;

public interface Plugin {
}
