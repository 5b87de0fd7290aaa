// Stand-in for the Paper server's API: the item types that the plug-in uses.
package org.bukkit;

public enum Material {
    AIR, PAPER, BARRIER, ENDER_CHEST, BLACK_STAINED_GLASS_PANE, GRAY_STAINED_GLASS_PANE, LIME_SHULKER_BOX, RED_SHULKER_BOX
}
