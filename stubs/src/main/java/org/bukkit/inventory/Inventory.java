// Stand-in for the Paper server's API: a screen's slots and its title.
package org.bukkit.inventory;

public class Inventory {
    private final ItemStack[] items;
    private final String title;

    public Inventory(int size, String title) {
        items = new ItemStack[size];
        this.title = title;
    }

    public int getSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }

    public String getTitle() {
        return title;
    }

    /** Puts the item in the first empty slot. */
    public void addItem(ItemStack item) {
        int slot = 0;
        while (items[slot] != null) slot++;
        items[slot] = item;
    }
}
