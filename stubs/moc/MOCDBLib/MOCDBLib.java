// Stand-in for the MOCDBLib plug-in: hands plug-ins the server's database, here an H2 file in its data folder.
package moc.MOCDBLib;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.plugin.java.JavaPlugin;

public class MOCDBLib extends JavaPlugin {
	private DBConnector db;

	/** The server's database, opened at the first call; _name is the plug-in that asks. */
	public DBConnector getMineCraftDB(String _name, Logger _log) {
		if (db == null) {
			db = new DBConnector(new File(getDataFolder(), "minecraft"), _log);
		}
		return db;
	}

	public void onDisable() {
		if (db != null) {
			db.close();
			db = null;
		}
	}
}
