/*
 * Drives the Mailbox plug-in end to end through the console of org.bukkit.Bukkit and checks the
 * "[name] text" lines it prints. Every print goes into one byte buffer, and run empties it first,
 * so each call returns only what its own lines printed. Helpers build the usual starting state (an
 * offline Bob and an Alex allowed to mail), rewrite config.yml and reload it, or write a local
 * version list for the update checks.
 */
package Mailbox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test starts the stand-in server in a new folder with the plug-in as built, and plays
 * console lines: players join, type commands and click slots.
 */
class MailboxTest {

    @TempDir
    Path dir;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();

    @BeforeEach
    void start() throws Exception {
        // The print stream flushes on each line. The plug-in's plugin.yml and classes are read
        // from target/classes, so the project must be compiled before the tests run.
        Bukkit.start(dir.toFile(), new PrintStream(output, true, StandardCharsets.UTF_8), new File("target/classes"));
    }

    @AfterEach
    void stop() {
        Bukkit.stop();
    }

    /** Runs console lines and returns what they printed. */
    private String run(String... lines) throws Exception {
        output.reset();
        // Each Bukkit.run also runs the scheduler tasks that have come due, so their messages
        // appear in the same reply.
        for (String line : lines) Bukkit.run(line);
        return output.toString(StandardCharsets.UTF_8);
    }

    /** Writes config.yml and has the console reread it. */
    private String configure(String yaml) throws Exception {
        // plugins/Mailbox is the data folder that start derives from the plug-in's name, and
        // enabling has already written a config there.
        Files.writeString(dir.resolve("plugins/Mailbox/config.yml"), yaml);
        return run("console /reload-mailbox");
    }

    /** Bob has played and is offline; Alex is online and may mail. */
    private void bobAwayAlexMailing() throws Exception {
        // Bob joins before quitting so he counts as having played; a name never seen, like Nobody,
        // is answered with "Player not found."
        run("join Bob", "quit Bob", "join Alex", "perm Alex mailbox.mail");
    }

    @Test
    void enableWritesTheConfigOpensTheDatabaseAndEachCommandAnswers() throws Exception {
        // Enabling alone must have written the defaults and created the database file before any
        // console line runs.
        String config = Files.readString(dir.resolve("plugins/Mailbox/config.yml"));
        assertTrue(config.contains("disabled-worlds:") && config.contains("update-tracker: true"), config);
        assertTrue(Files.exists(dir.resolve("plugins/Mailbox/mailbox.db")));
        // Alex holds only mailbox.cleanup, so mail, block, unblock and reload refuse while the
        // other three commands answer: seven commands, one checked reply each.
        String out = run("join Alex", "perm Alex mailbox.cleanup", "Alex /mailbox", "Alex /mail", "Alex /block",
                "Alex /unblock", "Alex /mailcleanup", "Alex /unblocklist", "Alex /reload-mailbox");
        for (String answer : List.of("opens Select Mailbox Page", "permission to send mail", "permission to block",
                "permission to unblock", "No mails to clean.", "No unblocked players.", "permission to reload Mailbox")) {
            assertTrue(out.contains(answer), answer);
        }
    }

    @Test
    void aDisabledWorldRefusesEveryCommandAndTheJoinNotice() throws Exception {
        bobAwayAlexMailing();
        // Bob stores a mail for the offline Alex, so the missing join notice below comes from the
        // world rule, not from an empty mailbox.
        run("quit Alex", "join Bob", "perm Bob mailbox.mail", "Bob /mail Alex hi");
        // The name is padded and in another case than the NETHER world Alex joins, so the match
        // must trim and ignore case.
        configure("disabled-worlds: [' Nether ']\n");
        // As an operator Alex holds every node, so each refusal comes from the world alone; the
        // seven commands give the seven counted lines.
        String out = run("join Alex NETHER", "op Alex", "Alex /mailbox", "Alex /mailbox 1", "Alex /mail Bob hi",
                "Alex /block Bob", "Alex /unblock Bob", "Alex /mailcleanup", "Alex /unblocklist");
        assertFalse(out.contains("mails in your mailbox"), out);
        assertEquals(7, out.lines().filter(l -> l.equals("[Alex] Mailbox is disabled in this world.")).count(), out);
        // Moving Alex back to world lifts the refusal without a reload.
        assertTrue(run("world Alex world", "Alex /unblocklist").contains("No unblocked players."));
    }

