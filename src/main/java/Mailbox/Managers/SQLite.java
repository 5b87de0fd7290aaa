package Mailbox.Managers;

import Mailbox.MailboxPlugin;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Holds the connection to mailbox.db in the plugin's data folder. The SQLite driver comes with the
 * server.
 */
public class SQLite {

    private final MailboxPlugin plugin;
    private Connection connection;

    public SQLite(MailboxPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Opens the database and creates the two tables where they are missing.
     */
    public void connect() {
        plugin.getDataFolder().mkdirs();
        try {
            connection = DriverManager.getConnection(
                    "jdbc:sqlite:" + new File(plugin.getDataFolder(), "mailbox.db").getPath());
            try (Statement st = connection.createStatement()) {
                st.executeUpdate("""
                    CREATE TABLE IF NOT EXISTS mailbox_mails (
                        mailbox_id INTEGER PRIMARY KEY AUTOINCREMENT,
                        mailbox_receiver_uuid TEXT,
                        mailbox_sender_name TEXT,
                        mailbox_message TEXT,
                        mailbox_created_at INTEGER
                    )
                """);
                st.executeUpdate("""
                    CREATE TABLE IF NOT EXISTS mailbox_blocks (
                        mailbox_player_uuid TEXT,
                        mailbox_blocked_name TEXT
                    )
                """);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands back the connection that connect opened.
     */
    public Connection getConnection() {
        return connection;
    }

    public void close() {
        try {
            if (connection != null) connection.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
