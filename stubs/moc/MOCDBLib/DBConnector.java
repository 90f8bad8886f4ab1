// Stand-in for MOCDBLib's DBConnector: one connection to an H2 database in MySQL mode.
package moc.MOCDBLib;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Logger;

public class DBConnector {
	private final Connection conn;
	private final Logger log;

	public DBConnector(File _file, Logger _log) {
		log = _log;
		try {
			conn = DriverManager.getConnection("jdbc:h2:file:" + _file.getAbsolutePath() + ";MODE=MySQL");
		} catch (SQLException _e) {
			throw new IllegalStateException(_e);
		}
	}

	/** A statement for the SQL, or null when it is bad; the error is logged, not thrown. */
	public PreparedStatement prepareStatement(String _sql) {
		return prepare(_sql, Statement.NO_GENERATED_KEYS);
	}

	/** As prepareStatement, with the generated keys kept. */
	public PreparedStatement prepareStatementAndKeys(String _sql) {
		return prepare(_sql, Statement.RETURN_GENERATED_KEYS);
	}

	private PreparedStatement prepare(String _sql, int _keys) {
		try {
			return conn.prepareStatement(_sql, _keys);
		} catch (SQLException _e) {
			fail(_sql, _e);
			return null;
		}
	}

	private void fail(String _sql, SQLException _e) {
		log.severe("SQL error in '" + _sql + "': " + _e.getMessage());
	}

	public ResultSet sqlQuery(PreparedStatement _ps) throws SQLException {
		return _ps.executeQuery();
	}

	/** Runs the statement; gives the count of rows changed. */
	public int updateQuery(PreparedStatement _ps) throws SQLException {
		return _ps.executeUpdate();
	}

	public int insertQuery(PreparedStatement _ps) throws SQLException {
		return updateQuery(_ps);
	}

	/** Runs SQL that takes no values; an error is logged, not thrown. */
	public void updateSafeQuery(String _sql) {
		try (Statement s = conn.createStatement()) {
			s.executeUpdate(_sql);
		} catch (SQLException _e) {
			fail(_sql, _e);
		}
	}

	public String createTableIfNotExistsString(String _table, String[][] _columns, String _keys) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + _table + " (");
		for (String[] c : _columns) {
			sql.append(c[0]).append(' ').append(c[1]).append(", ");
		}
		return sql.append("PRIMARY KEY (").append(_keys).append("))").toString();
	}

	public void close() {
		try {
			conn.close();
		} catch (SQLException _e) {
			fail("close", _e);
		}
	}
}