    @Test
    void reloadCountsDisabledWorldsForPermittedSendersOnly() throws Exception {
        // Nether and ' NETHER ' count once after trimming and ignoring case, and with End that
        // makes 2.
        assertTrue(configure("disabled-worlds: [Nether, ' NETHER ', End]\n").contains("Disabled worlds cached: 2"));
        assertTrue(run("join Alex", "Alex /reload-mailbox").contains("You don't have permission to reload Mailbox."));
        assertTrue(run("perm Alex mailbox.reload", "Alex /reload-mailbox").contains("Disabled worlds cached: 2"));
    }

    @Test
    void mailReachesAnOnlinePlayerAtOnceAndIsStoredForOneAway() throws Exception {
        // The lower-case bob still reaches Bob, and the words after the name are joined back with
        // single spaces.
        String out = run("join Bob", "join Alex", "perm Alex mailbox.mail", "Alex /mail bob hi there");
        assertTrue(out.contains("[Bob] [Mail] From Alex: hi there"), out);
        assertTrue(run("quit Bob", "Alex /mail Bob later").contains("[Alex] Mail stored for Bob"));
    }

    @Test
    void mailRefusesUnpermittedSendersUnknownNamesShortLinesAndFullMailboxes() throws Exception {
        run("join Bob", "quit Bob", "join Alex");
        assertTrue(run("Alex /mail Bob hi").contains("You don't have permission to send mail."));
        run("perm Alex mailbox.mail");
        assertTrue(run("Alex /mail Nobody hi").contains("Player not found."));
        assertTrue(run("Alex /mail Bob").contains("Usage: /mail <player> <message>"));
        // 147 mails fit, which is seven pages of 21 as the page tests show; the 148th below is
        // refused.
        String[] fill = new String[147];
        Arrays.fill(fill, "Alex /mail Bob hi");
        assertFalse(run(fill).contains("full"));
        assertTrue(run("Alex /mail Bob one more").contains("That player's mailbox is full."));
    }

    @Test
    void joinNoticeCountsStoredMail() throws Exception {
        bobAwayAlexMailing();
        assertFalse(run("join Bob").contains("mails in your mailbox"));
        run("quit Bob", "Alex /mail Bob one", "Alex /mail Bob two");
        assertTrue(run("join Bob").contains("[Bob] You have 2 mails in your mailbox!"));
    }

    private boolean blockedMailingBob(String sender) throws Exception {
        return run(sender + " /mail Bob hi").contains("That player has blocked you.");
    }

    @Test
    void blocksDecideWhoseMailGetsThrough() throws Exception {
        run("join Bob", "perm Bob mailbox.block", "perm Bob mailbox.unblock", "join Alex", "join Carl",
                "perm Alex mailbox.mail", "perm Carl mailbox.mail", "Bob /block Alex");
        assertTrue(blockedMailingBob("Alex"));
        assertTrue(run("quit Bob", "Carl /mail Bob after the block").contains("Mail stored for Bob"));
        run("join Bob", "Bob /unblock Alex");
        assertFalse(blockedMailingBob("Alex"));
        // Blocking * refuses everyone, and unblocking Carl afterwards lets him through as an
        // exception, which the unblock list shows in lower case.
        run("Bob /block *", "Bob /unblock Carl");
        assertTrue(blockedMailingBob("Alex"));
        assertFalse(blockedMailingBob("Carl"));
        assertTrue(run("Bob /unblocklist").contains("[Bob] - carl"));
        // Naming one player after * ends the block on everyone: Carl is now refused and Alex gets
        // through.
        run("Bob /block Carl");
        assertTrue(blockedMailingBob("Carl"));
        assertFalse(blockedMailingBob("Alex"));
        // Unblocking * clears the single block on Carl as well.
        run("Bob /unblock *");
        assertFalse(blockedMailingBob("Carl"));
    }

