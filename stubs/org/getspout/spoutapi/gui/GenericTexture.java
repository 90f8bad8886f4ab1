// Stand-in for the Spout API's GenericTexture: an image on the HUD, loaded by the client from an address.
package org.getspout.spoutapi.gui;

public class GenericTexture extends Widget {
	private final String url;

	public GenericTexture(String _url) {
		url = _url;
	}

	public String toString() {
		return "texture " + url + " " + super.toString();
	}
}
