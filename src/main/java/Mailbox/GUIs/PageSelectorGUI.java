/*
 * Opens a 27-slot chest where the player picks one of seven mailbox pages or opens the unblock
 * list. Every slot starts as a gray pane. Ender chests then fill slots 10 to 16 of the middle row
 * and a lime shulker box goes in slot 22; PageSelectorListener matches the view by TITLE.
 */
package Mailbox.GUIs;

import Mailbox.MailboxPlugin;
import Mailbox.Managers.ItemBuilder;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class PageSelectorGUI {

    public static final String TITLE =
            ChatColor.YELLOW + "Select Mailbox Page";

    public static void open(Player player) {
        if (MailboxPlugin.getInstance().blockIfDisabledWorld(player)) {
            return;
        }
        Inventory inv =
                Bukkit.createInventory(null, 27, TITLE);

        ItemStack filler = new ItemBuilder(Material.GRAY_STAINED_GLASS_PANE)
                .name(" ")
                .build();

        for (int i = 0; i < inv.getSize(); i++) {
            inv.setItem(i, filler);
        }

        for (int i = 0; i < 7; i++) {
            // The one-based number goes at the end of the name, where PageSelectorListener reads
            // it back as the page to open; slot 10 shows 1 and slot 16 shows 7.
            int display = i+1;
            inv.setItem(10 + i, new ItemBuilder(Material.ENDER_CHEST)
                    .name(ChatColor.GREEN +"Click to open mailbox "+display).build());
        }



            inv.setItem(22, new ItemBuilder(Material.LIME_SHULKER_BOX)
                    .name(ChatColor.GREEN +"Click to check Unblock List").build());


        player.openInventory(inv);
    }
}