    @Test
    void cleanupListsAndRemovesEveryMail() throws Exception {
        bobAwayAlexMailing();
        run("Alex /mail Bob one", "Alex /mail Bob two", "join Bob", "perm Bob mailbox.cleanup");
        String out = run("Bob /mailcleanup");
        // Cleanup lists each removed mail as "- From sender: text", so the second run finds none.
        assertTrue(out.contains("- From Alex: one") && out.contains("- From Alex: two"), out);
        assertTrue(run("Bob /mailcleanup").contains("No mails to clean."));
    }

    @Test
    void storedMailOutlastsARestart() throws Exception {
        bobAwayAlexMailing();
        run("Alex /mail Bob kept");
        // The restart reuses the same folder, so mailbox.db survives. start forgets all players,
        // but the rejoining Bob gets the same UUID derived from his name, so his stored mail still
        // matches.
        stop();
        start();
        assertTrue(run("join Bob").contains("You have 1 mails in your mailbox!"));
    }

    @Test
    void pageSelectorOpensPermittedPagesAndTheUnblockList() throws Exception {
        // With only mailpage.2, the selector still lists slots 10 to 16 as pages 1 to 7 and slot
        // 22 as the unblock list. Each printed slot reads "  slot MATERIAL name".
        String out = run("join Alex", "perm Alex mailpage.2", "Alex /mailbox");
        assertTrue(out.contains("  10 ENDER_CHEST Click to open mailbox 1") && out.contains("  16 ENDER_CHEST Click to open mailbox 7")
                && out.contains("  22 LIME_SHULKER_BOX Click to check Unblock List"), out);
        // Slot 10 is page 1, for which Alex lacks the node, while slot 11 opens page 2.
        assertTrue(run("click Alex 10").contains("You don't have permission for that page"));
        assertTrue(run("click Alex 11").contains("Next Page | Current Page: 2"));
        assertTrue(run("Alex /mailbox", "click Alex 22").contains("No unblocked players."));
        run("give Alex ENDER_CHEST", "Alex /mailbox");
        // A plain ender chest put in Alex's own inventory must do nothing when slot 27 is clicked:
        // no page opens and nothing prints.
        assertEquals("", run("click Alex 27"));
    }

    @Test
    void mailboxPageShowsMailsPlaceholdersAndButtons() throws Exception {
        bobAwayAlexMailing();
        run("Alex /mail Bob hello", "join Bob");
        // Even one's own first page needs mailpage.1.
        assertTrue(run("Bob /mailbox 1").contains("You don't have permission for that page"));
        String out = run("perm Bob mailpage.1", "Bob /mailbox 1");
        // The one mail fills slot 10 as "By sender | text", the free mail slots up to 34 show
        // placeholders, and slots 39 to 41 hold the buttons.
        for (String slot : List.of("  10 PAPER By Alex | hello", "  11 PAPER Waiting for mail", "  34 PAPER Waiting for mail",
                "  39 RED_SHULKER_BOX Previous Page", "  40 BARRIER Close", "  41 LIME_SHULKER_BOX Next Page")) {
            assertTrue(out.contains(slot), slot);
        }
        // Page 8 lies past the last page and prints nothing, not even a refusal.
        assertEquals("", run("Bob /mailbox 8"));
    }

    @Test
    void clickingAMailShowsAndDeletesItWhileOtherClicksAndDragsAreCancelled() throws Exception {
        bobAwayAlexMailing();
        run("Alex /mail Bob hello", "join Bob", "perm Bob mailpage.1");
        String out = run("Bob /mailbox 1", "click Bob 10");
        // Taking a mail closes the screen, shows the text, then plays the pickup sound, in that
        // order.
        assertTrue(out.contains("[Bob] closes\n[Bob] [Mail] From Alex: hello\n[Bob] sound ENTITY_ITEM_PICKUP"), out);
        // After reopening, slot 10 is a placeholder again because the mail was deleted. Clicks
        // there and on slot 0, and the drag, must all be cancelled without any message.
        out = run("Bob /mailbox 1", "click Bob 10", "click Bob 0", "drag Bob");
        assertTrue(out.contains("  10 PAPER Waiting for mail"), out);
        assertFalse(out.contains("[Mail]") || out.contains("takes") || out.contains("drags") || out.contains("closes"), out);
        assertTrue(run("click Bob 40").contains("[Bob] closes"));
    }

