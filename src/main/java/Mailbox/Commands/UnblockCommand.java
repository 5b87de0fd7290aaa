/*
 * Handles /unblock the same way /block is handled: players only, disabled worlds refused,
 * mailbox.unblock or operator status required, and exactly one argument, which is passed unchanged
 * with the sender to the mail manager's unblockPlayer. Every path returns true.
 */
package Mailbox.Commands;

import Mailbox.MailboxPlugin;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class UnblockCommand implements CommandExecutor {

    private final MailboxPlugin plugin;

    public UnblockCommand(MailboxPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player player) {
            if (plugin.blockIfDisabledWorld(player)) {
                return true;
            }
            if (!sender.hasPermission("mailbox.unblock") && !sender.isOp()) {
                sender.sendMessage("§cYou don't have permission to unblock.");
                return true;
            }
            // A missing or extra argument gets the usage hint instead; it shows that a name or *
            // is accepted, with interpretation left to unblockPlayer.
            if (args.length != 1) {
                player.sendMessage("§cUsage: /unblock <player|*>");
                return true;
            }
            plugin.getMailManager().unblockPlayer(player, args[0]);
        } else {
            sender.sendMessage("Only players can unblock.");
        }
        return true;
    }
}
