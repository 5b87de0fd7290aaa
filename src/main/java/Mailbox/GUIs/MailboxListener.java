/*
 * Handles clicks and drags inside the mailbox chest built by MailboxGUI, matching the view by its
 * title and cancelling every interaction so no item can be taken or moved. A click on a mail paper
 * maps the raw slot back to an index in the same page list that MailboxGUI displayed, posts that
 * message to chat with a click-to-reply suggestion and deletes it through the mail manager. The
 * shulker boxes step between pages, limited to indexes 0 to 6 and gated by mailpage.N permissions,
 * and the barrier closes the view.
 */
package Mailbox.GUIs;

import Mailbox.MailboxPlugin;
import Mailbox.Managers.MailMessage;

import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.ItemStack;

public class MailboxListener implements Listener {

    private final MailboxPlugin plugin;

    public MailboxListener(MailboxPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onDrag(InventoryDragEvent e) {
        // Drags are cancelled outright because a drag can spread items over several slots, and no
        // slot in this view is meant to accept items.
        if (e.getView()==null ||e.getView().getTitle()==null) return;
        if (!e.getView().getTitle().equals(MailboxGUI.TITLE)) return;

        e.setCancelled(true);
        if(e.getWhoClicked() instanceof Player player) {
            if(plugin.isWorldDisabled(player))
                player.closeInventory();
        }


    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        if (e.getWhoClicked() instanceof Player player) {
            if (e.getView()==null ||e.getView().getTitle()==null) return;
            if (!e.getView().getTitle().equals(MailboxGUI.TITLE)) return;

            // Cancelling before any other check keeps even a denied or ignored click from moving
            // items.
            e.setCancelled(true);
            if (plugin.blockIfDisabledWorld(player)) {
                player.closeInventory();
                return;
            }

            UUID uuid = player.getUniqueId();
            // The page recorded by the last MailboxGUI.open call for this player selects which
            // mail list the slot index refers to.
            int page = MailboxGUI.getPage(uuid);

            ItemStack clicked = e.getCurrentItem();


            if (clicked == null || clicked.getType() == Material.AIR) return;
            // Items in the player's own inventory, raw slots 54 and up, are not buttons.
            if (e.getRawSlot() >= e.getView().getTopInventory().getSize()) return;

            switch (clicked.getType()) {
                case PAPER -> {
                    int slot = e.getRawSlot();
                    // Border panes and buttons are not paper, so only grid slots get here; slot 20
                    // gives row 2, col 2, index (2-1)*7 + (2-1) = 8.
                    int index = calculateMailIndex(slot);
                    if (index < 0) return;

                    // The list is fetched again at click time rather than kept from when the view
                    // was built, so the index is checked against the current mail.
                    List<MailMessage> mails = plugin
                            .getMailManager().getMail(player.getUniqueId(), page);

                    // Placeholder "Waiting for mail" papers sit at indexes past the end of the
                    // list and stop here.
                    if (index >= mails.size()) return;

                    MailMessage mail = mails.get(index);

                    player.closeInventory();

                    // Clicking the chat line puts "/mail <sender> " into the player's chat box so
                    // they can type a reply.
                    Component mailComponent = Component.text()
                            .append(Component.text("[Mail] ", NamedTextColor.GOLD))
                            .append(Component.text("From ", NamedTextColor.YELLOW))
                            .append(Component.text(mail.getSender(), NamedTextColor.AQUA))
                            .append(Component.text(": ", NamedTextColor.GRAY))
                            .append(Component.text(mail.getMessage(), NamedTextColor.WHITE))
                            .clickEvent(ClickEvent.suggestCommand("/mail " + mail.getSender() + " "))
                            .hoverEvent(HoverEvent.showText(
                                    Component.text("Click to reply")
                            ))
                            .build();

                    player.sendMessage(mailComponent);
                    player.playSound(
                            player.getLocation(),
                            Sound.ENTITY_ITEM_PICKUP,
                            1.0f,
                            1.1f
                    );


                    // The message is removed by id only after it has been shown, so reading a mail
                    // consumes it; the chest is already closed and is not rebuilt.
                    plugin.getMailManager().clearMailById(mail.getId());
                }

                case LIME_SHULKER_BOX -> {

                    int next = page + 1;
                    // next is a zero-based index, so the cap of 6 allows seven pages, the same
                    // seven that PageSelectorGUI offers.
                    if(next > 6)
                    {
                        player.playSound(
                                player.getLocation(),
                                Sound.ENTITY_VILLAGER_NO,
                                1.0f,
                                0.5f
                        );
                        return;
                    }
                    // Permission numbers are one-based: moving to index 2 needs mailpage.3.
                    if(!player.hasPermission("mailpage."+(next+1)))
                    {
                        player.playSound(
                                player.getLocation(),
                                Sound.ENTITY_VILLAGER_NO,
                                1.0f,
                                0.5f
                        );
                        player.sendMessage("You don't have permission for that page");
                        return;
                    }


                    MailboxGUI.open(player, next);
                    player.playSound(
                            player.getLocation(),
                            Sound.UI_BUTTON_CLICK,
                            1.0f,
                            0.5f
                    );

                }
                case RED_SHULKER_BOX -> {
                    int previous = page - 1;
                    // From page index 0 there is no previous page, so only the refusal sound
                    // plays.
                    if (previous >= 0) {

                            // page equals previous + 1, the one-based number of the target page, so
                            // going back to index 0 needs mailpage.1.
                            if(!player.hasPermission("mailpage."+(page)))
                            {
                                player.sendMessage("You don't have permission for that page");
                                return;
                            }

                            MailboxGUI.open(player, previous);
                        player.playSound(
                                player.getLocation(),
                                Sound.UI_BUTTON_CLICK,
                                1.0f,
                                0.5f
                        );
                    }
                    else
                    {
                        player.playSound(
                                player.getLocation(),
                                Sound.ENTITY_VILLAGER_NO,
                                1.0f,
                                0.5f
                        );
                    }


                }

                case BARRIER -> {
                    player.closeInventory();

                    player.playSound(
                            player.getLocation(),
                            Sound.UI_BUTTON_CLICK,
                            1.0f,
                            1.0f
                    );
                }
                case BLACK_STAINED_GLASS_PANE -> {
                    // Do nothing, just prevent item movement
                    return;
                }
            }
        }
    }

    /**
     * Inverse of the slot layout in MailboxGUI.open: returns grid index 0 to 20 for rows 1 to 3
     * and columns 1 to 7, and -1 for border slots; slot 10 gives 0, and slot 34 gives (3-1)*7 +
     * (7-1) = 20.
     */
    private int calculateMailIndex(int slot) {
        int row = slot / 9;
        int col = slot % 9;


        if (row < 1 || row > 3 || col < 1 || col > 7)
            return -1;

        return (row - 1) * 7 + (col - 1);
    }
}
