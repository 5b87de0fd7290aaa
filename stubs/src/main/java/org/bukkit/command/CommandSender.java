// Stand-in for the Paper server's API: who types a command, the console or a player. Its messages print
// on the console as "[name] text", colour codes removed.
package org.bukkit.command;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;

public class CommandSender {
    private final String name;
    private final Set<String> permissions = new HashSet<>();
    private boolean op;

    public CommandSender(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /** Gives a permission node, as the console's "perm" line does. */
    public void addPermission(String node) {
        permissions.add(node);
    }

    /** Nodes that no plug-in declares: operators have them all, others those given. */
    public boolean hasPermission(String node) {
        return op || permissions.contains(node);
    }

    public void sendMessage(String message) {
        Bukkit.print(name, message);
    }
}
