// Stand-in for the Paper server's API: a player with a name, the offline-mode UUID, a world, operator
// status, given nodes and an own inventory of 36 slots. What the player gets prints on the console.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class Player extends CommandSender implements HumanEntity, OfflinePlayer {
    private final UUID uuid;
    private World world;
    private boolean online;
    private boolean played;
    private final Inventory inventory = new Inventory(36, "Inventory");
    private InventoryView view;

    public Player(String name) {
        super(name);
        uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** The player comes online in that world. */
    public void join(World world) {
        this.world = world;
        online = true;
        played = true;
    }

    public void quit() {
        online = false;
        view = null;
    }

    public void setWorld(World world) {
        this.world = world;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public boolean hasPlayedBefore() {
        return played;
    }

    @Override
    public Player getPlayer() {
        return online ? this : null;
    }

    public World getWorld() {
        return world;
    }

    public Location getLocation() {
        return new Location(world);
    }

    public void sendMessage(Component message) {
        sendMessage(PlainTextComponentSerializer.plainText().serialize(message));
    }

    /**
     * Prints the sound name and ignores the location, volume and pitch, where Paper plays the
     * sound to the player.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        Bukkit.print(getName(), "sound " + sound);
    }

    public InventoryView openInventory(Inventory inventory) {
        view = new InventoryView(inventory, this.inventory);
        Bukkit.print(getName(), "opens " + view.getTitle());
        // Printing the title and every filled slot is this stub's own output, which Paper does not
        // do.
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null) Bukkit.print(getName(), "  " + slot + " " + item);
        }
        return view;
    }

    public Inventory getInventory() {
        return inventory;
    }

    /** The open view, or null when none is. */
    public InventoryView getOpenInventory() {
        return view;
    }

    public void closeInventory() {
        if (view == null) return;
        view = null;
        Bukkit.print(getName(), "closes");
    }

    public boolean performCommand(String command) {
        return Bukkit.dispatchCommand(this, command);
    }
}
