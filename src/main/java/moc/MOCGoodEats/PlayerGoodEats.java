/*
 * Tracks one player's nutrition in six food categories and reflects it in that player's Spout HUD
 * and walking speed. Stored levels come in through the constructor, and the constructor builds
 * every widget up front. setFoodEaten, hungerTick and setNutrition change the nutrition array and
 * then call updateHungerGUI, which turns the levels into a weighted score. That score sets the
 * icon visibility, the plate labels, the speed label and the walking multiplier. The plate overlay
 * is shown while popupcount is above zero or while the 'n' toggle is on, and close() saves through
 * Model before dropping the icon widgets.
 */
package moc.MOCGoodEats;

import java.util.Date;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.getspout.spoutapi.gui.Color;
import org.getspout.spoutapi.gui.ContainerType;
import org.getspout.spoutapi.gui.GenericContainer;
import org.getspout.spoutapi.gui.GenericLabel;
import org.getspout.spoutapi.gui.GenericTexture;
import org.getspout.spoutapi.gui.InGameHUD;
import org.getspout.spoutapi.gui.RenderPriority;
import org.getspout.spoutapi.gui.Widget;
import org.getspout.spoutapi.gui.WidgetAnchor;
import org.getspout.spoutapi.player.SpoutPlayer;

public class PlayerGoodEats {

	/**
	 * The ordinal of each constant indexes nutrition, FOODFRAC, hudnut, gpicons and hudnutdark, so
	 * the order of the constants is part of the data layout.
	 */
	public static enum FOODTYPE { FRUIT, VEGTABLE, GRAIN, DAIRY, PROTEIN, JUNK};
	
	/**
	 * SLOWED, NORMAL and FASTER match the three score bands in _updateHungerGUI: below 30, 30 to
	 * 90, and above 90.
	 */
	protected static enum MOVESPEED { SLOWED, NORMAL, FASTER }
	
	/**
	 * Score weights indexed by FOODTYPE ordinal. Every category is capped at 100, so the non-junk
	 * maximum is 20+30+30+20+20 = 120. A weight above 0.25 (VEGTABLE and GRAIN) also marks a
	 * category as owning a third HUD icon, and JUNK's 0 makes its plate label always read 0%.
	 */
	public static float[] FOODFRAC = { 0.2f, 0.3f, 0.3f, 0.2f, 0.2f, 0.0f };
	
	//each value may not be above 100 and will degrade every turn.
	protected int[] nutrition;
	
	protected String lastfoodconsumed;
	
	/**
	 * The same object is also held as a SpoutPlayer in sp, so it must be a SpoutPlayer or the
	 * constructor's casts throw.
	 */
	protected Player player;
	
	protected boolean isdirty;
	protected int dbid;
	
	/**
	 * The speed band last reported to the player, so the chat message is sent only when the band
	 * changes; it starts at NORMAL.
	 */
	protected MOVESPEED movestatus;
	
	protected SpoutPlayer sp;
	
	/**
	 * When set, updateHungerGUI does nothing, but updateHungerGUIOnGameModeChange still redraws.
	 */
	protected boolean GUIPaused = false;
	
	protected GenericLabel presstext;
	
	/**
	 * Lit and dark icon rows per category. For each slot a lit and a dark texture sit at the same
	 * position, and visibility picks which one shows.
	 */
	protected GenericTexture[][] hudnut;
	protected GenericTexture[][] hudnutdark;
	
	protected GenericLabel speedlabel;

	/**
	 * Delegates creation entirely to Model.createPlayer.
	 */
	public static PlayerGoodEats createNewPlayerGoodEats(Player _p) {
		return Model.createPlayer(_p);
	}
	
	private GenericContainer invcont;
	
	private GenericContainer goodplates;
	
	private GenericLabel[] gpicons;
	
	/**
	 * These offsets are read only in the constructor, so changing them affects only players built
	 * afterwards.
	 */
	public static int hudxoff = -110;
	public static int hudyoff = -10;
	
	/**
	 * Takes stored values for one player: the database id and the six levels in enum order fruit,
	 * vegtable, grain, dairy, protein, junk.
	 */
	public static PlayerGoodEats loadPlayerGoodEats(Player _player, int _id,
			int _f, int _v, int _g,
			int _d, int _p, int _j) {
		return new PlayerGoodEats(_player, _id, _f, _v, _g, _d, _p, _j);
	}
	
