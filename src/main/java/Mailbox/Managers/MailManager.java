/*
 * Stores and delivers player-to-player mail and keeps per-player block lists in two tables,
 * reached through one SQLite connection that the constructor opens and closeDatabase closes.
 * sendMail checks the world, the recipient and isBlocked. It then either shows the message live to
 * an online recipient or inserts a row for later. getMail, getAllMails, getMailCount and the clear
 * methods read and delete those rows by receiver UUID. Block rows hold three kinds of entry per
 * owner: "*" blocks everyone, a lowercased name blocks that player, and "!" plus a lowercased name
 * exempts that player from "*".
 */
package Mailbox.Managers;

import Mailbox.MailboxPlugin;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Each database method prepares and closes its own statement on the shared connection and catches
 * SQLException by printing it. Reads therefore return empty or partial lists, zero or false on
 * failure instead of throwing.
 */
public class MailManager implements Listener {

    private final MailboxPlugin plugin;
    private final SQLite sqlite;

    public MailManager(MailboxPlugin plugin) {
        this.plugin = plugin;
        // The connection is opened once here, and every query below calls getConnection on this
        // same SQLite object.
        this.sqlite = new SQLite(plugin);
        sqlite.connect();
    }

    /**
     * Sends a mail to a target player, either delivered live if online or stored in the database if offline.
     *
     * @param sender the player sending the mail
     * @param targetName the name of the recipient
     * @param message the content of the mail
     */
    public void sendMail(Player sender, String targetName, String message) {
        // Stops before any lookup when blockIfDisabledWorld returns true for the sender.
        if (plugin.blockIfDisabledWorld(sender)) return;

        OfflinePlayer offline = Bukkit.getOfflinePlayer(targetName);
        // A name that has neither joined before nor is online counts as unknown, so no row is
        // stored for a UUID that never played.
        if (!offline.hasPlayedBefore() && !offline.isOnline()) {
            sender.sendMessage(ChatColor.RED + "Player not found: " + targetName);
            return;
        }

        UUID targetUUID = offline.getUniqueId();
        // The block check matches the sender's current name, case-insensitively, against the
        // recipient's block rows.
        if (isBlocked(targetUUID, sender.getName())) {
            sender.sendMessage(ChatColor.RED + "That player has blocked you.");
            return;
        }

        // Online recipients get the message at once and nothing is written, so it never counts
        // toward getMailCount or shows up in getMail.
        if (offline.isOnline()) {
            Player target = offline.getPlayer();

            // Clicking the line fills the chat box with "/mail <sender> " so the recipient can
            // reply straight away.
            Component mailMessage = Component.text()
                    .append(Component.text("[Mail] ", NamedTextColor.GOLD))
                    .append(Component.text("From ", NamedTextColor.YELLOW))
                    .append(Component.text(sender.getName(), NamedTextColor.AQUA))
                    .append(Component.text(": ", NamedTextColor.GRAY))
                    .append(Component.text(message, NamedTextColor.WHITE))
                    .clickEvent(ClickEvent.suggestCommand("/mail " + sender.getName() + " "))
                    .build();

            target.sendMessage(mailMessage);
            sender.sendMessage(ChatColor.GREEN + "Mail sent to " + target.getName());
            return;
        }

        String sql = """
                    INSERT INTO mailbox_mails
                    (mailbox_receiver_uuid, mailbox_sender_name, mailbox_message, mailbox_created_at)
                    VALUES (?, ?, ?, ?)
                """;

        try (PreparedStatement ps = sqlite.getConnection().prepareStatement(sql)) {
            ps.setString(1, targetUUID.toString());
            ps.setString(2, sender.getName());
            ps.setString(3, message);
            // Creation time is stored as whole seconds since the Unix epoch.
            ps.setLong(4, Instant.now().getEpochSecond());
            ps.executeUpdate();

            sender.sendMessage(ChatColor.YELLOW + "Mail stored for " + offline.getName());
        } catch (SQLException e) {
            e.printStackTrace();
            sender.sendMessage(ChatColor.RED + "Mail could not be stored for " + offline.getName());
        }
    }

