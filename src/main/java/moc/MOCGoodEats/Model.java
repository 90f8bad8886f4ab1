package moc.MOCGoodEats;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import moc.MOCDBLib.DBConnector;
import moc.MOCGoodEats.PlayerGoodEats.FOODTYPE;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.getspout.spoutapi.material.MaterialData;

// This defines the 'model' of this plugin.
//
// Baseline functions:
// - writing model
// - reading model
// - the food table
public class Model {

	// Enums of the table columns, to reduce typos.
	public static enum TBL {
		/**
		 * Each constant's name is used verbatim as a column name in the SQL, so renaming one
		 * renames the column.
		 */
		id,
		name,
		fruit,
		vegtable,
		grain,
		dairy,
		protein,
		junk
	};
	
	/** table attributes **/
	public static String TBLNAME = "goodeats";
	public static String TBLKEYS = "id";
	// Map of column name -> type.  For create-if-not-exists.
	public static String[][] TBLCOLS = {
		{TBL.id.toString(), 	"int(10) NOT NULL AUTO_INCREMENT"},
		{TBL.name.toString(), 	"varchar(50) NOT NULL"},
		{TBL.fruit.toString(), "int(3)"},
		{TBL.vegtable.toString(), "int(3)"},
		{TBL.grain.toString(), "int(3)"},
		{TBL.dairy.toString(), "int(3)"},
		{TBL.protein.toString(), "int(3)"},
		{TBL.junk.toString(), "int(3)"},
	};

	/** DBHandle it's using */
	public static DBConnector db = null;

	/***********
	 * TABLELOAD
	 */
	/** For loading a player from SQL */
	public static PlayerGoodEats loadPlayer(Player _p) {
		PlayerGoodEats retval = null;
		// Build SQL to grab our player information, if it's there.
		String sql = "SELECT * from " + TBLNAME + " WHERE " + 
				TBL.name +"=?";
		PreparedStatement ps = db.prepareStatement(sql);
		try {
			ps.setString(1, _p.getName());			
			MOCGoodEats.DLOG("loading SQL '"+ps.toString()+"'");
			// Execute the query
			ResultSet rs = db.sqlQuery(ps);
			// see if the player was found.
			if(rs != null) {
				// If several rows share the name, the last one read wins. The result is null when
				// no row matches, when the query returns null, or on SQLException.
				while(rs.next()) {
					retval = PlayerGoodEats.loadPlayerGoodEats(_p, 
							rs.getInt(TBL.id.toString()),
							rs.getInt(TBL.fruit.toString()),
							rs.getInt(TBL.vegtable.toString()),
							rs.getInt(TBL.grain.toString()),
							rs.getInt(TBL.dairy.toString()),
							rs.getInt(TBL.protein.toString()), 
							rs.getInt(TBL.junk.toString()));
				}
			}
			// closing the statement closes its result set too
			ps.close();
		} catch(SQLException e) {
			e.printStackTrace();
		}
		return retval;
	}
	
