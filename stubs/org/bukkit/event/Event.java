// Stand-in for the Bukkit API's Event: something that the server fires to the listeners.
package org.bukkit.event;

public abstract class Event {
	public String getEventName() {
		return getClass().getSimpleName();
	}
}
