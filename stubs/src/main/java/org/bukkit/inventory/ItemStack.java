// Stand-in for the Paper server's API: an item of one type with its meta.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private ItemMeta meta = new ItemMeta();

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    public ItemMeta getItemMeta() {
        return meta;
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta;
        return true;
    }

    /** As the console shows a slot: the type, the display name and each lore line. */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(type + " " + meta.getDisplayName());
        for (String line : meta.getLore()) text.append(" | ").append(line);
        return text.toString();
    }
}
