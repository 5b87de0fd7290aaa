/*
 * Builds and opens the 54-slot mailbox chest for one page of a player's mail, and remembers which
 * page each player last opened. open fills every slot with a black pane border and lays the page's
 * messages into a three-by-seven grid. It pads unused grid cells with placeholder paper and adds
 * close and paging buttons in the row below. MailboxListener recognises the view by TITLE and
 * calls getPage to learn which page's mail list the clicked slots index into.
 */
package Mailbox.GUIs;

import Mailbox.MailboxPlugin;
import Mailbox.Managers.ItemBuilder;
import Mailbox.Managers.MailMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;

public class MailboxGUI {
    public static final String TITLE =
            ChatColor.DARK_PURPLE + "Mailbox";

    /**
     * Written only by open, and only after the world check passes, so a blocked open leaves the
     * player's previous page in place.
     */
    private static final Map<UUID, Integer> pageMap = new HashMap<>();

    public static void open(Player player, int page) {
        if (MailboxPlugin.getInstance().blockIfDisabledWorld(player)) {
            return;
        }
        pageMap.put(player.getUniqueId(), page);

        Inventory inv = Bukkit.createInventory(null, 54, TITLE);

        ItemStack filler = new ItemBuilder(Material.BLACK_STAINED_GLASS_PANE)
                .name(" ")
                .build();

        for (int i = 0; i < inv.getSize(); i++) {
            inv.setItem(i, filler);
        }

        // 21 mail slots: three rows of seven, framed by the filler border
        List<MailMessage> mails =
                MailboxPlugin.getInstance()
                        .getMailManager().getMail(player.getUniqueId(), page);

        for (int i = 0; i < 21; i++) {
            int row = 1 + (i / 7);
            int col = i % 7;
            // Rows 1 to 3 and columns 1 to 7 skip the border; for example, i = 8 gives row 2, col
            // 1, slot 2*9 + 2 = 20.
            int slot = row * 9 + (1 + col);


            if (i < mails.size()) {
                MailMessage m = mails.get(i);
                // The hidden enchantment gives the paper the enchanted glint, which sets real mail
                // apart from the plain waiting placeholders.
                ItemStack mailItem = new ItemBuilder(Material.PAPER)
                        .name(ChatColor.GREEN + "By " + m.getSender())
                        .lore(List.of(ChatColor.GRAY + m.getMessage()))
                        .enchant(Enchantment.MENDING, 1)
                        .flag(ItemFlag.HIDE_ENCHANTS)
                        .build();
                inv.setItem(slot, mailItem);
            }
            else
            {
                ItemStack waiting = new ItemBuilder(Material.PAPER)
                        .name(ChatColor.DARK_GRAY+"Waiting for mail").build();
                inv.setItem(slot, waiting);

            }

        }

        inv.setItem(40, new ItemBuilder(Material.BARRIER)
                .name(ChatColor.RED + "Close").build());


        // Both paging buttons show the one-based page number, page + 1; the page limits and
        // permissions are checked in MailboxListener, not here.
        inv.setItem(39,
                new ItemBuilder(Material.RED_SHULKER_BOX)
                        .name(ChatColor.YELLOW + "Previous Page")
                        .lore(List.of(ChatColor.GRAY + "Current Page: " + ChatColor.AQUA + (page + 1))).build()
        );
        inv.setItem(41,
                new ItemBuilder(Material.LIME_SHULKER_BOX)
                        .name(ChatColor.YELLOW + "Next Page")
                        .lore(List.of(ChatColor.GRAY + "Current Page: " + ChatColor.AQUA + (page + 1))).build()
        );

        player.openInventory(inv);


    }

    /**
     * Returns 0 for a player with no recorded open.
     */
    public static int getPage(UUID uuid) {
        return pageMap.getOrDefault(uuid, 0);
    }


}
