package Mailbox.Managers;

import Mailbox.MailboxPlugin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the version list at the "update-url" setting, a JSON array newest first, and keeps the
 * newest version number.
 */
public class UpdateTracker {

    // The first "version_number" in the array belongs to its first entry, the newest.
    private static final Pattern VERSION_NUMBER =
            Pattern.compile("\"version_number\"\\s*:\\s*\"([^\"]*)\"");

    private final MailboxPlugin plugin;
    private volatile String latestVersion;

    public UpdateTracker(MailboxPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Reads the list off the server's thread. A failure is logged and leaves the last known version.
     */
    public void checkAsync() {
        String address = plugin.getConfig().getString("update-url");
        CompletableFuture.runAsync(() -> {
            try (InputStream in = new URL(address).openStream()) {
                Matcher m = VERSION_NUMBER.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                if (m.find()) latestVersion = m.group(1);
            } catch (IOException e) {
                plugin.getLogger().warning("Could not check for updates at " + address + ": " + e);
            }
        });
    }

    public boolean isUpdateAvailable() {
        return latestVersion != null && !latestVersion.equals(plugin.getDescription().getVersion());
    }

    public String getLatestVersion() {
        return latestVersion;
    }
}
