// Stand-in for the Spout API's WidgetAnchor: the screen point that a widget's position is taken from.
package org.getspout.spoutapi.gui;

public enum WidgetAnchor { BOTTOM_CENTER, CENTER_RIGHT }
