/*
 * Runs SQL through plain JDBC, opening a fresh connection from the configured URL for each call
 * and closing it when the call ends. Rows come back as lists of records keyed by lower-case column
 * label; updates return the affected row count. Any SQLException is rethrown as
 * IllegalStateException carrying the driver's message.
 */
package net.dratenix.nojs.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.dratenix.configure.AppConfiguration;
import net.dratenix.shape.data.api.IDto;
import net.dratenix.shape.data.api.IPersistenceManager;
import net.dratenix.shape.data.dto.Dto;
import net.dratenix.shape.data.dto.Wheres;

/** Plain JDBC on the database of the setting "db.url" (an embedded H2 file as shipped). */
public class BackendPersistenceManager implements IPersistenceManager {

	private final String url;

	public BackendPersistenceManager(AppConfiguration configuration) {
		this.url = configuration.getAsString("db.url");
	}

	private Connection connection() throws SQLException {
		return DriverManager.getConnection(url);
	}

	@Override
	public List<IDto> query(String sql, Object... args) {
		// With arguments, String.format places them into the text and nothing is bound; with none,
		// the text runs unchanged, so a literal % needs no doubling.
		return select(args.length == 0 ? sql : String.format(sql, args));
	}

	@Override
	public void execute(String sql, Object... args) {
		update(args.length == 0 ? sql : String.format(sql, args));
	}

	@Override
	public List<IDto> select(String sql, Object... params) {
		try (Connection c = connection(); PreparedStatement st = prepare(c, sql, params); ResultSet rs = st.executeQuery()) {
			ResultSetMetaData meta = rs.getMetaData();
			List<IDto> rows = new ArrayList<>();
			while (rs.next()) {
				// Each record is tagged with the lower-cased table of the first column; in a join,
				// that is the table the first selected column comes from.
				Dto row = Dto.of(meta.getTableName(1).toLowerCase(Locale.ROOT));
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					// Values are read with getString, so numbers arrive as text and a SQL NULL as
					// null.
					row.put(meta.getColumnLabel(i).toLowerCase(Locale.ROOT), rs.getString(i));
				}
				rows.add(row);
			}
			return rows;
		} catch (SQLException e) {
			throw new IllegalStateException("Query failed: " + e.getMessage(), e);
		}
	}

	@Override
	public int update(String sql, Object... params) {
		try (Connection c = connection(); PreparedStatement st = prepare(c, sql, params)) {
			return st.executeUpdate();
		} catch (SQLException e) {
			throw new IllegalStateException("Update failed: " + e.getMessage(), e);
		}
	}

	@Override
	public void delete(Dto dto, Wheres wheres) {
		// The 1=1 lets every condition begin with and; with an empty Wheres, every row of the
		// table is deleted.
		StringBuilder sql = new StringBuilder("delete from ").append(dto.table()).append(" where 1=1");
		for (String column : wheres.keySet()) {
			sql.append(" and ").append(column).append("=?");
		}
		// The bound values follow values() order, which must match keySet() order so that each
		// column gets its own value.
		update(sql.toString(), wheres.values().toArray());
	}

	private static PreparedStatement prepare(Connection c, String sql, Object... params) throws SQLException {
		PreparedStatement st = c.prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			// JDBC parameter indexes start at 1; with no params, nothing is bound.
			st.setObject(i + 1, params[i]);
		}
		return st;
	}
}
