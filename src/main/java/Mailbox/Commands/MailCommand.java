/*
 * Sends a mail from one player to another by name, joining every argument after the first into the
 * message text. The target must have played before or be online; online targets are delivered to
 * directly, while offline targets are first checked against a fixed capacity using the mail
 * manager's stored count for their UUID.
 */
package Mailbox.Commands;

import Mailbox.MailboxPlugin;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class MailCommand implements CommandExecutor {

    private final MailboxPlugin plugin;

    public MailCommand(MailboxPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player player) {
            if (plugin.blockIfDisabledWorld(player)) {
                return true;
            }
            if (!sender.hasPermission("mailbox.mail") && !sender.isOp()) {
                sender.sendMessage("§cYou don't have permission to send mail.");
                return true;
            }
            if (args.length < 2) {
                sender.sendMessage("§cUsage: /mail <player> <message>");
                return true;
            }

            String targetName = args[0];
            // For example, "/mail Alex see you at spawn" gives targetName Alex and message "see
            // you at spawn"; the check above guarantees at least one message word.
            String message = String.join(" ", Arrays.copyOfRange(args, 1, args.length));

            // A name lookup still returns an OfflinePlayer object for unknown names, so existence
            // is judged by hasPlayedBefore or isOnline rather than a null check.
            OfflinePlayer target = Bukkit.getOfflinePlayer(targetName);
            if (!target.hasPlayedBefore() && !target.isOnline()) {
                player.sendMessage(ChatColor.RED + "Player not found.");
                return true;
            }

            // Online targets are sent to directly without a capacity check
            if (target.isOnline()) {
                plugin.getMailManager().sendMail(player, targetName, message);
                return true;
            }

            // Offline target: check mailbox capacity before sending
            int pages = 7; // adjust if you add more pages in MailboxGUI
            // Capacity is pages times 21 slots per page: 7 × 21 = 147, so an offline player
            // already holding 147 or more mails is refused.
            int totalSlots = pages * 21;
            int usedSlots = plugin.getMailManager().getMailCount(target.getUniqueId());

            if (usedSlots >= totalSlots) {
                player.sendMessage(ChatColor.RED + "That player's mailbox is full.");
                return true;
            }

            plugin.getMailManager().sendMail(player, targetName, message);

        } else {
            sender.sendMessage("Only players can send mail.");
        }
        return true;
    }
}
