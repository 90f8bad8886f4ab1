/*
 * Drives the MOCGoodEats plug-in end to end. Each test starts a StandInServer in a JUnit temporary
 * folder, feeds it script lines such as "join bob" or "bob: /ge", and checks the text gathered in
 * one shared buffer. start, run and stop each clear that buffer first, so each returns only what
 * its own calls printed. Stored levels are read straight from the H2 database file, and HUD state
 * from the player's Spout main screen widgets.
 */
package moc.MOCGoodEats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import org.bukkit.event.player.PlayerQuitEvent;
import org.getspout.spoutapi.gui.Widget;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Each test plays lines on the stand-in server, in a fresh folder, with the plug-in loaded from its plugin.yml. */
class GoodEatsTest {
	@TempDir
	File dir;
	/**
	 * One buffer for every server this test starts; the PrintStream autoflushes, so toString sees
	 * every printed line as soon as the call returns.
	 */
	private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
	private StandInServer server;

	/** Starts the server with MOCDBLib at _dbversion; gives what the start printed. */
	private String start(String _dbversion) throws Exception {
		buf.reset();
		server = new StandInServer(dir, _dbversion, new PrintStream(buf, true));
		server.start();
		return buf.toString();
	}

	/** Plays the lines (starting the server with MOCDBLib 8 if none runs); gives what they printed. */
	private String run(String... _lines) throws Exception {
		// The server is null on first use and after stop(), so a later run starts a fresh server
		// that must reload its state from the database.
		if (server == null) {
			start("8");
		}
		buf.reset();
		for (String l : _lines) {
			server.run(l);
		}
		return buf.toString();
	}

	private String stop() {
		buf.reset();
		server.stop();
		// Clearing the field lets the next run start a new server and keeps tearDown from stopping
		// this one twice.
		server = null;
		return buf.toString();
	}

