/*
 * Exercises each lumendebug subcommand, which is also reachable as lt debug, on a test server
 * started once with Banlog loaded and no web stub. Before every test all online players quit and
 * the captured log list is cleared, so assertions see only that test's output and players.
 * Commands come from the console or from a player's chat. Output that may come later is waited for
 * with await; the rest is read straight from log. Several tests act on real files and blocks: the
 * server log, the trash folder and chests in the world.
 */
package com.belrotec.lumentech;

import static com.belrotec.lumentech.TestServer.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_12_R1.CraftWorld;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitTask;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DebugCommandTest {

    /**
     * Server folder path, used to build the paths expected in du and nuke messages.
     */
    static String root;
    static CraftWorld world;
    /**
     * Relative to the working directory; the log tests resize, rename and read this file directly.
     */
    static final File LOG = new File("logs/latest.log");

    @BeforeAll
    static void start() throws Exception {
        TestServer.useWebServices(null);
        TestServer.start(true);
        root = server.getRoot().getPath();
        world = (CraftWorld) server.getWorlds().get(0);
    }

    @AfterAll
    static void stop() {
        TestServer.stop();
    }

    @BeforeEach
    void fresh() {
        // Quitting everyone keeps player counts exact; ents expects a single player.
        server.getOnlinePlayers().forEach(p -> console("quit " + p.getName()));
        log.clear();
    }

    /**
     * Erases the server log, waits for the confirmation, then advances one tick before the caller
     * continues.
     */
    static void eraseLog() {
        console("lumendebug log erase");
        await("§cErasing old Server log file.");
        tick(1);
    }

    @Test
    void threadsCountsPendingTasksPerPluginLargestFirst() {
        List<BukkitTask> tasks = new ArrayList<>();
        // Twelve Banlog tasks and three LumenTech tasks, delayed 100000 ticks so they are still
        // pending when threads counts them; they are cancelled right after.
        for (int i = 0; i < 15; i++) {
            tasks.add(server.getScheduler().runTaskLater(server.getPluginManager().getPlugin(i < 12 ? "Banlog" : "LumenTech"),
                    () -> { }, 100000));
        }
        console("lumendebug threads");
        tasks.forEach(BukkitTask::cancel);
        // Rows come largest first: Banlog's 12 before LumenTech's 3, with a total of 15.
        int banlog = log.indexOf("§c12         Banlog");
        assertTrue(banlog > 0 && log.indexOf("3          LumenTech") > banlog, String.join("\n", log));
        assertTrue(log.contains("§c15          Total"));
    }

    @Test
    void diskUsageScansRootAndPlugins() {
        // ROOT lists folders under the server root such as plugins, and PLUGINS lists files such
        // as the plugin jar.
        console("lumendebug du ROOT");
        await("      " + root + "/plugins");
        await("Finished scanning : " + root);
        console("lumendebug du PLUGINS");
        await("      " + root + "/plugins/LumenTech.jar");
    }

    @Test
    void diskUsageTakesPathsInsideTheServerFolderOnly() {
        // A custom path is taken relative to the root, so /world scans root/world; /../ climbs out
        // and is refused, and a missing path prints usage.
        console("lumendebug du /world");
        await("      " + root + "/world/region");
        console("lumendebug du /../");
        await("§c'" + root + "/../' is not inside " + root);
        console("lumendebug du");
        await("§6=§7 /lt debug du <custom path>");
    }

    @Test
    void nukeEmptiesTheTrash() throws Exception {
        File junk = new File("plugins/LumenTech/trash/junk.txt");
        // Ten zero bytes give the trash a file to delete.
        Files.write(junk.toPath(), new byte[10]);
        console("lumendebug NUKE");
        assertTrue(log.contains("§cNuke Job " + root + "/plugins/LumenTech/trash has begun."));
        assertTrue(log.contains("§cJob is complete. Success = true"));
        assertFalse(junk.exists());
    }

    @Test
    void logAnalyzeCountsSevereLinesNamingEachPlugin() {
        // Erasing first keeps earlier severe lines out of the count. Both severe lines name
        // LumenTech and one names Banlog, giving 2 and 1; the warning is not counted.
        eraseLog();
        server.getLogger().severe("LumenTech broke");
        server.getLogger().severe("LumenTech and Banlog broke");
        server.getLogger().warning("LumenTech wobbled");
        console("lumendebug log analyze");
        await("§cThis list was compiled");
        assertTrue(log.contains("§cLumenTech has thrown at least 2 errors."), String.join("\n", log));
        assertTrue(log.contains("§cBanlog has thrown at least 1 errors."));
    }

    @Test
    void logAnalyzeRefusesHugeOrMissingLogsAndShowsHelp() throws Exception {
        // Grows the log to 501 MiB (501 shifted left 20 bits), just over the 500 MiB cap. The
        // reply refuses, warns, and gives the size as 501.0 MiB.
        try (RandomAccessFile f = new RandomAccessFile(LOG, "rw")) {
            f.setLength(501L << 20);
        }
        console("lumendebug log analyze");
        await("§cServer log file is too large to read. Maximum size is 500mb.");
        assertTrue(logged("§cServer log file is large. Consider clearing it"));
        await("Log file is 501.0 MiB in size.");
        // Erasing shrinks the log again. Renaming it away gives the not-located message, and
        // renaming it back restores it for later tests.
        eraseLog();
        File moved = new File("logs/moved.log");
        assertTrue(LOG.renameTo(moved));
        console("lumendebug log analyze");
        await("§cServer log file could not be located.");
        assertTrue(moved.renameTo(LOG));
        // Bare log and an unknown log action both print the log help lines.
        console("lumendebug log");
        assertTrue(log.contains("§6=§7 /lt debug log analyze"));
        console("lumendebug log other");
        await("§6=§7 /lt debug log erase (will require a reboot afterwards)");
    }

    @Test
    void logEraseEmptiesTheServerLog() throws Exception {
        // A marker line written before the erase must be gone from the file on disk.
        server.getLogger().info("said before the erase");
        eraseLog();
        assertFalse(new String(Files.readAllBytes(LOG.toPath())).contains("said before the erase"));
    }

    @Test
    void logMonitorSendsSevereMessagesToPlayersWhoTurnedItOn() {
        // Mona is opped before joining, so she may use the debug command. Each monitor call flips
        // the flag: only severe lines reach her, with a [SEVERE] prefix, and none reach her once
        // it is off.
        console("op Mona");
        join("Mona", "10.1.0.1");
        chat("Mona", "/lt debug log monitor");
        await("[Mona] §cmonitoring severe messages? true");
        server.getLogger().severe("Disk on fire");
        server.getLogger().warning("Disk warm");
        assertTrue(log.contains("[Mona] §c[SEVERE] Disk on fire"));
        assertFalse(logged("[Mona] §c[SEVERE] Disk warm"));
        chat("Mona", "/lt debug log monitor");
        await("[Mona] §cmonitoring severe messages? false");
        server.getLogger().severe("Disk gone");
        assertFalse(logged("[Mona] §c[SEVERE] Disk gone"));
    }

    @Test
    void gcRamAndStatsReportOnTheVm() {
        // The core count comes from the same Runtime call whose value both the CPU line and the
        // plain line are expected to show.
        String cores = "Cores Available : " + Runtime.getRuntime().availableProcessors();
        console("lumendebug gc");
        console("lumendebug ram");
        console("lumendebug stats");
        assertTrue(log.contains("§dForcing a Garbage Cleanup to the VM. You may experience lag for a moment."));
        // Max memory is printed with one decimal and a binary unit, for example 1.5 GiB.
        assertTrue(await("§6=§7 Max Memory : ").matches(".* : \\d+\\.\\d [KMGT]iB"));
        assertTrue(log.contains("§6=§7 CPU " + cores) && log.contains("§6=§7 " + cores));
    }

    @Test
    void timeRunsThePlayersCommandAndTellsTheMilliseconds() {
        console("op Tim");
        join("Tim", "10.1.0.2");
        // time runs the given command as Tim, so the changelog reaches him. It then reports the
        // elapsed milliseconds with the command text and a trailing space.
        chat("Tim", "/lumendebug time /lt changelog");
        assertTrue(log.contains("[Tim] §d- version 1.4.5.4: fixed /otp"));
        assertTrue(await("ms to run command").matches("\\[Tim\\] §c\\d+ms to run command: /lt changelog "));
    }

    @Test
    void pluginsListsEveryLoadedPlugin() {
        console("lumendebug plugins");
        // Only the two plugins loaded by start(true) are expected.
        assertTrue(log.contains("§aplugins (2) : Banlog, LumenTech"));
    }

    @Test
    void entsCountsPlayersDropsAndMobs() {
        join("Ent", "10.1.0.3");
        Location at = new Location(world, 5, 4, 5);
        // Two pigs and a dropped item next to Ent make four entities: one player, one non-living
        // and two mobs. The detailed form lists them per type, and they are removed only after
        // both commands run.
        List<Entity> made = sync(() -> Arrays.asList(world.spawnCreature(at, EntityType.PIG, SpawnReason.CUSTOM),
                world.spawnCreature(at, EntityType.PIG, SpawnReason.CUSTOM), world.dropItem(at, new ItemStack(Material.DIRT))));
        console("lumendebug ents");
        console("lumendebug ents detailed");
        made.forEach(world::removeEntity);
        assertTrue(log.containsAll(Arrays.asList("§c4 entities are active on this server:", "§c1 players", "§c1 non living",
                "§c2 mobs / animals", "done analyzing world world", "§c2 PIG", "§c1 DROPPED_ITEM", "§c1 PLAYER")),
                String.join("\n", log));
    }

    @Test
    void findNamesChestsWithinRangeHoldingTheMaterial() {
        console("op Finn");
        join("Finn", "10.1.0.4");
        sync(() -> {
            // Chests at x 99 and 100 hold diamonds, and the one at -5 holds stone. Only 99 is
            // reported, so 100 lies outside the search range and the material must match.
            for (int x : new int[]{99, 100, -5}) {
                world.getBlockAt(x, 4, 0).setType(Material.CHEST);
                world.getContainer(x, 4, 0).setItem(0, new ItemStack(x < 0 ? Material.STONE : Material.DIAMOND));
            }
            return null;
        });
        chat("Finn", "/lumendebug find DIAMOND");
        assertTrue(log.contains("[Finn] DIAMOND found at 99,4,0"));
        assertFalse(logged("found at 100,4,0") || logged("found at -5,4,0"));
        // Without a material, find prints the debug menu.
        chat("Finn", "/lumendebug find");
        assertTrue(log.contains("[Finn] §6=§e§l LumenTech - Debug Menu"));
    }

    @Test
    void helpForMissingOrUnknownArgumentsAndDenialWithoutPermission() {
        console("lt debug");
        console("lumendebug bogus");
        // Bare lt debug and an unknown subcommand each print the menu header once.
        assertEquals(2, log.stream().filter("§6=§e§l LumenTech - Debug Menu"::equals).count());
        join("Nina", "10.1.0.5");
        chat("Nina", "/lumendebug threads");
        // Nina is not opped, so threads is denied with the LumenTech.debug node named, and no
        // please wait line appears.
        assertTrue(log.contains("[Nina] §cOh teh noes! D: It appears you lack the 'LumenTech.debug' permission node that is required to perform this operation."));
        assertFalse(logged("[Nina] please wait"));
    }
}
