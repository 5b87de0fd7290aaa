/*
 * Reloads the plugin's config for any sender, console included, that has mailbox.reload or is an
 * operator, then reports how many disabled worlds are now cached.
 */
package Mailbox.Commands;

import Mailbox.MailboxPlugin;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class ReloadMailboxCommand implements CommandExecutor {

    private final MailboxPlugin plugin;

    public ReloadMailboxCommand(MailboxPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("mailbox.reload") && !sender.isOp()) {
            sender.sendMessage(ChatColor.RED + "You don't have permission to reload Mailbox.");
            return true;
        }

        plugin.reloadMailboxConfig();
        // The count is read after reloadMailboxConfig rebuilds the set, so it reflects the freshly
        // loaded, trimmed, lowercased and deduplicated world names.
        sender.sendMessage(ChatColor.GREEN
                + "Mailbox config reloaded. Disabled worlds cached: "
                + plugin.getDisabledWorlds().size());
        return true;
    }
}
