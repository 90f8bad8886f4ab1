// Stand-in for the Spout API's ScreenType: the screen that the client shows.
package org.getspout.spoutapi.gui;

public enum ScreenType { GAME_SCREEN, CHAT_SCREEN }
