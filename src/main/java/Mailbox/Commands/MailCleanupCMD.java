/*
 * Lets a player empty their own mailbox and see what was removed. After the world and permission
 * checks, clearAllMails on the mail manager returns the removed messages, and each one is echoed
 * as a clickable chat line that prefills a /mail reply to its sender.
 */
package Mailbox.Commands;

import Mailbox.MailboxPlugin;
import Mailbox.Managers.MailMessage;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class MailCleanupCMD implements CommandExecutor {

    private final MailboxPlugin plugin;

    public MailCleanupCMD(MailboxPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("Only players can use this.");
            return true;
        }
        if (plugin.blockIfDisabledWorld(player)) {
            return true;
        }

        // A sender without mailbox.cleanup gets no message here, and operator status is not
        // checked separately as it is in the other commands.
        if (!sender.hasPermission("mailbox.cleanup")) return true;

        List<MailMessage> removed = plugin.getMailManager().clearAllMails(player.getUniqueId());

        // An empty result means nothing was stored for this player, so only a grey notice is sent.
        if (removed.isEmpty()) {
            player.sendMessage(ChatColor.GRAY + "No mails to clean.");
        } else {
            player.sendMessage(ChatColor.RED + "Cleaned mails:");
            for (MailMessage m : removed) {
                // Clicking the line suggests, rather than runs, "/mail <sender> " so the player
                // types the reply text after the trailing space.
                Component cleanupComponent = Component.text()
                        .append(Component.text("- From ", NamedTextColor.YELLOW))
                        .append(Component.text(m.getSender(), NamedTextColor.AQUA))
                        .append(Component.text(": ", NamedTextColor.GRAY))
                        .append(Component.text(m.getMessage(), NamedTextColor.WHITE))
                        .clickEvent(ClickEvent.suggestCommand("/mail " + m.getSender() + " "))
                        .hoverEvent(HoverEvent.showText(Component.text("Click to reply")))
                        .build();
                player.sendMessage(cleanupComponent);
            }
        }
        return true;
    }
}
