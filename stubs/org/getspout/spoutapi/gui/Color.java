// Stand-in for the Spout API's Color: red, green, blue and alpha from 0 to 1.
package org.getspout.spoutapi.gui;

public class Color {
	private final float r, g, b, a;

	public Color(float _r, float _g, float _b, float _a) {
		r = _r;
		g = _g;
		b = _b;
		a = _a;
	}

	public String toString() {
		return "rgba(" + r + "," + g + "," + b + "," + a + ")";
	}
}
