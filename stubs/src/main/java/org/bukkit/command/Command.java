// Stand-in for the Paper server's API: a command that the server runs.
package org.bukkit.command;

public abstract class Command {
}