    /**
     * Retrieves the first page of mail messages for a player.
     *
     * @param playerId the UUID of the player
     * @return a list of {@link MailMessage} objects
     */
    public List<MailMessage> getMails(UUID playerId) {
        return getMail(playerId, 0);
    }
    /**
     * Returns one page of up to 21 mails in id order, oldest insert first. The offset is page
     * times 21, so page 2 skips 42 rows and returns rows 43 to 63. Past the last page, or on a
     * query failure, the list is empty.
     */
    public List<MailMessage> getMail(UUID playerId, int page) {
        List<MailMessage> list = new ArrayList<>();

        String sql = """
            SELECT mailbox_id, mailbox_sender_name, mailbox_message
            FROM mailbox_mails
            WHERE mailbox_receiver_uuid = ?
            ORDER BY mailbox_id ASC
            LIMIT 21 OFFSET ?
        """;

        // pageSize only feeds the offset, while the LIMIT is written into the SQL text, so the two
        // must change together.
        int pageSize = 21;

        try (PreparedStatement ps =
                     sqlite.getConnection().prepareStatement(sql)) {

            ps.setString(1, playerId.toString());
            ps.setInt(2, page * pageSize);

            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    list.add(new MailMessage(
                            rs.getLong("mailbox_id"),
                            rs.getString("mailbox_sender_name"),
                            rs.getString("mailbox_message")
                    ));
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Counts every stored mail for the receiver, and returns 0 both when there are none and when
     * the query fails.
     */
    public int getMailCount(UUID playerId) {
        String sql = """
            SELECT COUNT(*) AS c
            FROM mailbox_mails
            WHERE mailbox_receiver_uuid = ?
        """;

        try (PreparedStatement ps =
                     sqlite.getConnection().prepareStatement(sql)) {

            ps.setString(1, playerId.toString());

            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) return rs.getInt("c");
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Deletes one row by its id. An id that matches nothing changes nothing and reports nothing.
     */
    public void clearMailById(long mailId) {
        String sql = "DELETE FROM mailbox_mails WHERE mailbox_id = ?";
        try (PreparedStatement ps = sqlite.getConnection().prepareStatement(sql)) {
            ps.setLong(1, mailId);
            ps.executeUpdate();
        } catch (SQLException e) { e.printStackTrace(); }
    }

    /**
     * The mails are read before the delete, so the returned list holds what was removed. If the
     * delete fails, the list is still returned while the rows stay.
     */
    public List<MailMessage> clearAllMails(UUID playerId) {
        List<MailMessage> mails = getAllMails(playerId);
        String sql = "DELETE FROM mailbox_mails WHERE mailbox_receiver_uuid = ?";
        try (PreparedStatement ps = sqlite.getConnection().prepareStatement(sql)) {
            ps.setString(1, playerId.toString());
            ps.executeUpdate();
        } catch (SQLException e) { e.printStackTrace(); }
        return mails;
    }

    /**
     * Same query as getMail without LIMIT or OFFSET, returning every mail for the receiver in id
     * order.
     */
    public List<MailMessage> getAllMails(UUID playerId) {
        List<MailMessage> list = new ArrayList<>();
        String sql = """
            SELECT mailbox_id, mailbox_sender_name, mailbox_message
            FROM mailbox_mails
            WHERE mailbox_receiver_uuid = ?
            ORDER BY mailbox_id ASC
        """;
        try (PreparedStatement ps = sqlite.getConnection().prepareStatement(sql)) {
            ps.setString(1, playerId.toString());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    list.add(new MailMessage(
                            rs.getLong("mailbox_id"),
                            rs.getString("mailbox_sender_name"),
                            rs.getString("mailbox_message")
                    ));
                }
            }
        } catch (SQLException e) { e.printStackTrace(); }
        return list;
    }

    /* =========================
       BLOCK SYSTEM
    ========================= */

    /**
     * Blocks a specific player or everyone from sending you mail.
     *
     * @param blocker the player initiating the block
     * @param name the name of the player to block, or "*" to block all
     */
    public void blockPlayer(Player blocker, String name) {
        // Rows are keyed by the blocker's UUID, while targets are stored by lowercased name, so a
        // target is matched only under the name they had when blocked.
        UUID uuid = blocker.getUniqueId();
        try {
            // The shared connection stays open for the other queries.
            Connection conn = sqlite.getConnection();
            // The "*" branch first deletes every row the blocker owns, named blocks and "!"
            // exceptions included, then leaves exactly one "*" row.
            if (name.equalsIgnoreCase("*")) {
                try (PreparedStatement del = conn.prepareStatement(
                        "DELETE FROM mailbox_blocks WHERE mailbox_player_uuid = ?")) {
                    del.setString(1, uuid.toString());
                    del.executeUpdate();
                }
                try (PreparedStatement insert = conn.prepareStatement(
                        "INSERT INTO mailbox_blocks(mailbox_player_uuid, mailbox_blocked_name) VALUES(?, ?)")) {
                    insert.setString(1, uuid.toString());
                    insert.setString(2, "*");
                    insert.executeUpdate();
                }
                blocker.sendMessage(ChatColor.RED + "You have blocked everyone from sending you mail.");
            } else {
                // Blocking a single name drops any global "*" block, so afterwards only that name
                // is blocked.
                try (PreparedStatement removeStar = conn.prepareStatement(
                        "DELETE FROM mailbox_blocks WHERE mailbox_player_uuid = ? AND mailbox_blocked_name = '*'")) {
                    removeStar.setString(1, uuid.toString());
                    removeStar.executeUpdate();
                }
                // The matching "!" exception is removed as well, so getUnblockedPlayers no longer
                // lists the name.
                try (PreparedStatement removeException = conn.prepareStatement(
                        "DELETE FROM mailbox_blocks WHERE mailbox_player_uuid = ? AND mailbox_blocked_name = ?")) {
                    removeException.setString(1, uuid.toString());
                    removeException.setString(2, "!" + name.toLowerCase());
                    removeException.executeUpdate();
                }
                try (PreparedStatement insert = conn.prepareStatement(
                        "INSERT INTO mailbox_blocks(mailbox_player_uuid, mailbox_blocked_name) VALUES(?, ?)")) {
                    insert.setString(1, uuid.toString());
                    insert.setString(2, name.toLowerCase());
                    insert.executeUpdate();
                }
                blocker.sendMessage(ChatColor.RED + "You have blocked " + ChatColor.YELLOW + name);
            }
        } catch (SQLException e) { e.printStackTrace(); }
    }

    /**
     * Unblocks a player or everyone and handles logic for the global block (*).
     *
     * @param blocker the player removing the block
     * @param name the name of the player to unblock, or "*" to clear all
     */
    public void unblockPlayer(Player blocker, String name) {
        UUID uuid = blocker.getUniqueId();
        try {
            // The shared connection stays open for the other queries.
            Connection conn = sqlite.getConnection();
            // hasStar records whether a global block is active before anything changes, and it
            // picks the branch for a named unblock.
            boolean hasStar;
            try (PreparedStatement check = conn.prepareStatement(
                    "SELECT 1 FROM mailbox_blocks WHERE mailbox_player_uuid = ? AND mailbox_blocked_name = '*'")) {
                check.setString(1, uuid.toString());
                hasStar = check.executeQuery().next();
            }

            if (name.equalsIgnoreCase("*")) {
                // Unblocking "*" wipes every row the player owns, including named blocks and
                // exceptions.
                try (PreparedStatement ps = conn.prepareStatement(
                        "DELETE FROM mailbox_blocks WHERE mailbox_player_uuid = ?")) {
                    ps.setString(1, uuid.toString());
                    ps.executeUpdate();
                }
                blocker.sendMessage(ChatColor.GREEN + "You have unblocked everyone.");
            } else if (hasStar) {
                // While "*" is active, a named unblock adds a "!" exception that isBlocked reads
                // as allowed. For example, rows "*" and "!alex" let Alex send.
                try (PreparedStatement ps = conn.prepareStatement(
                        "INSERT INTO mailbox_blocks(mailbox_player_uuid, mailbox_blocked_name) VALUES(?, ?)")) {
                    ps.setString(1, uuid.toString());
                    ps.setString(2, "!" + name.toLowerCase());
                    ps.executeUpdate();
                }
                blocker.sendMessage(ChatColor.GREEN + "You have allowed " + name + " to send mails.");
            } else {
                // Without "*", the lowercased name row is deleted. A name that was never blocked
                // changes nothing but still gets the success message.
                try (PreparedStatement ps = conn.prepareStatement(
                        "DELETE FROM mailbox_blocks WHERE mailbox_player_uuid = ? AND mailbox_blocked_name = ?")) {
                    ps.setString(1, uuid.toString());
                    ps.setString(2, name.toLowerCase());
                    ps.executeUpdate();
                }
                blocker.sendMessage(ChatColor.GREEN + "You have unblocked " + name + ".");
            }
        } catch (SQLException e) { e.printStackTrace(); }
    }

    /**
     * Checks if a specific sender is blocked by the receiver.
     *
     * @param receiver the UUID of the player receiving potential mail
     * @param senderName the name of the player sending mail
     * @return true if the sender is blocked, false otherwise
     */
    public boolean isBlocked(UUID receiver, String senderName) {
        // A direct name row returns true at once. Otherwise the sender is blocked only when "*" is
        // present and no "!" row matches. With rows "*" and "!steve", sender "Steve" gives false;
        // "*" alone gives true; no rows give false.
        boolean blockAll = false;
        boolean explicitlyAllowed = false;

        String sql = """
            SELECT mailbox_blocked_name
            FROM mailbox_blocks
            WHERE mailbox_player_uuid = ?
        """;

        try (PreparedStatement ps =
                     sqlite.getConnection().prepareStatement(sql)) {

            ps.setString(1, receiver.toString());

            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    String entry = rs.getString("mailbox_blocked_name");

                    if (entry.equals("*")) {
                        blockAll = true;
                        continue;
                    }

                    if (entry.equalsIgnoreCase(senderName)) {
                        return true;
                    }

                    if (entry.equalsIgnoreCase("!" + senderName)) {
                        explicitlyAllowed = true;
                    }
                }
            }
        } catch (SQLException e) {
            // After a failure the flags keep what was read so far, so a table that cannot be read
            // counts as not blocked.
            e.printStackTrace();
        }

