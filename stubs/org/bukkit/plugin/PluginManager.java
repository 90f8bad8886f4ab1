// Stand-in for the Bukkit API's PluginManager: finds plug-ins by name and hands events to listeners.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
	private final Map<String, Plugin> plugins = new HashMap<String, Plugin>();
	private final List<Listener> listeners = new ArrayList<Listener>();

	public void addPlugin(String _name, Plugin _plugin) {
		plugins.put(_name, _plugin);
	}

	public Plugin getPlugin(String _name) {
		return plugins.get(_name);
	}

	public void registerEvents(Listener _listener, Plugin _plugin) {
		listeners.add(_listener);
	}

	/** Forgets the plug-ins and their listeners, as at a reload or stop. */
	public void clear() {
		plugins.clear();
		listeners.clear();
	}

	/** Calls each @EventHandler method that takes the event's type; a failing one is logged. */
	public void callEvent(Event _event) {
		for (Listener l : new ArrayList<Listener>(listeners)) {
			for (Method m : l.getClass().getMethods()) {
				if (m.isAnnotationPresent(EventHandler.class) && m.getParameterTypes()[0].isInstance(_event)) {
					try {
						m.invoke(l, _event);
					} catch (InvocationTargetException | IllegalAccessException _e) {
						Throwable t = (_e.getCause() == null) ? _e : _e.getCause();
						Logger.getLogger("Minecraft").log(Level.SEVERE, "Could not pass event " + _event.getEventName(), t);
					}
				}
			}
		}
	}
}
