// Stand-in for the Spout API's Food: a material that is eaten from the hand.
package org.getspout.spoutapi.material;

public interface Food extends Material {
}