	/**
	 * Builds all widgets and attaches them to the main screen immediately, hidden or not, so later
	 * updates only toggle visibility and text. The levels are stored as given, with no clamp to
	 * 0..100.
	 */
	protected PlayerGoodEats(Player _player, int _id, int _f, int _v, int _g,
			int _d, int _p, int _j) {
		InGameHUD hud = ((SpoutPlayer)_player).getMainScreen();
		
		this.player = _player;
		this.sp = (SpoutPlayer)_player;
		
		nutrition = new int[FOODTYPE.values().length];
		nutrition[FOODTYPE.FRUIT.ordinal()] = _f;
		nutrition[FOODTYPE.VEGTABLE.ordinal()] = _v;
		nutrition[FOODTYPE.GRAIN.ordinal()] = _g;
		nutrition[FOODTYPE.DAIRY.ordinal()] = _d;
		nutrition[FOODTYPE.PROTEIN.ordinal()] = _p;
		nutrition[FOODTYPE.JUNK.ordinal()] = _j;
		
		movestatus = MOVESPEED.NORMAL;
		
		this.isdirty = false;
		
		this.dbid = _id;
		
		// Icon x is 20 + 8*slot. Both counters start at 0 and advance together through FRUIT to
		// PROTEIN, so lit and dark icons for slot k share x: slot 0 is at 20, slot 11 at 108. Junk
		// then takes slots 12 to 14, at x 116, 124 and 132.
		final int basexoffset = 20;
		final int basexinc = 8;
		final int baseyoffset = -55;
		
		int i = 0;
		int ii = 0;
		
		hudnut = new GenericTexture[FOODTYPE.values().length][];
		// Dark icons get one row fewer than the enum because JUNK has none. This relies on JUNK
		// being the last constant, so hudnutdark must never be indexed with JUNK's ordinal;
		// close() and the update loop both avoid it.
		hudnutdark = new GenericTexture[FOODTYPE.values().length-1][];
		
		//FRUIT (2)
		hudnut[FOODTYPE.FRUIT.ordinal()] = new GenericTexture[2];
		hudnutdark[FOODTYPE.FRUIT.ordinal()] = new GenericTexture[2];
		
		// Each icon is 16 wide but only 8 apart, so neighbours overlap by half.
		hudnut[FOODTYPE.FRUIT.ordinal()][0] = new GenericTexture(Model.getBaseImageURL() + "icon_fruit.png");
		hudnut[FOODTYPE.FRUIT.ordinal()][0].setWidth(16).setHeight(16)
			.setX(basexoffset + basexinc * i++).setY(baseyoffset)
		 	.setAnchor(WidgetAnchor.BOTTOM_CENTER);
		
		hudnut[FOODTYPE.FRUIT.ordinal()][1] = new GenericTexture(Model.getBaseImageURL() + "icon_fruit.png");
		hudnut[FOODTYPE.FRUIT.ordinal()][1].setWidth(16).setHeight(16)
			.setX(basexoffset + basexinc * i++).setY(baseyoffset)
			.setAnchor(WidgetAnchor.BOTTOM_CENTER);
		
		// Dark icons use the same file name with a trailing underscore and the same slot counter
		// ii.
		hudnutdark[FOODTYPE.FRUIT.ordinal()][0] = new GenericTexture(Model.getBaseImageURL() + "icon_fruit_.png");
		hudnutdark[FOODTYPE.FRUIT.ordinal()][0].setWidth(16).setHeight(16)
			.setX(basexoffset + basexinc * ii++).setY(baseyoffset)
		 	.setAnchor(WidgetAnchor.BOTTOM_CENTER);
		
		hudnutdark[FOODTYPE.FRUIT.ordinal()][1] = new GenericTexture(Model.getBaseImageURL() + "icon_fruit_.png");
		hudnutdark[FOODTYPE.FRUIT.ordinal()][1].setWidth(16).setHeight(16)
			.setX(basexoffset + basexinc * ii++).setY(baseyoffset)
			.setAnchor(WidgetAnchor.BOTTOM_CENTER);
		
		//VEGTABLE (3)
		hudnut[FOODTYPE.VEGTABLE.ordinal()] = new GenericTexture[3];
		hudnutdark[FOODTYPE.VEGTABLE.ordinal()] = new GenericTexture[3];
		
		hudnut[FOODTYPE.VEGTABLE.ordinal()][0] = new GenericTexture(Model.getBaseImageURL() + "icon_vegtable.png");
		hudnut[FOODTYPE.VEGTABLE.ordinal()][0].setWidth(16).setHeight(16)
			.setX(basexoffset + basexinc * i++).setY(baseyoffset)
			.setAnchor(WidgetAnchor.BOTTOM_CENTER);
		
		hudnut[FOODTYPE.VEGTABLE.ordinal()][1] = new GenericTexture(Model.getBaseImageURL() + "icon_vegtable.png");
		hudnut[FOODTYPE.VEGTABLE.ordinal()][1].setWidth(16).setHeight(16)
			.setX(basexoffset + basexinc * i++).setY(baseyoffset)
			.setAnchor(WidgetAnchor.BOTTOM_CENTER);
		
		hudnut[FOODTYPE.VEGTABLE.ordinal()][2] = new GenericTexture(Model.getBaseImageURL() + "icon_vegtable.png");
		hudnut[FOODTYPE.VEGTABLE.ordinal()][2].setWidth(16).setHeight(16)
			.setX(basexoffset + basexinc * i++).setY(baseyoffset)
			.setAnchor(WidgetAnchor.BOTTOM_CENTER);
		
		//dark
		hudnutdark[FOODTYPE.VEGTABLE.ordinal()][0] = new GenericTexture(Model.getBaseImageURL() + "icon_vegtable_.png");
		hudnutdark[FOODTYPE.VEGTABLE.ordinal()][0].setWidth(16).setHeight(16)
			.setX(basexoffset + basexinc * ii++).setY(baseyoffset)
			.setAnchor(WidgetAnchor.BOTTOM_CENTER);
		
		hudnutdark[FOODTYPE.VEGTABLE.ordinal()][1] = new GenericTexture(Model.getBaseImageURL() + "icon_vegtable_.png");
		hudnutdark[FOODTYPE.VEGTABLE.ordinal()][1].setWidth(16).setHeight(16)
			.setX(basexoffset + basexinc * ii++).setY(baseyoffset)
			.setAnchor(WidgetAnchor.BOTTOM_CENTER);
		
		hudnutdark[FOODTYPE.VEGTABLE.ordinal()][2] = new GenericTexture(Model.getBaseImageURL() + "icon_vegtable_.png");
		hudnutdark[FOODTYPE.VEGTABLE.ordinal()][2].setWidth(16).setHeight(16)
			.setX(basexoffset + basexinc * ii++).setY(baseyoffset)
			.setAnchor(WidgetAnchor.BOTTOM_CENTER);
		
		//GRAIN (3)
		hudnut[FOODTYPE.GRAIN.ordinal()] = new GenericTexture[3];
		hudnutdark[FOODTYPE.GRAIN.ordinal()] = new GenericTexture[3];
		
		hudnut[FOODTYPE.GRAIN.ordinal()][0] = new GenericTexture(Model.getBaseImageURL() + "icon_grain.png");
		hudnut[FOODTYPE.GRAIN.ordinal()][0].setWidth(16).setHeight(16)
			.setX(basexoffset + basexinc * i++).setY(baseyoffset)
		 	.setAnchor(WidgetAnchor.BOTTOM_CENTER);
		
		hudnut[FOODTYPE.GRAIN.ordinal()][1] = new GenericTexture(Model.getBaseImageURL() + "icon_grain.png");
		hudnut[FOODTYPE.GRAIN.ordinal()][1].setWidth(16).setHeight(16)
			.setX(basexoffset + basexinc * i++).setY(baseyoffset)
			.setAnchor(WidgetAnchor.BOTTOM_CENTER);
		
		hudnut[FOODTYPE.GRAIN.ordinal()][2] = new GenericTexture(Model.getBaseImageURL() + "icon_grain.png");
		hudnut[FOODTYPE.GRAIN.ordinal()][2].setWidth(16).setHeight(16)
			.setX(basexoffset + basexinc * i++).setY(baseyoffset)
			.setAnchor(WidgetAnchor.BOTTOM_CENTER);
		
		//dark
		hudnutdark[FOODTYPE.GRAIN.ordinal()][0] = new GenericTexture(Model.getBaseImageURL() + "icon_grain_.png");
		hudnutdark[FOODTYPE.GRAIN.ordinal()][0].setWidth(16).setHeight(16)
			.setX(basexoffset + basexinc * ii++).setY(baseyoffset)
			.setAnchor(WidgetAnchor.BOTTOM_CENTER);
		
		hudnutdark[FOODTYPE.GRAIN.ordinal()][1] = new GenericTexture(Model.getBaseImageURL() + "icon_grain_.png");
		hudnutdark[FOODTYPE.GRAIN.ordinal()][1].setWidth(16).setHeight(16)
			.setX(basexoffset + basexinc * ii++).setY(baseyoffset)
			.setAnchor(WidgetAnchor.BOTTOM_CENTER);
		
		hudnutdark[FOODTYPE.GRAIN.ordinal()][2] = new GenericTexture(Model.getBaseImageURL() + "icon_grain_.png");
		hudnutdark[FOODTYPE.GRAIN.ordinal()][2].setWidth(16).setHeight(16)
			.setX(basexoffset + basexinc * ii++).setY(baseyoffset)
			.setAnchor(WidgetAnchor.BOTTOM_CENTER);
		
		//DAIRY (2)
		hudnut[FOODTYPE.DAIRY.ordinal()] = new GenericTexture[2];
		hudnutdark[FOODTYPE.DAIRY.ordinal()] = new GenericTexture[2];
		
		hudnut[FOODTYPE.DAIRY.ordinal()][0] = new GenericTexture(Model.getBaseImageURL() + "icon_dairy.png");
		hudnut[FOODTYPE.DAIRY.ordinal()][0].setWidth(16).setHeight(16)
			.setX(basexoffset + basexinc * i++).setY(baseyoffset)
			.setAnchor(WidgetAnchor.BOTTOM_CENTER);
		
		hudnut[FOODTYPE.DAIRY.ordinal()][1] = new GenericTexture(Model.getBaseImageURL() + "icon_dairy.png");
		hudnut[FOODTYPE.DAIRY.ordinal()][1].setWidth(16).setHeight(16)
			.setX(basexoffset + basexinc * i++).setY(baseyoffset)
			.setAnchor(WidgetAnchor.BOTTOM_CENTER);
		
		//dark
		hudnutdark[FOODTYPE.DAIRY.ordinal()][0] = new GenericTexture(Model.getBaseImageURL() + "icon_dairy_.png");
		hudnutdark[FOODTYPE.DAIRY.ordinal()][0].setWidth(16).setHeight(16)
			.setX(basexoffset + basexinc * ii++).setY(baseyoffset)
			.setAnchor(WidgetAnchor.BOTTOM_CENTER);
		
		hudnutdark[FOODTYPE.DAIRY.ordinal()][1] = new GenericTexture(Model.getBaseImageURL() + "icon_dairy_.png");
		hudnutdark[FOODTYPE.DAIRY.ordinal()][1].setWidth(16).setHeight(16)
			.setX(basexoffset + basexinc * ii++).setY(baseyoffset)
			.setAnchor(WidgetAnchor.BOTTOM_CENTER);
		
		//PROTEIN (2)
		hudnut[FOODTYPE.PROTEIN.ordinal()] = new GenericTexture[2];
		hudnutdark[FOODTYPE.PROTEIN.ordinal()] = new GenericTexture[2];
		
		hudnut[FOODTYPE.PROTEIN.ordinal()][0] = new GenericTexture(Model.getBaseImageURL() + "icon_protein.png");
		hudnut[FOODTYPE.PROTEIN.ordinal()][0].setWidth(16).setHeight(16)
			.setX(basexoffset + basexinc * i++).setY(baseyoffset)
			.setAnchor(WidgetAnchor.BOTTOM_CENTER);
		
		hudnut[FOODTYPE.PROTEIN.ordinal()][1] = new GenericTexture(Model.getBaseImageURL() + "icon_protein.png");
		hudnut[FOODTYPE.PROTEIN.ordinal()][1].setWidth(16).setHeight(16)
			.setX(basexoffset + basexinc * i++).setY(baseyoffset)
			.setAnchor(WidgetAnchor.BOTTOM_CENTER);
		
		//dark
		hudnutdark[FOODTYPE.PROTEIN.ordinal()][0] = new GenericTexture(Model.getBaseImageURL() + "icon_protein_.png");
		hudnutdark[FOODTYPE.PROTEIN.ordinal()][0].setWidth(16).setHeight(16)
			.setX(basexoffset + basexinc * ii++).setY(baseyoffset)
			.setAnchor(WidgetAnchor.BOTTOM_CENTER);
		
		hudnutdark[FOODTYPE.PROTEIN.ordinal()][1] = new GenericTexture(Model.getBaseImageURL() + "icon_protein_.png");
		hudnutdark[FOODTYPE.PROTEIN.ordinal()][1].setWidth(16).setHeight(16)
			.setX(basexoffset + basexinc * ii++).setY(baseyoffset)
			.setAnchor(WidgetAnchor.BOTTOM_CENTER);
		
		//JUNK (3)
		hudnut[FOODTYPE.JUNK.ordinal()] = new GenericTexture[3];
		
		// Junk icons continue the lit counter at slots 12 to 14 and have no dark counterparts;
		// when hidden, their slots are simply empty.
		hudnut[FOODTYPE.JUNK.ordinal()][0] = new GenericTexture(Model.getBaseImageURL() + "icon_junk.png");
		hudnut[FOODTYPE.JUNK.ordinal()][0].setWidth(16).setHeight(16)
			.setX(basexoffset + basexinc * i++).setY(baseyoffset)
			.setAnchor(WidgetAnchor.BOTTOM_CENTER);
		
		hudnut[FOODTYPE.JUNK.ordinal()][1] = new GenericTexture(Model.getBaseImageURL() + "icon_junk.png");
		hudnut[FOODTYPE.JUNK.ordinal()][1].setWidth(16).setHeight(16)
			.setX(basexoffset + basexinc * i++).setY(baseyoffset)
			.setAnchor(WidgetAnchor.BOTTOM_CENTER);
		
		hudnut[FOODTYPE.JUNK.ordinal()][2] = new GenericTexture(Model.getBaseImageURL() + "icon_junk.png");
		hudnut[FOODTYPE.JUNK.ordinal()][2].setWidth(16).setHeight(16)
			.setX(basexoffset + basexinc * i++).setY(baseyoffset)
			.setAnchor(WidgetAnchor.BOTTOM_CENTER);
		
		// Attaches all 15 lit icons and then, below, the 12 dark ones; none is hidden yet, so the
		// first update decides which of each pair shows.
		hud.attachWidgets(MOCGoodEats.core, new Widget[] { 
				hudnut[FOODTYPE.FRUIT.ordinal()][0], hudnut[FOODTYPE.FRUIT.ordinal()][1],
				
				hudnut[FOODTYPE.VEGTABLE.ordinal()][0], hudnut[FOODTYPE.VEGTABLE.ordinal()][1], hudnut[FOODTYPE.VEGTABLE.ordinal()][2],
				hudnut[FOODTYPE.GRAIN.ordinal()][0], hudnut[FOODTYPE.GRAIN.ordinal()][1], hudnut[FOODTYPE.GRAIN.ordinal()][2],
				
				hudnut[FOODTYPE.DAIRY.ordinal()][0], hudnut[FOODTYPE.DAIRY.ordinal()][1],
				hudnut[FOODTYPE.PROTEIN.ordinal()][0], hudnut[FOODTYPE.PROTEIN.ordinal()][1],
				
				hudnut[FOODTYPE.JUNK.ordinal()][0], hudnut[FOODTYPE.JUNK.ordinal()][1],
				hudnut[FOODTYPE.JUNK.ordinal()][2],
		});
		
		hud.attachWidgets(MOCGoodEats.core, new Widget[] { 
				hudnutdark[FOODTYPE.FRUIT.ordinal()][0], hudnutdark[FOODTYPE.FRUIT.ordinal()][1],
				
				hudnutdark[FOODTYPE.VEGTABLE.ordinal()][0], hudnutdark[FOODTYPE.VEGTABLE.ordinal()][1], hudnutdark[FOODTYPE.VEGTABLE.ordinal()][2],
				hudnutdark[FOODTYPE.GRAIN.ordinal()][0], hudnutdark[FOODTYPE.GRAIN.ordinal()][1], hudnutdark[FOODTYPE.GRAIN.ordinal()][2],
				
				hudnutdark[FOODTYPE.DAIRY.ordinal()][0], hudnutdark[FOODTYPE.DAIRY.ordinal()][1],
				hudnutdark[FOODTYPE.PROTEIN.ordinal()][0], hudnutdark[FOODTYPE.PROTEIN.ordinal()][1],
		});
		
		// Shows the speed change text; the placeholder is replaced on every update, which also
		// resizes the label to the new text.
		speedlabel = new GenericLabel();
		speedlabel.setText("blah");
		speedlabel.setAuto(true);
		speedlabel.setAnchor(WidgetAnchor.BOTTOM_CENTER);
		speedlabel.setY(baseyoffset + 5).setX(-5);
		
		speedlabel.setTextColor( new Color( 0.0f, 1.0f, 0.0f, 0.0f ) );
		speedlabel.setWidth(GenericLabel.getStringWidth("blah"));
		speedlabel.setHeight(GenericLabel.getStringHeight("blah"));
		
		hud.attachWidget(MOCGoodEats.core, speedlabel );
		
		//RADIAL STUFF
		final int basew = 100;
		final int baseh = 100;
		
		// An overlay container holding the plate picture; it is positioned from hudxoff and
		// hudyoff and is vertically centred by subtracting half its height.
		goodplates = new GenericContainer();
		
		goodplates.setWidth(basew).setHeight(baseh);
		
		goodplates.setAnchor(WidgetAnchor.CENTER_RIGHT);
		goodplates.setX(hudxoff).setY(hudyoff-(baseh/2));
		
		goodplates.setLayout(ContainerType.OVERLAY);
		
		GenericTexture gt = new GenericTexture("http://www.choosemyplate.gov/images/MyPlateImages/JPG/myplate_white.jpg");
		gt.setPriority(RenderPriority.Highest);
		gt.setWidth(basew).setHeight(baseh);
		goodplates.addChild(gt);
		
		presstext = new GenericLabel();
		String glt = "Press 'n' for nutrition";
		presstext.setText(glt);
		presstext.setAuto(true);
		presstext.setAnchor(WidgetAnchor.CENTER_RIGHT);
		// Right-aligns the hint against the plate. With the defaults hudxoff -110 and hudyoff -10,
		// x is 110 - 110 minus the text width, and y is 50 - 6 + 10 - 10 = 44.
		presstext.setX(-GenericLabel.getStringWidth(glt) + hudxoff + 110).setY(baseh/2 - 6 + 10 + hudyoff);
		
		presstext.setTextColor( new Color( 0.0f, 1.0f, 0.0f, 0.0f ) );
		presstext.setPriority(RenderPriority.Lowest);
		presstext.setVisible(false);
		presstext.setWidth(GenericLabel.getStringWidth(glt));
		presstext.setHeight(GenericLabel.getStringHeight(glt));
		hud.attachWidget(MOCGoodEats.core, presstext );
		
		// One percentage label per category, starting with placeholder text i*10% and hidden. Each
		// update rewrites the text and width, and setGoodPlatesVisibility shows them.
		gpicons = new GenericLabel[FOODTYPE.values().length];
		for(i=0;i<FOODTYPE.values().length;i++) {
			String itext = (i*10) + "%";
			gpicons[i] = new GenericLabel();
			gpicons[i].setText(itext);
			gpicons[i].setAuto(true);
			gpicons[i].setAnchor(WidgetAnchor.CENTER_RIGHT);
			gpicons[i].setTextColor( new Color( 0.0f, 1.0f, 0.0f, 0.0f ) );
			gpicons[i].setPriority(RenderPriority.Lowest);
			
			gpicons[i].setVisible(false);
			gpicons[i].setWidth(GenericLabel.getStringWidth(itext));
			gpicons[i].setHeight(GenericLabel.getStringHeight(itext));
			hud.attachWidget(MOCGoodEats.core, gpicons[i] );
		}
		
		// Places five labels over their areas of the plate; JUNK's label gets no position here.
		gpicons[FOODTYPE.FRUIT.ordinal()]
				.setX(hudxoff + 10).setY(hudyoff - 45);
		gpicons[FOODTYPE.VEGTABLE.ordinal()]
				.setX(hudxoff + 10).setY(hudyoff + 20);
		gpicons[FOODTYPE.GRAIN.ordinal()]
				.setX(hudxoff + 60).setY(hudyoff - 45);
		gpicons[FOODTYPE.PROTEIN.ordinal()]
				.setX(hudxoff + 65).setY(hudyoff + 20);
		gpicons[FOODTYPE.DAIRY.ordinal()]
				.setX(hudxoff + 80).setY(hudyoff - 10);
		
		hud.attachWidget(MOCGoodEats.core, goodplates );
		
		goodplates.setVisible(false);
	}
	
