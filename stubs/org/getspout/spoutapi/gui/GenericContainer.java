// Stand-in for the Spout API's GenericContainer: a HUD element that lays out child widgets.
package org.getspout.spoutapi.gui;

import java.util.ArrayList;
import java.util.List;

public class GenericContainer extends Widget {
	private final List<Widget> children = new ArrayList<Widget>();
	private ContainerType layout;

	public void addChild(Widget _child) {
		children.add(_child);
	}

	public List<Widget> getChildren() {
		return children;
	}

	public void setLayout(ContainerType _layout) {
		layout = _layout;
	}

	public String toString() {
		return "container " + layout + " " + super.toString();
	}
}
