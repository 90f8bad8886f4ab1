// Stand-in for the Spout API's RenderPriority: which widgets the client draws on top.
package org.getspout.spoutapi.gui;

public enum RenderPriority { Highest, Lowest }