	/**
	 * Also stamps the time, so getLastConsumeTime reports when this name was set rather than when
	 * setFoodEaten applied it.
	 */
	public void setLastFoodConsumed(String _f) { 
		lastfoodconsumed = _f;
		this.consumetime = new Date();
	}
	
	public String getLastFoodConsumed() { return lastfoodconsumed; }
	
	private Date consumetime = null;
	public Date getLastConsumeTime() { return consumetime; }
	
	//apply the last consumed food to the nutrition levels and briefly show the plate
	public void setFoodEaten() {
		// Calls toLowerCase on the stored name, so setLastFoodConsumed must have run first. If
		// Model knows no item for the name, ft stays JUNK and val stays -1, nothing is added, and
		// the plate still pops up.
		String fn = getLastFoodConsumed().toLowerCase();
		FOODTYPE ft = FOODTYPE.JUNK;
		int val = -1;
		
		MOCGoodEats.DLOG("set Food Eatten " + fn);
		Model.GEFoodItem item = Model.getFoodTypeAndValue(fn);
			
			if(item != null) {
				ft = item.ft;
				val = item.nutrition;
				// Each point of item nutrition is worth 10 levels, capped at 100. For example,
				// value 3 on a fruit level of 85 gives 115, which is stored as 100.
				nutrition[ft.ordinal()] += item.nutrition*10;
				if(nutrition[ft.ordinal()] > 100) { nutrition[ft.ordinal()] = 100; }
			}
		
		MOCGoodEats.DLOG( "Setting food eaten " + fn + " " + 
			ft.toString() + " " + val + " : results in" +
			nutrition[ft.ordinal()]
		);
		
		updateHungerGUI();
		
		// Raises popupcount now and schedules a matching decrement 3*20 server ticks later, which
		// is about three seconds at Bukkit's 20 ticks per second. Two meals eaten a second apart
		// raise the count to 2, so the plate stays up until the second task brings it back to 0.
		popupGoodPlatesForABit();
		MOCGoodEats.core.getServer().getScheduler().
			scheduleSyncDelayedTask(MOCGoodEats.core, new HideGoodPlates(this), 3*20);
	}  
	
