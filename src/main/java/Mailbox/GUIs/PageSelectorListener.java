/*
 * Reacts to clicks in the page picker built by PageSelectorGUI, cancelling every click in it so no
 * item can be moved. An ender chest click reads the mailbox number out of the item's name, checks
 * the matching mailpage permission and opens MailboxGUI at the zero-based page. The lime shulker
 * box closes the view and runs the unblocklist command as the player.
 */
package Mailbox.GUIs;

import Mailbox.MailboxPlugin;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

public class PageSelectorListener implements Listener {

    private final MailboxPlugin plugin;

    public PageSelectorListener(MailboxPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {

        if (!e.getView().getTitle().equals(PageSelectorGUI.TITLE)) return;
        e.setCancelled(true);
        if(e.getWhoClicked() instanceof Player player) {
            if (plugin.blockIfDisabledWorld(player)) {
                player.closeInventory();
                return;
            }
            // A click on an empty slot has no item to act on.
            if(e.getCurrentItem()==null) return;
            // Items in the player's own inventory, below the picker's 27 slots, are not buttons.
            if(e.getRawSlot() >= e.getView().getTopInventory().getSize()) return;
            switch (e.getCurrentItem().getType())
            {
                case ENDER_CHEST:
                    String name = ChatColor.stripColor(e.getCurrentItem().getItemMeta().getDisplayName());
                    // Every non-digit is stripped, so "Click to open mailbox 3" yields 3 and page
                    // index 2; the name must hold only that one number, since any other digits
                    // would be joined into it.
                    int displayPage = Integer.parseInt(name.replaceAll("\\D", ""));
                    int page = displayPage-1;
                    if(!player.hasPermission("mailpage."+displayPage))
                    {
                        player.sendMessage("You don't have permission for that page");
                        return;
                    }

                    MailboxGUI.open(player, page);
                    break;
                case LIME_SHULKER_BOX:
                    player.closeInventory();
                    // performCommand runs the command as if the player had typed it, so the
                    // player's own permissions for it apply.
                    player.performCommand("unblocklist");
                    break;
                default:
                    break;
            }
        }


    }
}
