// Stand-in for the Paper server's API: where a player stands, here only the world.
package org.bukkit;

public record Location(World world) {
}
