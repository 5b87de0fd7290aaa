/*
 * Tells operators on join whether a newer plugin version exists. It starts the tracker's
 * asynchronous check and reads the result two seconds later on the main server thread.
 */
package Mailbox.Managers;

import Mailbox.MailboxPlugin;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class UpdateListener implements Listener {

    private final MailboxPlugin plugin;
    private final UpdateTracker checker;

    public UpdateListener(MailboxPlugin plugin, UpdateTracker checker) {
        this.plugin = plugin;
        this.checker = checker;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {

        Player p = e.getPlayer();

        // Only operators trigger a check, and only while update tracking is turned on in the
        // plugin.
        if (!p.isOp()) return;

        if (!plugin.getTrackUpdates()) return;

        checker.checkAsync();

        // The 40-tick delay (about two seconds at 20 ticks per second) gives checkAsync time to
        // finish. The flag is read only once, so nothing is shown if it is still false at that
        // point.
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            if (!checker.isUpdateAvailable()) return;

            p.sendMessage("§6[UltraMailbox] §eNew update available!");
            p.sendMessage("§6[UltraMailbox] §cCurrent Version of UltraMailox: §e" + plugin.getDescription().getVersion());
            p.sendMessage("§6[UltraMailbox] §aLatest Version of UltraMailbox: §e" + checker.getLatestVersion());
            p.sendMessage("§6[UltraMailbox] §bDownload: https://modrinth.com/plugin/ultra-mailbox");

        }, 40L);
    }
}
