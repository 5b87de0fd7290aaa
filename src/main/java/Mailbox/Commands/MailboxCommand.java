/*
 * Opens the mailbox interface for a player. With no arguments it shows the page selector; an
 * argument from "1" to "7" opens the matching MailboxGUI page only if the player has mailpage.N,
 * turning the one-based number the player types into the zero-based index MailboxGUI.open
 * receives. Any other argument falls through the switch without a reply.
 */
package Mailbox.Commands;

import Mailbox.GUIs.MailboxGUI;
import Mailbox.GUIs.PageSelectorGUI;
import Mailbox.MailboxPlugin;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class MailboxCommand implements CommandExecutor {

    private final MailboxPlugin plugin;

    public MailboxCommand(MailboxPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player player) {
            if (plugin.blockIfDisabledWorld(player)) {
                return true;
            }
            // The world check above already ran, so even the selector is refused in disabled
            // worlds; no permission is checked for the selector itself.
            if (args.length == 0) {
                PageSelectorGUI.open(player);
                return true;
            }

            // Lowercasing does not change the digit cases below; an unmatched argument such as "8"
            // or "abc" produces no output and still returns true.
            String action = args[0].toLowerCase();
            switch (action) {
                // Each case follows the same pattern: /mailbox 3 checks mailpage.3 and opens index
                // 2. Adding a page means a new case keeping the permission number one above the
                // index, plus matching the capacity used by /mail.
                case "1" -> {
                    if (!sender.hasPermission("mailpage.1")) {
                        player.sendMessage("You don't have permission for that page");
                    } else {
                        MailboxGUI.open(player, 0);
                    }
                }

                case "2" -> {
                    if (!sender.hasPermission("mailpage.2")) {
                        player.sendMessage("You don't have permission for that page");
                    } else {
                        MailboxGUI.open(player, 1);
                    }
                }

                case "3" -> {
                    if (!sender.hasPermission("mailpage.3")) {
                        player.sendMessage("You don't have permission for that page");
                    } else {
                        MailboxGUI.open(player, 2);
                    }
                }

                case "4" -> {
                    if (!sender.hasPermission("mailpage.4")) {
                        player.sendMessage("You don't have permission for that page");
                    } else {
                        MailboxGUI.open(player, 3);
                    }
                }

                case "5" -> {
                    if (!sender.hasPermission("mailpage.5")) {
                        player.sendMessage("You don't have permission for that page");
                    } else {
                        MailboxGUI.open(player, 4);
                    }
                }

                case "6" -> {
                    if (!sender.hasPermission("mailpage.6")) {
                        player.sendMessage("You don't have permission for that page");
                    } else {
                        MailboxGUI.open(player, 5);
                    }
                }

                case "7" -> {
                    if (!sender.hasPermission("mailpage.7")) {
                        player.sendMessage("You don't have permission for that page");
                    } else {
                        MailboxGUI.open(player, 6);
                    }
                }
            }
        } else {
            sender.sendMessage("Only players can use this command.");
        }
        return true;
    }
}
