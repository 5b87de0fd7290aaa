// Stand-in for the Paper server's API: the item flag that the plug-in sets.
package org.bukkit.inventory;

public enum ItemFlag {
    HIDE_ENCHANTS
}
