// Stand-in for the Spout API's GenericLabel: a line of coloured text on the HUD.
package org.getspout.spoutapi.gui;

public class GenericLabel extends Widget {
	private String text = "";
	private Color color;
	private boolean auto;

	/** Width in pixels of the client's font, 6 to a character. */
	public static int getStringWidth(String _text) {
		return 6 * _text.length();
	}

	/** Height in pixels, 10 to a line. */
	public static int getStringHeight(String _text) {
		return 10 * _text.split("\n", -1).length;
	}

	public void setText(String _text) {
		text = _text;
	}

	public void setTextColor(Color _color) {
		color = _color;
	}

	public void setAuto(boolean _auto) {
		auto = _auto;
	}

	public String toString() {
		return "label \"" + text + "\" " + color + (auto ? " auto " : " ") + super.toString();
	}
}
