// Stand-in for the Paper server's API: a loaded plug-in, as the server's calls take it.
package org.bukkit.plugin;

public interface Plugin {
}
