// Stand-in for the Spout API's InGameHUD: a player's main screen and the widgets attached to it.
package org.getspout.spoutapi.gui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class InGameHUD {
	private final List<Widget> widgets = new ArrayList<Widget>();

	public void attachWidget(Plugin _plugin, Widget _widget) {
		widgets.add(_widget);
	}

	public void attachWidgets(Plugin _plugin, Widget[] _widgets) {
		widgets.addAll(Arrays.asList(_widgets));
	}

	public List<Widget> getAttachedWidgets() {
		return widgets;
	}
}
