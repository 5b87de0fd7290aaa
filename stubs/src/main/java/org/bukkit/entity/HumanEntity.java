// Stand-in for the Paper server's API: the one who clicks in an inventory.
package org.bukkit.entity;

public interface HumanEntity {
}
