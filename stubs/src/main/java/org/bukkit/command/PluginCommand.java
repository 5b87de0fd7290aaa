// Stand-in for the Paper server's API: a command that a plug-in declares in plugin.yml.
package org.bukkit.command;

public class PluginCommand extends Command {
    private CommandExecutor executor;

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /** Runs the executor that the plug-in set; a command left without one does nothing. */
    public void execute(CommandSender sender, String label, String[] args) {
        if (executor != null) executor.onCommand(sender, this, label, args);
    }
}