	/** sync with SQL */
	public static void writePlayer(PlayerGoodEats _pge) {
		String sql = "UPDATE "+TBLNAME+" SET "+
				TBL.fruit + "=?," +
				TBL.vegtable + "=?," +
				TBL.grain + "=?," +
				TBL.dairy + "=?," +
				TBL.protein + "=?," +
				TBL.junk + "=? " +
				"WHERE " + TBL.id + "=?;";
		PreparedStatement ps = db.prepareStatement(sql);
		try {
			// bind one nutrition value per food type, then the id
			int i;
			// Parameters 1 to N take getNutrition(0) to getNutrition(N-1), so the food types must
			// match the SET columns above in count and order. After the loop i is N+1, which is
			// the id placeholder in the WHERE clause.
			for(i=1; i<=PlayerGoodEats.FOODTYPE.values().length; i++)
				ps.setInt(i, _pge.getNutrition(i-1));
			ps.setInt(i, _pge.getId());	
			
			MOCGoodEats.DLOG("writing SQL '"+ps.toString()+"'");
			// execute the query.
			int r= db.updateQuery(ps);
			// One affected row means the update landed. Counts other than 1 or 2, including 0 when
			// no row has this id, only log a warning.
			if(r==1) {
				MOCGoodEats.DLOG("Wrote player "+_pge.player.getName()+" to Database.");
			} else if(r==2) {
				MOCGoodEats.DLOG("Adding player "+_pge.player.getName()+" to Database.");
			} else {
				MOCGoodEats.WLOG("Could not write player "+_pge.player.getName()+" to Database.");
			}
			ps.close();
		} catch(SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Description of the different foods for MOC.
	 *
	 */
	public static Map<String, GEFoodItem> allfoods;
	public static class GEFoodItem {
		public String name;
		public FOODTYPE ft;
		public int nutrition;

		public GEFoodItem(String _name, FOODTYPE _ft, int _nutrition) {
			name = _name;
			ft = _ft;
			nutrition = _nutrition;
		}
	};


	/** Creates the table if needed and builds the food table, including config overrides. */
	public static void initModel() {
		// add the table, if it's not there.
		db.updateSafeQuery(db.createTableIfNotExistsString(
				Model.TBLNAME, 
				Model.TBLCOLS, 
				Model.TBLKEYS));
		
		// The table is rebuilt from scratch on each call, dropping earlier overrides.
		allfoods = new HashMap<String, GEFoodItem>();
		// build a base-level hash of all food + values
		
		// INDIVIDUAL FOOD ITEMS //
		// Fruit
		updateFood(MaterialData.melonSlice.getNotchianName(), FOODTYPE.FRUIT, 1);
		updateFood(MaterialData.redApple.getNotchianName(), FOODTYPE.FRUIT, 2);
		updateFood(MaterialData.goldenApple.getNotchianName(), FOODTYPE.FRUIT, 2);
		// grain
		updateFood(MaterialData.bread.getNotchianName(), FOODTYPE.GRAIN, 3);
		// vegtable
		updateFood(MaterialData.mushroomSoup.getNotchianName(), FOODTYPE.VEGTABLE, 4);
		// protein
		updateFood(MaterialData.cookedChicken.getNotchianName(), FOODTYPE.PROTEIN, 3);
		updateFood(MaterialData.steak.getNotchianName(), FOODTYPE.PROTEIN, 4);
		updateFood(MaterialData.cookedFish.getNotchianName(), FOODTYPE.PROTEIN, 3);
		updateFood(MaterialData.cookedPorkchop.getNotchianName(), FOODTYPE.PROTEIN, 4);
		// add in bad food
		updateFood(MaterialData.rottenFlesh.getNotchianName(), FOODTYPE.PROTEIN, 2);
		updateFood(MaterialData.spiderEye.getNotchianName(), FOODTYPE.PROTEIN, 1);
		// Dairy
		updateFood(MaterialData.milk.getNotchianName(), FOODTYPE.DAIRY, 3);
		
		// Junk food
		updateFood(MaterialData.cookie.getNotchianName(), FOODTYPE.JUNK, 1);		
		updateFood(MaterialData.cake.getNotchianName(), FOODTYPE.JUNK, 1);
		
		// read in the food overrides
		int food_u = 0, food_n = 0;
		ConfigurationSection cs = MOCGoodEats.core.getConfig().getConfigurationSection("foods");
		// for each item...
		if(cs != null) {
			// Only top-level keys under "foods" are read; each is a food name.
			for(String _key : cs.getKeys(false)) {
				int nutrition = -1;
				FOODTYPE ft = FOODTYPE.JUNK;
				boolean isok=true;
				// read in the foodgroup option
				String ftstr = cs.getString(_key+".foodgroup");
				try {
					// The foodgroup text is upper-cased, so "fruit" and "Fruit" both match a
					// FOODTYPE. A missing option gives a null string, and the NullPointerException
					// branch reports it.
					ft = FOODTYPE.valueOf(ftstr.toUpperCase());
				} catch (IllegalArgumentException _e) {
					MOCGoodEats.WLOG("for food '"+_key+"' unknown foodgroup '"+ftstr+"'.");
					isok=false;
				} catch(NullPointerException _e) {
					MOCGoodEats.WLOG("for food '"+_key+
							"' missing 'foodgroup' option (note: case sensitive)");
					isok=false;
				}
				// read in the nutrition option
				if(cs.isInt(_key+".nutrition"))
					nutrition = cs.getInt(_key+".nutrition");
				else {
					MOCGoodEats.WLOG("for food '"+_key+
							"' missing 'nutrition' option (note: case sensitive)");
					isok=false;
				}
				// add or replace
				if(isok) {
					if(updateFood(_key, ft, nutrition)) {
						food_u++;
						MOCGoodEats.WLOG("replacing nutrition handler for '"+_key+"' as "+ftstr+" nutrition level "+nutrition);
					} else {
						food_n++;
						MOCGoodEats.DLOG("adding nutrition handler for '"+_key+"' as "+ftstr+" nutrition level "+nutrition);
					}
				} else {
					MOCGoodEats.WLOG("Skipping entry '"+_key+"'");
				}
			}
		}
		MOCGoodEats.WLOG("... added "+food_n+" and updated "+food_u+" food entries.");
	}
	
	/** inserts into base food table; returns true if an entry was replaced **/
	public static boolean updateFood(String _n, FOODTYPE _ft, int _nutrition) {
		boolean retval = false;
		// Keys are stored lower-cased so that getFoodTypeAndValue matches names regardless of
		// case. A duplicate name replaces the earlier entry.
		String lname = _n.toLowerCase();
		GEFoodItem food = new GEFoodItem(lname, _ft, _nutrition);
		if(allfoods.containsKey(lname))
			retval= true;
		allfoods.put(lname, food);
		return retval;
	}
	
	/** looks up a name in the food table **/
	public static GEFoodItem getFoodTypeAndValue(String _name) {
		return allfoods.get(_name.toLowerCase());
	}
	
	/***********
	 * TABLEWRITE
	 */
	/** Creates new instance of player **/
	public static PlayerGoodEats createPlayer(Player _p) {
		PlayerGoodEats retval = null;
		// The literal starting values here must stay equal to the values passed to
		// loadPlayerGoodEats below, or memory and table disagree until the next write.
		String sql = "INSERT INTO "+TBLNAME+ " ("+TBL.name.toString()+","+
				TBL.fruit.toString() +","+
				TBL.vegtable.toString() +","+
				TBL.grain.toString() +","+
				TBL.dairy.toString() +","+
				TBL.protein.toString() +","+
				TBL.junk.toString()
				+") VALUES (?,100,100,100,100,100,0); ";
		PreparedStatement ps = db.prepareStatementAndKeys(sql);
		try {
			ps.setString(1, _p.getName());			
			MOCGoodEats.DLOG("inserting SQL '"+ps.toString()+"'");
			int r= db.insertQuery(ps);
			if(r==1) {
				MOCGoodEats.DLOG("Wrote player "+_p.getName()+" to Database.");
				// get the auto-generated keys
				ResultSet rs2 = ps.getGeneratedKeys();
				// Column 1 of the generated keys is the auto-increment id. Without it the row may
				// exist but null is returned.
				if(rs2 != null && rs2.next()) {
					retval = PlayerGoodEats.loadPlayerGoodEats(_p, 
							rs2.getInt(1),
							100, //fruit
							100, //vegtable
							100, //grain
							100, //dairy
							100, //protein
							0 //junk
							);
				} else {
					MOCGoodEats.WLOG("Error inserting player "+_p.getName());
				}
			} else {
				MOCGoodEats.WLOG("Could not insert player "+_p.getName()+" to Database.");
			}
			// this also closes the generated keys
			ps.close();
		} catch(SQLException e) {
			e.printStackTrace();
		}
		return retval;
	}
	
	/**
	 * CONFIG
	 */
	private static String baseimageurl = "http://images.example/MOCGoodEats/imgs/";

	public static String getBaseImageURL() {return baseimageurl;}
	public static void setBaseImageURL(String _s) {baseimageurl = _s;}
}
