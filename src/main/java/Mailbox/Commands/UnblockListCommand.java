/*
 * Lists the names the mail manager reports as unblocked for the sender's UUID, one yellow line
 * each under a header, or a grey notice when the list is empty. No permission is checked here,
 * only the disabled-world rule.
 */
package Mailbox.Commands;

import Mailbox.MailboxPlugin;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class UnblockListCommand implements CommandExecutor {

    private final MailboxPlugin plugin;

    public UnblockListCommand(MailboxPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player player) {
            if (plugin.blockIfDisabledWorld(player)) {
                return true;
            }
            // The lookup is keyed by the sender's own UUID and the command takes no arguments, so
            // a player can only see their own list.
            List<String> list = plugin.getMailManager().getUnblockedPlayers(player.getUniqueId());

            if (list.isEmpty()) {
                player.sendMessage(ChatColor.GRAY + "No unblocked players.");
            } else {
                player.sendMessage(ChatColor.GREEN + "-----Unblocked players-----");
                for (String name : list) {
                    player.sendMessage(ChatColor.YELLOW + "- " + name);
                }
            }
        } else {
            sender.sendMessage("Only players can use this command.");
        }
        return true;
    }
}