	//inner-class
	protected class HideGoodPlates implements Runnable {
		
		/**
		 * The instance whose popupcount this task lowers once it runs on the server thread.
		 */
		protected PlayerGoodEats pge;
		
		public HideGoodPlates(PlayerGoodEats _pge) {
			pge = _pge;
		}
		
		public void run() {
			pge.popupGoodPlatesOff();
			MOCGoodEats.DLOG("Hiding GoodEats");
		}
	}
	
	/**
	 * Only values from 0 to 100 are stored and redrawn. For example, 150 or -1 leaves the level
	 * untouched and returns false.
	 */
	public boolean setNutrition(FOODTYPE ft, int value) {
		boolean retval = true;
		if(value >= 0 && value <= 100) {
			nutrition[ft.ordinal()] = value;
			updateHungerGUI();
		}
		else { retval = false; }
		
		return retval;
	}
	
	/**
	 * Lowers every category by one per call, JUNK included, and floors it at 0, so a level of 100
	 * takes 100 calls to empty. The HUD is redrawn each time unless paused.
	 */
	public void hungerTick() {
		for(int i=0;i<FOODTYPE.values().length;i++) {
			nutrition[i]--;
			if(nutrition[i] < 0) { nutrition[i] = 0; }
		}
		
		updateHungerGUI();
	}
	