        return blockAll && !explicitlyAllowed;
    }

    /**
     * Gets the list of players who are explicitly allowed to send mail when '*' is active.
     *
     * @param playerId the UUID of the player
     * @return a list of unblocked player names
     */
    public List<String> getUnblockedPlayers(UUID playerId) {
        // LIKE '!%' keeps only exception rows, and substring(1) drops the prefix, so "!steve"
        // comes back as "steve", lowercased as stored.
        List<String> unblocked = new ArrayList<>();

        String sql = """
            SELECT mailbox_blocked_name
            FROM mailbox_blocks
            WHERE mailbox_player_uuid = ?
            AND mailbox_blocked_name LIKE '!%'
        """;

        try (PreparedStatement ps =
                     sqlite.getConnection().prepareStatement(sql)) {

            ps.setString(1, playerId.toString());

            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    unblocked.add(
                            rs.getString("mailbox_blocked_name").substring(1)
                    );
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return unblocked;
    }


    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        // Players in disabled worlds get no notice. The count covers every stored row, and live
        // deliveries are never written.
        if (plugin.isWorldDisabled(e.getPlayer())) return;
        int count = getMailCount(e.getPlayer().getUniqueId());
        if (count > 0) {
            e.getPlayer().sendMessage(ChatColor.YELLOW + "You have " + ChatColor.GREEN + count + ChatColor.YELLOW + " mails in your mailbox!");
        }
    }

    /**
     * Closes the connection the constructor opened, which every query in this class uses.
     */
    public void closeDatabase() {
        sqlite.close();
    }
}
