/*
 * Holds one lazily opened MariaDB connection shared by every query. createTable makes the seven
 * tables if absent; queryMySQL returns a live ResultSet; updateQuery runs a change and closes its
 * statement. Both fill "?" placeholders through prepare and log SQL failures instead of throwing.
 */
package me.jalnotro.voicebot.mysql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import me.jalnotro.voicebot.LoggerInit;

/**
 * The bot's MariaDB database. Settings (system properties): mysql.host (default localhost), mysql.database
 * (default voicebot), mysql.user (default voicebot), mysql.password (default voicebot).
 */
public class MySQL {

    /**
     * Shared by every call; reopened by connect when null or closed.
     */
    private static Connection con;

    private static Connection connect() throws SQLException {
        // The connection settings are read on each reconnect, so changed properties take effect
        // then.
        if (con == null || con.isClosed()) {
            con = DriverManager.getConnection(
                    "jdbc:mariadb://" + System.getProperty("mysql.host", "localhost") + "/" + System.getProperty("mysql.database", "voicebot"),
                    System.getProperty("mysql.user", "voicebot"), System.getProperty("mysql.password", "voicebot"));
        }
        return con;
    }

    /**
     * Safe to call repeatedly because of IF NOT EXISTS. The keys shape the callers' writes: one
     * row per guild in data and logchannel, so REPLACE overwrites it; setup is keyed by guild and
     * channel, so INSERT IGNORE drops a repeated ignore; captcha is keyed by guild and user.
     */
    public static void createTable() {
        updateQuery("CREATE TABLE IF NOT EXISTS createvoice_data(guild_id BIGINT PRIMARY KEY, channel_id BIGINT)");
        updateQuery("CREATE TABLE IF NOT EXISTS createvoice_logchannel(guild_id BIGINT PRIMARY KEY, channel_id BIGINT)");
        updateQuery("CREATE TABLE IF NOT EXISTS createvoice_setup(guild_id BIGINT, ignored_channel_id BIGINT, PRIMARY KEY(guild_id, ignored_channel_id))");
        updateQuery("CREATE TABLE IF NOT EXISTS createvoice_createdchannels(guild_id BIGINT, channel_id BIGINT PRIMARY KEY, user_id BIGINT)");
        updateQuery("CREATE TABLE IF NOT EXISTS createvoice_messages(guild_id BIGINT, message_id BIGINT PRIMARY KEY, user_id BIGINT, "
                + "message TEXT, user VARCHAR(100), date VARCHAR(64), lastUpdateDate VARCHAR(64))");
        updateQuery("CREATE TABLE IF NOT EXISTS createvoice_users(user_id BIGINT PRIMARY KEY, user_name VARCHAR(100), "
                + "user_discriminator VARCHAR(10), avatarURL VARCHAR(255))");
        updateQuery("CREATE TABLE IF NOT EXISTS createvoice_captcha(guild_id BIGINT, user_id BIGINT, code VARCHAR(10), PRIMARY KEY(guild_id, user_id))");
    }

    /** Runs a query; the values, if any, fill the statement's ? in order. */
    public static ResultSet queryMySQL(String sql, Object... values) {
        // The statement stays open, since closing it would also close the returned ResultSet.
        try {
            return prepare(sql, values).executeQuery();
        } catch (SQLException e) {
            LoggerInit.logger.warning(e.toString());
            // Null after logging, so callers must not assume a result.
            return null;
        }
    }

    /** Runs a statement that changes the database; the values, if any, fill the statement's ? in order. */
    public static void updateQuery(String sql, Object... values) {
        try (PreparedStatement statement = prepare(sql, values)) {
            statement.executeUpdate();
        } catch (SQLException e) {
            LoggerInit.logger.warning(e.toString());
        }
    }

    private static PreparedStatement prepare(String sql, Object[] values) throws SQLException {
        PreparedStatement statement = connect().prepareStatement(sql);
        for (int i = 0; i < values.length; i++) {
            // JDBC parameters count from 1, so values[0] fills the first "?"; setObject picks the
            // SQL type from the value's Java type.
            statement.setObject(i + 1, values[i]);
        }
        return statement;
    }
}
