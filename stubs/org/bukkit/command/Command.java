// Stand-in for the Bukkit API's Command: a command that a plug-in's plugin.yml names.
package org.bukkit.command;

public class Command {
	private final String name;

	public Command(String _name) {
		name = _name;
	}

	public String getName() {
		return name;
	}
}
