// Stand-in for the Spout API's ContainerType: how a container lays out its children.
package org.getspout.spoutapi.gui;

public enum ContainerType { OVERLAY }
