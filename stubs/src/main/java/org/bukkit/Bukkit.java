// Stand-in for the Paper server: the static calls that a plug-in makes, and the console that loads one
// plug-in jar and reads actions from standard input, one a line. It is not the real server.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    /** Every player who has joined or been named by "op" or "perm", by lower-case name. */
    private static final Map<String, Player> players = new HashMap<>();
    private static PrintStream out;
    private static PluginManager pluginManager;
    private static BukkitScheduler scheduler;
    private static CommandSender console;
    private static JavaPlugin plugin;

    private Bukkit() {
    }

    /** java -jar server.jar PLUGIN.jar: loads the plug-in, then runs each line of standard input. */
    public static void main(String[] args) throws Exception {
        start(new File("."), System.out, new File(args[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                run(line);
            } catch (Exception e) {
                out.println("[console] can't do \"" + line + "\": " + e);
            }
        }
        stop();
    }

    /** Loads the plug-in (a jar or a folder of classes) with plugins/NAME under dir as its data folder. */
    public static void start(File dir, PrintStream output, File pluginFile) throws Exception {
        out = output;
        players.clear();
        pluginManager = new PluginManager();
        scheduler = new BukkitScheduler();
        console = new CommandSender("console");
        console.setOp(true);
        ClassLoader loader = new URLClassLoader(new URL[]{pluginFile.toURI().toURL()}, Bukkit.class.getClassLoader());
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(description, new File(dir, "plugins/" + description.getName()));
        plugin.onEnable();
    }

    public static void stop() {
        plugin.onDisable();
    }

    /**
     * Runs one console action, then the tasks that have come due: join NAME [WORLD], quit NAME, op NAME,
     * perm NAME NODE, world NAME WORLD, NAME /command args, console /command args, click NAME SLOT,
     * drag NAME, give NAME MATERIAL [DISPLAY NAME], wait TICKS.
     */
    public static void run(String line) throws Exception {
        String[] words = line.trim().split("\\s+", 3);
        String rest = line.trim().substring(words[0].length());
        switch (words[0]) {
            case "join" -> {
                Player player = known(words[1]);
                player.join(new World(words.length > 2 ? words[2] : "world"));
                pluginManager.callEvent(new PlayerJoinEvent(player));
            }
            case "quit" -> online(words[1]).quit();
            case "op" -> known(words[1]).setOp(true);
            case "perm" -> known(words[1]).addPermission(words[2]);
            case "world" -> online(words[1]).setWorld(new World(words[2]));
            case "console" -> dispatchCommand(console, rest);
            case "click" -> click(online(words[1]), Integer.parseInt(words[2]));
            case "drag" -> drag(online(words[1]));
            case "give" -> give(online(words[1]), words[2].split("\\s+", 2));
            case "wait" -> scheduler.pass(Long.parseLong(words[1]));
            default -> dispatchCommand(online(words[0]), rest);
        }
        scheduler.runDue();
    }

    private static Player known(String name) {
        return players.computeIfAbsent(name.toLowerCase(), key -> new Player(name));
    }

    private static Player online(String name) {
        Player player = getOfflinePlayer(name).getPlayer();
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    private static void click(Player player, int slot) throws ReflectiveOperationException {
        InventoryView view = openView(player);
        InventoryClickEvent event = new InventoryClickEvent(view, player, slot);
        pluginManager.callEvent(event);
        if (!event.isCancelled() && event.getCurrentItem() != null) {
            print(player.getName(), "takes " + event.getCurrentItem().getType());
            view.setItem(slot, null);
        }
    }

    private static void drag(Player player) throws ReflectiveOperationException {
        InventoryDragEvent event = new InventoryDragEvent(openView(player), player);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) print(player.getName(), "drags items");
    }

    /** Puts a new item, named if a name follows, in the first empty slot of the player's own inventory. */
    private static void give(Player player, String[] item) {
        ItemStack stack = new ItemStack(Material.valueOf(item[0]));
        if (item.length > 1) stack.getItemMeta().setDisplayName(item[1]);
        player.getInventory().addItem(stack);
    }

    private static InventoryView openView(Player player) {
        if (player.getOpenInventory() == null) throw new IllegalStateException(player.getName() + " has nothing open");
        return player.getOpenInventory();
    }

    /** Prints what one gets on the console: "[name] text", colour codes removed. */
    public static void print(String name, String text) {
        out.println("[" + name + "] " + ChatColor.stripColor(text));
    }

    /** Runs "/name args" (the slash may be left out) as the sender; an unknown name is refused. */
    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().replaceFirst("^/", "").split("\\s+");
        PluginCommand command = plugin.getCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        return true;
    }

    public static OfflinePlayer getOfflinePlayer(String name) {
        Player player = players.get(name.toLowerCase());
        return player != null ? player : new Player(name);
    }

    public static Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new Inventory(size, title);
    }

    public static PluginManager getPluginManager() {
        return pluginManager;
    }

    public static BukkitScheduler getScheduler() {
        return scheduler;
    }
}
