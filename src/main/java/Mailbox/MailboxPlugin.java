/*
 * Serves as the plugin's entry point and shared state holder. On enable it writes default config,
 * caches the disabled worlds and update-tracker flag, creates the mail manager, binds seven
 * command executors and registers four listeners, one of them the mail manager itself; on disable
 * it closes the mail manager's database. Commands and listeners reach this state through the
 * plugin reference passed to them or the static getInstance.
 */
package Mailbox;

import Mailbox.Commands.BlockCommand;
import Mailbox.Commands.MailCleanupCMD;
import Mailbox.Commands.MailCommand;
import Mailbox.Commands.MailboxCommand;
import Mailbox.Commands.ReloadMailboxCommand;
import Mailbox.Commands.UnblockCommand;
import Mailbox.Commands.UnblockListCommand;
import Mailbox.GUIs.MailboxListener;
import Mailbox.GUIs.PageSelectorListener;
import Mailbox.Managers.MailManager;
import Mailbox.Managers.UpdateListener;
import Mailbox.Managers.UpdateTracker;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class MailboxPlugin extends JavaPlugin {

    /**
     * Set in onEnable and returned by getInstance; it is null until the plugin has been enabled.
     */
    private static MailboxPlugin instance;
    private MailManager mailManager;
    /**
     * Starts as an empty immutable set so world checks answer false before the config is read, and
     * is replaced wholesale on each load rather than mutated.
     */
    private Set<String> disabledWorlds = Set.of();
    private boolean trackUpdates;

    @Override
    public void onEnable() {
        instance = this;
        saveDefaultConfig();
        // Adding an empty default list and copying defaults before saveConfig writes the
        // disabled-worlds key into an existing config file that lacks it.
        getConfig().addDefault("disabled-worlds", List.of());
        getConfig().options().copyDefaults(true);
        saveConfig();
        // Runs after saveConfig so the cache reads the config with defaults merged in.
        loadCachedConfigValues();

        // Initialize SQLite-based mail manager.
        mailManager = new MailManager(this);

        // Commands
        getCommand("mailbox").setExecutor(new MailboxCommand(this));
        getCommand("mail").setExecutor(new MailCommand(this));
        getCommand("block").setExecutor(new BlockCommand(this));
        getCommand("unblock").setExecutor(new UnblockCommand(this));
        getCommand("mailcleanup").setExecutor(new MailCleanupCMD(this));
        getCommand("unblocklist").setExecutor(new UnblockListCommand(this));
        getCommand("reload-mailbox").setExecutor(new ReloadMailboxCommand(this));

        // Listeners
        Bukkit.getPluginManager().registerEvents(new MailboxListener(this), this);
        // The mail manager also listens for events, so it must already be constructed above before
        // this registration.
        Bukkit.getPluginManager().registerEvents(mailManager, this);
        Bukkit.getPluginManager().registerEvents(new PageSelectorListener(this), this);
        Bukkit.getPluginManager().registerEvents(new UpdateListener(this, new UpdateTracker(this)), this);

        getLogger().info("Mailbox plugin enabled (SQLite).");
    }

    @Override
    public void onDisable() {
        // The null check covers an enable that stopped before the manager was created, so
        // disabling does not throw.
        if (mailManager != null) mailManager.closeDatabase();
        getLogger().info("Mailbox plugin disabled.");
    }

    public static MailboxPlugin getInstance() {
        return instance;
    }

    public MailManager getMailManager() {
        return mailManager;
    }

    public void reloadMailboxConfig() {
        reloadConfig();
        loadCachedConfigValues();
    }

    public boolean isWorldDisabled(String worldName) {
        // Names are lowercased with the root locale to match the normalized set, so "World_Nether"
        // and "world_nether" are treated alike; a null name counts as enabled.
        return worldName != null && disabledWorlds.contains(worldName.toLowerCase(Locale.ROOT));
    }

    public boolean isWorldDisabled(Player player) {
        return player != null && isWorldDisabled(player.getWorld().getName());
    }

    /**
     * Returns true, after telling the player, when the caller should stop; every command that
     * checks it returns early on true.
     */
    public boolean blockIfDisabledWorld(Player player) {
        if (!isWorldDisabled(player)) {
            return false;
        }
        player.sendMessage(ChatColor.RED + "Mailbox is disabled in this world.");
        return true;
    }

    public Set<String> getDisabledWorlds() {
        return disabledWorlds;
    }

    /** Cached value of the "update-tracker" config setting. */
    public boolean getTrackUpdates() {
        return trackUpdates;
    }

    private void loadCachedConfigValues() {
        Set<String> worlds = new HashSet<>();
        for (String world : getConfig().getStringList("disabled-worlds")) {
            // Entries are trimmed and lowercased, and null or blank entries are dropped, so "
            // Lobby " is stored as "lobby".
            String normalized = world == null ? "" : world.trim().toLowerCase(Locale.ROOT);
            if (!normalized.isEmpty()) {
                worlds.add(normalized);
            }
        }
        // Set.copyOf makes the cached set immutable, so getDisabledWorlds can return it without
        // callers changing the cache.
        disabledWorlds = Set.copyOf(worlds);
        // Missing update-tracker key defaults to true.
        trackUpdates = getConfig().getBoolean("update-tracker", true);
    }
}
