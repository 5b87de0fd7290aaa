// Stand-in for the Paper server's API: what owns an inventory; the plug-in's screens have none.
package org.bukkit.inventory;

public interface InventoryHolder {
}
