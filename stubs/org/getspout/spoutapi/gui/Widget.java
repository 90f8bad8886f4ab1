// Stand-in for the Spout API's Widget: a HUD element that keeps its place, size and visibility.
package org.getspout.spoutapi.gui;

/**
 * Setters only store the value for toString; unlike Spout, nothing is sent to a client.
 */
public class Widget {
	private int x, y, width, height;
	private boolean visible = true;
	private WidgetAnchor anchor;
	private RenderPriority priority;

	public Widget setX(int _x) {
		x = _x;
		return this;
	}

	public Widget setY(int _y) {
		y = _y;
		return this;
	}

	public Widget setWidth(int _width) {
		width = _width;
		return this;
	}

	public Widget setHeight(int _height) {
		height = _height;
		return this;
	}

	public Widget setAnchor(WidgetAnchor _anchor) {
		anchor = _anchor;
		return this;
	}

	public Widget setPriority(RenderPriority _priority) {
		priority = _priority;
		return this;
	}

	public Widget setVisible(boolean _visible) {
		visible = _visible;
		return this;
	}

	public boolean isVisible() {
		return visible;
	}

	public String toString() {
		return "at " + x + "," + y + " size " + width + "x" + height + ((anchor == null) ? "" : " " + anchor)
				+ ((priority == null) ? "" : " " + priority);
	}
}
