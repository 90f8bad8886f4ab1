// Stand-in for the Bukkit API's BukkitScheduler: runs a task once its delay, in ticks of 50 ms, has passed.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private record Task(long due, Runnable run) {
	}

	private final List<Task> tasks = new ArrayList<Task>();
	private int ids = 0;

	public int scheduleSyncDelayedTask(Plugin _plugin, Runnable _task, long _delay) {
		tasks.add(new Task(System.currentTimeMillis() + _delay * 50, _task));
		return ++ids;
	}

	/** Runs the tasks that have fallen due; the server calls it after each line it reads. */
	public void runDueTasks() {
		long now = System.currentTimeMillis();
		for (Task t : new ArrayList<Task>(tasks)) {
			if (t.due() <= now) {
				tasks.remove(t);
				try {
					t.run().run();
				} catch (RuntimeException _e) {
					Logger.getLogger("Minecraft").log(Level.SEVERE, "A scheduled task failed", _e);
				}
			}
		}
	}
}
