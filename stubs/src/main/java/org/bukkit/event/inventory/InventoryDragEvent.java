// Stand-in for the Paper server's API: a drag across the open view. Unless a listener cancels it, the
// items move.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.InventoryView;

public class InventoryDragEvent {
    private final InventoryView view;
    private final Player dragger;
    private boolean cancelled;

    public InventoryDragEvent(InventoryView view, Player dragger) {
        this.view = view;
        this.dragger = dragger;
    }

    public InventoryView getView() {
        return view;
    }

    public HumanEntity getWhoClicked() {
        return dragger;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