    @Test
    void pageButtonsNeedTheNeighbouringPageNodeAndStopAtTheEnds() throws Exception {
        // Previous on page 1 only plays the refusal sound.
        assertTrue(run("join Bob", "perm Bob mailpage.1", "Bob /mailbox 1", "click Bob 39").contains("sound ENTITY_VILLAGER_NO"));
        assertTrue(run("click Bob 41").contains("You don't have permission for that page"));
        assertTrue(run("perm Bob mailpage.2", "click Bob 41").contains("Next Page | Current Page: 2"));
        assertTrue(run("click Bob 39").contains("Next Page | Current Page: 1"));
        // Next on page 7, the last, also stops with the sound and opens no page 8.
        String out = run("perm Bob mailpage.7", "Bob /mailbox 7", "click Bob 41");
        assertTrue(out.endsWith("[Bob] sound ENTITY_VILLAGER_NO\n") && !out.contains("Current Page: 8"), out);
    }

    @Test
    void theSecondPageHoldsMailsTwentyTwoToFortyTwo() throws Exception {
        bobAwayAlexMailing();
        // With 23 mails at 21 a page, mails 22 and 23 land in the first two mail slots of page 2.
        for (int i = 1; i <= 23; i++) run("Alex /mail Bob mail " + i);
        String out = run("join Bob", "perm Bob mailpage.2", "Bob /mailbox 2");
        assertTrue(out.contains("  10 PAPER By Alex | mail 22") && out.contains("  11 PAPER By Alex | mail 23")
                && out.contains("  12 PAPER Waiting for mail"), out);
        // The click maps slot 11 on page 2 to mail 23, not to the second mail overall.
        assertTrue(run("click Bob 11").contains("[Mail] From Alex: mail 23"));
    }

    private String versions(String... numbers) throws Exception {
        StringBuilder json = new StringBuilder();
        // For "1.1", "1.0" this writes [{"version_number":"1.1"},{"version_number":"1.0"}], newest
        // first, as the tracker reads it.
        for (String number : numbers) json.append(json.length() == 0 ? "[" : ",").append("{\"version_number\":\"").append(number).append("\"}");
        Path file = Files.writeString(dir.resolve("versions.json"), json + "]");
        // A file URI, so the tracker reads the list from disk through URL.openStream.
        return "update-url: " + file.toUri() + "\n";
    }

    @Test
    void anOperatorWhoJoinsHearsOfANewerVersion() throws Exception {
        configure(versions("1.1", "1.0"));
        // wait 40 lets 40 ticks pass, so tasks scheduled after the join can run.
        String out = run("op Admin", "join Admin", "wait 40");
        assertEquals(4, out.lines().filter(l -> l.startsWith("[Admin] [")).count(), out);
        // The notice names both the running 1.0 and the listed 1.1.
        assertTrue(out.contains("New update available!") && out.contains(": 1.0\n") && out.contains(": 1.1\n"), out);
    }

    @Test
    void noUpdateNoticeWhenUnreadableCurrentNotAnOperatorOrTurnedOff() throws Exception {
        // An unreadable list leaves no latest version, so no notice is sent.
        configure("update-url: " + dir.resolve("missing.json").toUri() + "\n");
        assertEquals("", run("op Admin", "join Admin", "wait 40"));
        // A newest version equal to the running 1.0 gives no notice; Admin quits and rejoins
        // because he is still online.
        configure(versions("1.0"));
        assertEquals("", run("quit Admin", "join Admin", "wait 40"));
        String newer = versions("1.1");
        // The list now shows 1.1, but Player is no operator.
        assertEquals("", run("join Player", "wait 40"));
        // With update-tracker off, even the operator hears nothing.
        configure("update-tracker: false\n" + newer);
        assertEquals("", run("quit Admin", "join Admin", "wait 40"));
    }
}