	/**
	 * Passes SURVIVAL only as a placeholder: with _checkgm false, the player's current game mode
	 * is used.
	 */
	public void updateHungerGUI() {
		if( !GUIPaused ) {
			_updateHungerGUI(false, GameMode.SURVIVAL);
		}
	}
	
	//a game mode might set for a future state, not the current state.
	public void updateHungerGUIOnGameModeChange(GameMode _newgm) {
		_updateHungerGUI(true, _newgm);
	}
	
	/**
	 * Computes the score as the weighted sum of the non-junk levels minus the junk penalty, and
	 * redraws every HUD piece from the levels. The score is an int and each float term is
	 * truncated as it is added. For example, levels 100/100/100/100/100 with junk 0 give
	 * 20+30+30+20+20 = 120.
	 */
	protected void _updateHungerGUI(boolean _checkgm, GameMode _newgm) {
		float walkmult = 1.0f;
		String[] vals = new String[FOODTYPE.values().length];
		
		GameMode gm = player.getGameMode();
		
		//check for creative mode
		boolean isok = false;
		boolean visto = false;
		if(gm == GameMode.CREATIVE) { visto = false; isok = true; }
		else if(gm == GameMode.SURVIVAL) { visto = true; isok = true; }
		else if(gm == GameMode.ADVENTURE) { visto = true; isok = true; }
		else { MOCGoodEats.ELOG("Unknown game mode! '" + gm + "'"); visto = true; }
		
		// Visibility below follows the passed mode, since the player's own mode may not have
		// switched yet when this runs.
		if(_checkgm) { 
			gm = _newgm;
		}
		
		int score = 0;
		for(int i=0;i<FOODTYPE.values().length;i++) {
			if(FOODTYPE.JUNK.ordinal() != i) {
				//0->100
				int j = nutrition[i];
				
				// The category's weighted contribution: grain at 80 gives 80*0.3 = 24.0, and fruit
				// at 80 gives 16.0.
				float incscore = j*FOODFRAC[i];
				score += incscore;
				
				// The letter grades are stored in vals, which this method never displays or
				// returns.
				if(j > 90) { vals[i] = "A"; }
				else if(j > 70) { vals[i] = "B"; }
				else if(j > 50) { vals[i] = "C"; }
				else if(j > 30) { vals[i] = "D"; }
				else { vals[i] = "X"; }
				
				MOCGoodEats.DLOG("update: " + FOODTYPE.values()[i].toString() +
						" is incscore " + incscore);
				
				if(gm == GameMode.CREATIVE) {
					//hide the gui
					hudnut[i][0].setVisible(false);
					hudnutdark[i][0].setVisible(false);
					
					hudnut[i][1].setVisible(false);
					hudnutdark[i][1].setVisible(false);
					
					//third element
					if(FOODFRAC[i] > 0.25) {
						hudnut[i][2].setVisible(false);
						hudnutdark[i][2].setVisible(false);
					}
				} else {
					//turn on and off icons
					hudnut[i][0].setVisible(incscore > 5.0);
					hudnutdark[i][0].setVisible(!(incscore>5.0));
					
					hudnut[i][1].setVisible(incscore > 15.0);
					hudnutdark[i][1].setVisible(!(incscore>15.0));
					
					if(FOODFRAC[i] > 0.25) {
						hudnut[i][2].setVisible(incscore > 25.0);
						hudnutdark[i][2].setVisible(!(incscore>25.0));
					}
				}
			} else {
				//handle inverse
				int j = nutrition[i];
				// Junk costs nothing up to 10, then one point per point. Junk at 60 takes 50 off
				// the score, so the total can drop below zero, where the slowdown stays at 30
				// percent.
				if(j > 10) { score -= (j-10); }
				
				// Junk grades run in reverse, so lower is better; a level of exactly 10 falls into
				// B.
				if(j < 10) { vals[i] = "A"; }
				else if(j < 30) { vals[i] = "B"; }
				else if(j < 50) { vals[i] = "C"; }
				else if(j < 70) { vals[i] = "D"; }
				else { vals[i] = "X"; }
				
				//hide the gui
				if(gm == GameMode.CREATIVE) {
					hudnut[FOODTYPE.JUNK.ordinal()][0].setVisible(false);
					hudnut[FOODTYPE.JUNK.ordinal()][1].setVisible(false);
					hudnut[FOODTYPE.JUNK.ordinal()][2].setVisible(false);
				} else {
					// More junk lights more warning icons: above 10 one icon, above 50 two, and
					// above 80 all three.
					hudnut[FOODTYPE.JUNK.ordinal()][0].setVisible(j>10.0);
					
					hudnut[FOODTYPE.JUNK.ordinal()][1].setVisible(j>50.0);
					
					hudnut[FOODTYPE.JUNK.ordinal()][2].setVisible(j>80.0);
				}
			}
			
			// The colour follows the raw level and not the weighted percent: below 50 red, 50 to
			// 79 yellow, and 80 or more green.
			if(nutrition[i] < 50) {
				gpicons[i].setTextColor( new Color( 1.0f, 0.0f, 0.0f, 0.0f ) );
			} else if(nutrition[i] < 80) {
				gpicons[i].setTextColor( new Color( 1.0f, 1.0f, 0.0f, 0.0f ) );
			} else {
				gpicons[i].setTextColor( new Color( 0.0f, 1.0f, 0.0f, 0.0f ) );
			}
			
			// Shows the weighted share truncated, so grain at 95 shows 28%, fruit at 95 shows 19%,
			// and junk always shows 0%.
			String itext = (int)(nutrition[i]*FOODFRAC[i]) + "%";
			gpicons[i].setText(itext);
			gpicons[i].setWidth(GenericLabel.getStringWidth(itext));
			gpicons[i].setHeight(GenericLabel.getStringHeight(itext));
		}
		
		MOCGoodEats.DLOG("Would update hungerGUI now " + score );
		
		MOVESPEED newspeed = MOVESPEED.NORMAL;
		// Above 90 the multiplier is 0.1 + score/100, so 100 gives 1.1 and the maximum of 120
		// gives 1.3. Scores from 30 to 90 leave it at 1.0.
		if(score > 90) { walkmult = .1f + (score/100f); newspeed = MOVESPEED.FASTER; }
		else if(score < 30) { 
			//0 makes 1.0-(0.3-0) = 0.70, as does any score below 0
			//29 makes 1.0-(0.3-0.29) = .99
			walkmult = 1.0f-(.3f-(Math.max(score, 0)/100f));
			newspeed = MOVESPEED.SLOWED;
		}
		
		// Only a change of band produces a chat message; changes of speed inside the same band
		// pass silently.
		if(newspeed != movestatus) {
			player.sendMessage("Your nutrition levels allow " + newspeed.toString().toLowerCase() + " movement.");
			movestatus = newspeed;
		}
		
		MOCGoodEats.DLOG("Setting walk multiplygin to " + walkmult);
		sp.setWalkingMultiplier(walkmult);
		
		String walkspd = "";
		// The margins around 1.0 keep a NORMAL multiplier from printing a percent. A multiplier of
		// 1.1 prints about +10%, and the 0.7 floor prints about -30%.
		if( walkmult > 1.0001 ) { 
			walkspd = "+" + ((int)(walkmult*100f)-100) + "%"; 
		} else if( walkmult < 0.999999 ) {
			walkspd = (int)(walkmult*100f)-100 + "%"; 
		}
		
		String dbscore = "";
		if(MOCGoodEats.isdebugging) { dbscore = score + " "; }
		String walkspdtext = walkspd + " " + dbscore;
		
		speedlabel.setText(walkspdtext);
		speedlabel.setWidth(GenericLabel.getStringWidth(walkspdtext));
		speedlabel.setHeight(GenericLabel.getStringHeight(walkspdtext));
		
		// Creative hides the speed label, but the walking multiplier set above applies in every
		// mode.
		if(gm == GameMode.CREATIVE) {
			speedlabel.setVisible(false);
		} else { 
			speedlabel.setVisible(true);
		}
	}
	
