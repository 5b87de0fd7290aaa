// Stand-in for the Paper server's API: a click on a raw slot of the open view. Unless a listener cancels
// it, the clicker takes the item.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent {
    private final InventoryView view;
    private final Player clicker;
    private final int rawSlot;
    private boolean cancelled;

    public InventoryClickEvent(InventoryView view, Player clicker, int rawSlot) {
        this.view = view;
        this.clicker = clicker;
        this.rawSlot = rawSlot;
    }

    public InventoryView getView() {
        return view;
    }

    public HumanEntity getWhoClicked() {
        return clicker;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    /** The item in the clicked slot. */
    public ItemStack getCurrentItem() {
        return view.getItem(rawSlot);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
