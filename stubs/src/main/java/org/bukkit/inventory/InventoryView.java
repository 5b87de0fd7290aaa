// Stand-in for the Paper server's API: the screen a player has open above the player's own inventory.
// Raw slots run through the screen's slots first, then the player's.
package org.bukkit.inventory;

public class InventoryView {
    private final Inventory top;
    private final Inventory bottom;

    public InventoryView(Inventory top, Inventory bottom) {
        this.top = top;
        this.bottom = bottom;
    }

    public Inventory getTopInventory() {
        return top;
    }

    public String getTitle() {
        return top.getTitle();
    }

    /** The item at a raw slot; none past both inventories. */
    public ItemStack getItem(int rawSlot) {
        int size = top.getSize();
        if (rawSlot < 0 || rawSlot >= size + bottom.getSize()) return null;
        return rawSlot < size ? top.getItem(rawSlot) : bottom.getItem(rawSlot - size);
    }

    public void setItem(int rawSlot, ItemStack item) {
        if (rawSlot < top.getSize()) top.setItem(rawSlot, item);
        else bottom.setItem(rawSlot - top.getSize(), item);
    }
}