	/**
	 * Saves through Model first, while the object is still whole, and then hides and drops the
	 * speed label and all icon rows. No update method may run afterwards, because they index the
	 * now-null arrays.
	 */
	public void close() {
		Model.writePlayer(this);
		
		speedlabel.setVisible(false);
		speedlabel = null;
		
		// Walks each row by the length of its lit row. This works for the dark row too because,
		// for every category but JUNK, both rows were built with the same length.
		for(int i=0;i<FOODTYPE.values().length;i++) {
			GenericTexture[] row = hudnut[i];
			for(int j=0;j<row.length;j++) {
				hudnut[i][j].setVisible(false);
				hudnut[i][j] = null;
				
				if(i != FOODTYPE.JUNK.ordinal()) {
					hudnutdark[i][j].setVisible(false);
					hudnutdark[i][j] = null;
				}
			}
			
			hudnut[i] = null;
			if(i != FOODTYPE.JUNK.ordinal()) {
				hudnutdark[i] = null;
			}
		}
		hudnut = null;
		hudnutdark = null;
	}
	
	/**
	 * The index is a FOODTYPE ordinal, from 0 to 5.
	 */
	public int getNutrition(int _index) {
		return nutrition[_index];
	}
	
	public int getId() {
		return this.dbid;
	}
	
