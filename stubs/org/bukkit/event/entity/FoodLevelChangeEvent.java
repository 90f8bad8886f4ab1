// Stand-in for the Bukkit API's FoodLevelChangeEvent: a human's food bar is about to change.
package org.bukkit.event.entity;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;

public class FoodLevelChangeEvent extends Event {
	private final HumanEntity entity;
	private final int level;

	public FoodLevelChangeEvent(HumanEntity _entity, int _level) {
		entity = _entity;
		level = _level;
	}

	public HumanEntity getEntity() {
		return entity;
	}

	public int getFoodLevel() {
		return level;
	}
}
