// Stand-in for the Paper server's API: runs tasks on the server's thread after a number of ticks, 20 to
// a second.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private record Task(long due, Runnable run) {
    }

    private final List<Task> tasks = new ArrayList<>();

    public void runTaskLater(Plugin plugin, Runnable task, long delay) {
        tasks.add(new Task(System.currentTimeMillis() + delay * 50, task));
    }

    /** Runs, on the calling thread, the tasks that have come due. */
    public void runDue() {
        long now = System.currentTimeMillis();
        List<Task> due = tasks.stream().filter(t -> t.due <= now).sorted(Comparator.comparingLong(Task::due)).toList();
        tasks.removeAll(due);
        due.forEach(t -> t.run.run());
    }

    /** Lets that many ticks pass, running the tasks as they come due. */
    public void pass(long ticks) throws InterruptedException {
        long end = System.currentTimeMillis() + ticks * 50;
        for (long now; (now = System.currentTimeMillis()) < end; runDue()) {
            Thread.sleep(Math.min(50, end - now));
        }
        runDue();
    }
}