	/**
	 * Levels keep changing while paused; resuming does not redraw by itself, so the HUD catches up
	 * on the next change.
	 */
	public void pauseGUIUpdates() { 
		GUIPaused = true;
	}
	
	public void restartGUIUpdates() { 
		GUIPaused = false;
	}
	
	private int popupcount = 0;
	
	/**
	 * Pairs with popupGoodPlatesOff as a counter, so overlapping popups do not hide the plate
	 * early.
	 */
	public void popupGoodPlatesForABit() {
		popupcount++;
		
		setGoodPlatesVisibility();
	}
	
	/**
	 * The count is clamped at 0, so an extra call cannot leave the counter negative and stop a
	 * later popup from showing.
	 */
	public void popupGoodPlatesOff() { 
		popupcount--;
		if(popupcount < 0) { popupcount = 0; }
		
		setGoodPlatesVisibility();
	}
	
	/**
	 * The plate, hint and percentage labels are shown when at least one popup is pending or the
	 * toggle is on, and hidden only when both are clear.
	 */
	public void setGoodPlatesVisibility() {
		boolean vis = false;
		MOCGoodEats.DLOG("Set Good Plates vis w/ popupcount of " + popupcount +
				" and toggledon " + toggledon);
		if(this.popupcount > 0) { vis = true; }
		if(toggledon) { vis = true; }
		
		goodplates.setVisible(vis);
		presstext.setVisible(vis);
		for(int i=0;i<FOODTYPE.values().length;i++) {
			gpicons[i].setVisible(vis);
		}
	}
	
	public void setInventoryScreenIfNotSet() {
		SpoutPlayer sp = (SpoutPlayer)player;
	}
	
	private boolean toggledon = false;
	//'n'
	public void toggleGoodPlatesVisibility() {
		// Flips the manual flag for the 'n' key. Turning it off while a popup is pending leaves
		// the plate shown until that popup's timer clears.
		toggledon = !toggledon;
		
		setGoodPlatesVisibility();
	}
}
