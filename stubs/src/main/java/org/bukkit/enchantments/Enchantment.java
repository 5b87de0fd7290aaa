// Stand-in for the Paper server's API: the enchantment that the plug-in puts on mail items.
package org.bukkit.enchantments;

public enum Enchantment {
    MENDING
}
