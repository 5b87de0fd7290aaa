/*
 * Handles the /block command for in-game players: it refuses senders in disabled worlds, then
 * requires the mailbox.block permission or operator status, then requires exactly one argument
 * before handing the sender and that name to the mail manager's blockPlayer. Every path returns
 * true, so the server never prints the command's registered usage text.
 */
package Mailbox.Commands;

import Mailbox.MailboxPlugin;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class BlockCommand implements CommandExecutor {

    private final MailboxPlugin plugin;

    public BlockCommand(MailboxPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player player) {
            if (plugin.blockIfDisabledWorld(player)) {
                return true;
            }
            if (!sender.hasPermission("mailbox.block") && !sender.isOp()) {
                sender.sendMessage("§cYou don't have permission to block.");
                return true;
            }
            // The hint allows a player name or *; the argument is passed through unchanged, so its
            // meaning is decided by blockPlayer.
            if (args.length != 1) {
                player.sendMessage("§cUsage: /block <player|*>");
                return true;
            }
            plugin.getMailManager().blockPlayer(player, args[0]);
        } else {
            sender.sendMessage("Only players can block.");
        }
        return true;
    }
}