	@AfterEach
	void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	private void config(String _yaml) throws Exception {
		// Written before start so the plug-in reads it; saveDefaultConfig copies the jar's default
		// only when no config.yml exists.
		File f = new File(dir, "plugins/MOCGoodEats/config.yml");
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), _yaml);
	}

	private Connection db() throws Exception {
		// The same file and MySQL mode that DBConnector opens under MOCDBLib's data folder, so the
		// test reads what the plug-in wrote.
		return DriverManager.getConnection("jdbc:h2:file:" + new File(dir, "plugins/MOCDBLib/minecraft").getAbsolutePath() + ";MODE=MySQL");
	}

	/** The player's levels in the goodeats table, or null without a row. */
	private String row(String _name) throws Exception {
		try (Connection c = db(); PreparedStatement ps = c.prepareStatement("SELECT fruit, vegtable, grain, dairy, protein, junk FROM goodeats WHERE name=?")) {
			ps.setString(1, _name);
			ResultSet rs = ps.executeQuery();
			// Columns are joined with single spaces in table order, for example "42 100 100 100
			// 100 0" after fruit is set to 42.
			return rs.next() ? rs.getInt(1) + " " + rs.getInt(2) + " " + rs.getInt(3) + " " + rs.getInt(4) + " " + rs.getInt(5) + " " + rs.getInt(6) : null;
		}
	}

	private List<Widget> widgets(String _name) {
		// The cast assumes the server's players are SpoutPlayer objects; the list is the live one
		// attached to the main screen.
		return ((org.getspout.spoutapi.player.SpoutPlayer) server.getPlayer(_name)).getMainScreen().getAttachedWidgets();
	}

	private static long count(List<?> _items, String _regex) {
		// String.matches needs the whole toString to fit, which is why the patterns start and end
		// with ".*".
		return _items.stream().filter(i -> i.toString().matches(_regex)).count();
	}

	/**
	 * The status text of a new player, matching the row "100 100 100 100 100 0" that a join
	 * creates.
	 */
	private static final String FULL = "fruit:100 vegtable:100 grain:100 dairy:100 protein:100 junk:0";

	// /////////////////////////////////
	// What the plug-in does
	// /////////////////////////////////
	@Test
	void enableWritesConfigAndLogsInOnlinePlayers() throws Exception {
		assertTrue(start("8").contains("Creating default config file."));
		assertTrue(Files.readString(new File(dir, "plugins/MOCGoodEats/config.yml").toPath()).contains("togglekey: n"));
		// The reload comes after the join, so this status shows that enabling picks up players who
		// are already online.
		assertTrue(run("join bob", "reload", "ge status bob").contains("[console] bob " + FULL));
	}

	@Test
	void joinCreatesRowAndDrawsHud() throws Exception {
		String hud = run("join bob", "hud bob");
		assertEquals("100 100 100 100 100 0", row("bob"));
		List<Widget> w = widgets("bob");
		// Texture names ending in "_" before ".png" are counted apart from the others.
		assertEquals(15, count(w, "texture .*icon_[a-z]+\\.png.*"));
		assertEquals(12, count(w, "texture .*icon_[a-z]+_\\.png.*"));
		assertTrue(hud.contains("label \"+30% \""));
		assertFalse(hud.contains("container"));
	}

	@Test
	void leaveWritesRowAndTheNextJoinLoadsIt() throws Exception {
		// "op" grants the right that /ge set needs; setErrors shows a player without it is
		// refused.
		run("join bob op", "join amy op", "bob: /ge set fruit 42", "amy: /ge set junk 7");
		List<Widget> w = widgets("bob");
		run("quit bob", "kick amy");
		assertEquals("42 100 100 100 100 0", row("bob"));
		assertEquals("100 100 100 100 100 7", row("amy"));
		// The widget list was taken while bob was online, so this checks that leaving hides the
		// very widgets that were drawn.
		assertTrue(w.stream().noneMatch(Widget::isVisible));
		stop();
		// stop() cleared the server, so this run starts a new one and the 42 can only come from
		// bob's saved row.
		assertTrue(run("join bob", "ge status bob").contains("bob fruit:42 vegtable:100"));
	}

	@Test
	void eatingAddsTenTimesTheValueAndShowsThePlateForThreeSeconds() throws Exception {
		String out = run("join bob op", "ge set all 50 bob", "hold bob BREAD", "eat bob", "ge status bob", "hud bob");
		// Bread lifts grain from 50 to 80; junk reads 50 because "set all" includes junk.
		assertTrue(out.contains("bob fruit:50 vegtable:50 grain:80 dairy:50 protein:50 junk:50"));
		assertTrue(out.contains("container OVERLAY"));
		assertTrue(out.contains("label \"24%\" rgba(0.0,1.0,0.0,0.0)"));
		// The scheduler runs due tasks after each line, so after a 3.1 s wait the hide task has
		// run before "hud bob" prints.
		assertFalse(run("wait 3.1", "hud bob").contains("container"));
	}

	@Test
	void hungerTicksEveryGroupAndChangesTheSpeedBand() throws Exception {
		String out = run("join bob op", "ge set all 77 bob", "ge set junk 0 bob", "hunger bob", "ge status bob");
		assertTrue(out.contains("allow faster movement."));
		assertTrue(out.contains("fruit:77 vegtable:77 grain:77 dairy:77 protein:77 junk:0"));
		// Trace: the cookie lifts junk from 0 to 10, then one hunger tick takes each value down by
		// one, giving 76 and junk 9.
		out = run("hold bob COOKIE", "eat bob", "wait 2.3", "hunger bob", "ge status bob", "hud bob");
		assertTrue(out.contains("[bob] Your nutrition levels allow normal movement."));
		assertTrue(out.contains("fruit:76 vegtable:76 grain:76 dairy:76 protein:76 junk:9"));
		assertTrue(out.contains("walking multiplier 1.0,"));
	}

	@Test
	void toggleKeyShowsAndHidesThePlateOnTheGameScreenOnly() throws Exception {
		// A press while the chat screen is open is ignored; only a press on the game screen
		// toggles the plate.
		assertFalse(run("join bob", "key bob n chat", "hud bob").contains("container"));
		assertTrue(run("key bob n", "hud bob").contains("container"));
		assertFalse(run("key bob n", "hud bob").contains("container"));
	}

	@Test
	void creativeHidesIconsAndLabelAndSurvivalShowsThem() throws Exception {
		String hud = run("join bob", "gamemode bob creative", "hud bob");
		assertFalse(hud.contains("texture") || hud.contains("label"));
		hud = run("gamemode bob survival", "hud bob");
		assertTrue(hud.contains("icon_fruit.png") && hud.contains("label \"+30% \""));
	}

	@Test
	void statusShowsTheLevels() throws Exception {
		String out = run("join bob", "bob: /ge", "bob: /ge status bob", "bob: /ge status BOB", "ge status bob");
		// Splitting with limit -1 keeps trailing pieces, so the piece count minus one is the
		// number of matches; BOB finds bob, too.
		assertEquals(3, out.split("\\[bob\\] bob " + FULL, -1).length - 1);
		assertTrue(out.contains("[console] bob " + FULL));
	}

	@Test
	void setChangesLevelsAndTheFoodBar() throws Exception {
		// "half" sets amy's fruit to 50, and "hunger full" fills bob's food bar to 20.
		String out = run("join bob op", "join amy", "bob: /ge set fruit half amy", "bob: /ge set all 60", "ge set hunger full bob",
				"ge status amy", "ge status bob", "hud bob");
		assertTrue(out.contains("amy fruit:50 vegtable:100"));
		assertTrue(out.contains("bob fruit:60 vegtable:60 grain:60 dairy:60 protein:60 junk:60"));
		assertTrue(out.contains("food bar 20"));
		assertTrue(run("ge set all 35 bob", "hud bob").contains("food bar 7"));
	}

	@Test
	void tickTakesOneFromTheSender() throws Exception {
		// Without a name, the tick applies to the sender, so each group falls from 100 to 99 and
		// junk stays 0.
		assertTrue(run("join bob op", "bob: /ge tick", "bob: /ge").contains("fruit:99 vegtable:99 grain:99 dairy:99 protein:99 junk:0"));
	}

	@Test
	void debugOnAndOff() throws Exception {
		String out = run("join bob", "ge debugon", "bob: /ge");
		assertTrue(out.contains("[console] Debugging on") && out.contains("[INFO] [MOCGoodEats] Command ge"));
		run("ge debugoff");
		assertFalse(run("bob: /ge").contains("Command ge"));
	}

	@Test
	void reloadCreatesTheTableAndRebuildsTheFoodTable() throws Exception {
		// No lines, only a start, so the table exists before it is dropped.
		run();
		try (Connection c = db()) {
			c.createStatement().execute("DROP TABLE goodeats");
		}
		// allfoods is static and outlives the server, so it is emptied by hand to prove that
		// reload refills it.
		Model.allfoods.clear();
		run("ge reload", "join bob");
		assertEquals("100 100 100 100 100 0", row("bob"));
		assertNotNull(Model.getFoodTypeAndValue("Bread"));
	}

	@Test
	void txtxAndTxtyMoveTheLabel() throws Exception {
		assertTrue(run("join bob", "bob: /ge txtx 5", "bob: /ge txty 7", "key bob n", "hud bob")
				.contains("label \"Press 'n' for nutrition\" rgba(0.0,1.0,0.0,0.0) auto at 5,7"));
		String out = run("bob: /ge txtx", "bob: /ge txty seven");
		// A missing or non-numeric coordinate must give the usage error, never an internal error.
		assertEquals(2, out.split("\\[bob\\] Error: Unknown command", -1).length - 1);
		assertFalse(out.contains("internal error"));
	}

	@Test
	void helpShowsTheUsageAndAnUnknownWordAnError() throws Exception {
		String out = run("ge help", "ge ?");
		assertEquals(2, out.split("/ge tick - one hunger tick", -1).length - 1);
		assertFalse(out.contains("Error"));
		out = run("ge foo");
		assertTrue(out.contains("[console] Error: Unknown command") && out.contains("[console] /ge [status [player]]"));
	}

	@Test
	void configFoodsAddAndReplaceFoods() throws Exception {
		// Bread is replaced and dirt added (the group "Fruit" matches case-insensitively); rock,
		// sand and pie are rejected with the messages below.
		config("togglekey: n\nfoods:\n  bread:\n    foodgroup: junk\n    nutrition: 5\n  dirt:\n    foodgroup: Fruit\n    nutrition: 2\n"
				+ "  rock:\n    foodgroup: stone\n    nutrition: 1\n  sand:\n    nutrition: 1\n  pie:\n    foodgroup: grain\n");
		String log = start("8");
		assertTrue(log.contains("for food 'rock' unknown foodgroup 'stone'."));
		assertTrue(log.contains("for food 'sand' missing 'foodgroup' option"));
		assertTrue(log.contains("for food 'pie' missing 'nutrition' option"));
		assertTrue(log.contains("... added 1 and updated 1 food entries."));
		assertEquals(PlayerGoodEats.FOODTYPE.FRUIT, Model.getFoodTypeAndValue("DIRT").ft);
		assertNull(Model.getFoodTypeAndValue("rock"));
		// Bread now counts as junk worth 5, so junk goes from 0 to 50 while grain stays at 100.
		assertTrue(run("join bob", "hold bob BREAD", "eat bob", "ge status bob").contains("grain:100 dairy:100 protein:100 junk:50"));
	}

	@Test
	void disableWritesEveryPlayerAndAFailedEnableStopsQuietly() throws Exception {
		run("join bob op", "bob: /ge set dairy 33");
		List<Widget> w = widgets("bob");
		stop();
		assertEquals("100 100 100 33 100 0", row("bob"));
		assertTrue(w.stream().noneMatch(Widget::isVisible));
		// With no MOCDBLib the enable fails; stopping afterwards must still log nothing severe.
		start("none");
		assertFalse(stop().contains("SEVERE"));
	}

	// /////////////////////////////////
	// Error paths and rules
	// /////////////////////////////////
	@Test
	void enableRefusesAMissingOrOldMOCDBLib() throws Exception {
		// Each refused version must log a severe error and draw no HUD, unlike the "8" that run
		// uses by default.
		for (String v : new String[] { "none", "7", "8.1" }) {
			assertTrue(start(v).contains("[SEVERE] [MOCGoodEats]"), v);
			assertFalse(run("join bob", "hud bob").contains("label"), v);
			stop();
		}
	}

	@Test
	void eatingRules() throws Exception {
		// capped at 100; cake counts on the interact alone; a food outside the table changes nothing
		String out = run("join bob op", "ge set grain 90 bob", "hold bob BREAD", "eat bob", "hold bob CAKE", "eat bob",
				"hold bob DIRT", "eat bob", "ge status bob");
		// Trace: grain 90 plus 30 is capped at 100, cake adds 10 junk, and dirt is not in the food
		// table.
		assertTrue(out.contains("bob fruit:100 vegtable:100 grain:100 dairy:100 protein:100 junk:10"));
	}

	@Test
	void levelsStopAtZeroAndLowLevelsSlowThePlayer() throws Exception {
		String out = run("join bob op", "ge set all 0 bob", "hold bob CAKE", "eat bob", "wait 2.3", "hunger bob", "ge status bob", "hud bob");
		assertTrue(out.contains("allow slowed movement."));
		assertTrue(out.contains("fruit:0 vegtable:0 grain:0 dairy:0 protein:0 junk:9"));
		// Even with junk at 100, levels at zero keep the slowed multiplier of 0.7.
		assertTrue(out.contains("walking multiplier 0.7,"));
		assertTrue(run("ge set junk 100 bob", "hud bob").contains("walking multiplier 0.7,"));
	}

	@Test
	void statusErrors() throws Exception {
		String out = run("join amy", "ge", "amy: /ge status bob", "ge status nobody", "ge status bob amy");
		// The console has no levels of its own, so a bare "ge" is refused before the name lookup
		// fails.
		assertTrue(out.contains("[console] Command usage only accessible by online players\n[console] Unknown player"));
		assertTrue(out.contains("[amy] [MOCGoodEats] no moc.MOCGoodEats.Admin permission for amy.\n[amy] Unknown player"));
		assertTrue(out.contains("[console] Could not find player 'nobody'"));
		assertTrue(out.contains("[console] unknown name\n[console] Unknown player"));
	}

	@Test
	void setErrors() throws Exception {
		String out = run("join bob", "ge set fruit lots bob", "ge set meat 50 bob", "bob: /ge set fruit 50");
		assertTrue(out.contains("[console] Bad amount type. Use a number from 0-100"));
		assertTrue(out.contains("[console] Unknown food type. Try: hunger or [FRUIT, VEGTABLE, GRAIN, DAIRY, PROTEIN, JUNK]"));
		assertTrue(out.contains("[bob] [MOCGoodEats] no moc.MOCGoodEats.Admin permission for bob.\n[bob] Error: Unknown command"));
		assertTrue(run("ge status bob").contains(FULL));
		// The quit event is fired directly, so the server still knows bob while the plug-in drops
		// his entry, and set finds no entry for him.
		server.getPluginManager().callEvent(new PlayerQuitEvent(server.getPlayer("bob")));
		assertTrue(run("ge set fruit 50 bob").contains("[console] No entry for player bob"));
	}
}
