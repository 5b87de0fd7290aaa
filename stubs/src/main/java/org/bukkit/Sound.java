// Stand-in for the Paper server's API: the sounds that the plug-in plays.
package org.bukkit;

public enum Sound {
    ENTITY_ITEM_PICKUP, ENTITY_VILLAGER_NO, UI_BUTTON_CLICK
}
