/*
 * Runs AutoCleaner end to end on a StandInServer. Each test writes a config.yml into a temporary
 * plugins folder, enables any helper plug-ins and then AutoCleaner, and drives it with ticks,
 * spawns, joins and commands. Every message lands on the Minecraft logger, and the handler below
 * copies it into log, so the assertions read console lines bare and player lines as "[name] text".
 * start may run more than once in a test: each call builds a new server, replaces plugin and world
 * and clears log, but static fields such as AutoCleaner.permission and SpawnerPlug.mobs carry
 * over.
 */
package me.TalneVex.AutoCleaner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import mc.Mob;
import mc.SpawnerPlug;

import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Drives AutoCleaner and AutoListener on the stand-in server, as it loads them from plugin.yml. */
class AutoCleanerTest {
    /** With no notices and CountDown 5, the countdown announces 5 on its 15th run, 281 ticks after it starts. */
    private static final String QUICK = "FirstNotice: 0\nSecndNotice: 0\nThirdNotice: 0\nCountDown: 5\n";

    /**
     * Console and player messages both reach this logger, judging by the assertions; the handler
     * is attached before each test and detached after it.
     */
    private final Logger minecraft = Logger.getLogger("Minecraft");
    private final List<String> log = new ArrayList<>();
    /**
     * Keeps each record's text with its parameters filled in by formatMessage, with no level or
     * time, so the tests compare plain strings.
     */
    private final Handler capture = new Handler() {
        @Override
        public void publish(LogRecord record) {
            log.add(new SimpleFormatter().formatMessage(record));
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };

    /**
     * JUnit gives each test a new empty folder; a second start in the same test reuses it and
     * overwrites config.yml.
     */
    @TempDir
    File plugins;
    private Path config;
    private StandInServer server;
    private AutoCleaner plugin;
    private World world;

    @BeforeEach
    void captureLog() {
        // Without this the captured records would also print through the root logger's console
        // handler.
        minecraft.setUseParentHandlers(false);
        minecraft.addHandler(capture);
    }

    @AfterEach
    void releaseLog() {
        minecraft.removeHandler(capture);
    }

    /** Writes config.yml, then starts a server with one world, the stand-ins given and AutoCleaner. */
    private void start(String yaml, PluginDescriptionFile... standIns) throws Exception {
        config = new File(plugins, "AutoCleaner/config.yml").toPath();
        Files.createDirectories(config.getParent());
        Files.writeString(config, yaml);
        // Cleared before the server starts, so the enable messages of this start stay in log and
        // those of an earlier start do not.
        log.clear();
        server = new StandInServer(plugins, "world");
        for (PluginDescriptionFile standIn : standIns) {
            // Helper plug-ins go first so that AutoCleaner can find Vault's permission service or
            // dcSpawner while it enables.
            server.enable(standIn, getClass().getClassLoader());
        }
        // With no description given, the server reads AutoCleaner's plugin.yml through the class
        // loader.
        plugin = (AutoCleaner) server.enable(getClass().getClassLoader());
        world = server.getWorlds().get(0);
    }

    private boolean logged(String text) {
        return log.stream().anyMatch(line -> line.contains(text));
    }

    @Test
    void enableWritesConfigAndSchedulesTheClean() throws Exception {
        // IntervalInSecs 0 still schedules a clean, logged as every 10, and the countdown starts
        // at tick 200. With QUICK's 281 ticks, the 5 is due at tick 481, so it is absent at tick
        // 480 and present one tick later.
        start(QUICK + "IntervalInSecs: 0\n");
        String written = Files.readString(config);
        assertTrue(written.contains("CountDown: 5") && written.contains("  Cleaned: ") && written.contains("  world:\n"));
        assertTrue(logged("Scheduled to every 10 ") && logged("AutoCleaner v1.0 enabled"));
        server.tick(200 + 280);
        assertFalse(logged("Cleaning entities in 5"));
        server.tick(1);
        assertTrue(logged("Cleaning entities in 5"));

        // A negative interval disables the timed clean instead.
        start("IntervalInSecs: -10\n");
        assertTrue(logged("Scheduled task disabled"));
    }

    @Test
    void disableCancelsTheTasks() throws Exception {
        start(QUICK + "IntervalInSecs: 0\n");
        // At tick 300 the countdown has begun but has not yet announced, so the silence afterwards
        // shows that disabling also cancels a running countdown.
        server.tick(300);
        server.stop();
        server.tick(2000);
        assertFalse(logged("Cleaning entities in"));
        assertTrue(logged("AutoCleaner v1.0 disabled"));
    }

    @Test
    void aboutByNameAndAlias() throws Exception {
        start("");
        // The command name and the alias typed with a leading slash print the same about text.
        for (String label : List.of("autocleaner", "/ac")) {
            log.clear();
            server.dispatch(server.console, label);
            assertEquals(List.of("§7AutoCleaner v§41.0", "§7By: §4AuthorOne, Continued by: AuthorTwo",
                    "Type /ac help to get the list of commands"), log);
        }
    }

    @Test
    void helpAndPlayerWithoutHelpRefused() throws Exception {
        start("");
        log.clear();
        server.dispatch(server.console, "ac help");
        assertEquals(List.of("AutoCleaner v1.0 Commands:", "/ac reload - Reload de Config file",
                "/ac clear - Clear all configured entities"), log);
        // bob holds the reload and clear permissions but not AutoCleaner.help and is refused every
        // subcommand, while the console above needed no permission at all.
        Player bob = server.join("bob", "world", "AutoCleaner.reload", "AutoCleaner.clear");
        for (String argument : List.of("help", "reload", "clear")) {
            log.clear();
            server.dispatch(bob, "ac " + argument);
            assertEquals(List.of("[bob] You dont have permission to use this command"), log);
        }
    }

    @Test
    void reloadRereadsTheFileAndStartsAFullInterval() throws Exception {
        start(QUICK + "IntervalInSecs: 10\n");
        // A Zombie is removed under the default flags, so any clean would log a Removed line,
        // which the last check looks for.
        server.spawn("world", "Zombie");
        server.tick(300);
        // Both the interval and the reload message change, so the logged "Edited" shows that the
        // file itself was read again.
        Files.writeString(config, Files.readString(config).replace("Config File Reloaded", "Edited").replace("IntervalInSecs: 10", "IntervalInSecs: 20"));
        server.dispatch(server.console, "ac reload");
        assertTrue(logged("Reloading the config file") && logged("[AutoCleaner] Edited"));
        // The old schedule would start the countdown 100 ticks later, the old interval 400 ticks
        // after the reload, and announce 5 by now.
        server.tick(690);
        assertFalse(logged("Cleaning entities in 5"));
        // The new countdown therefore announces 5 only between 691 and 890 ticks after the reload.
        server.tick(200);
        assertTrue(logged("Cleaning entities in 5"));
        // The countdown is running, with its clean 71 ticks away; a reload stops it, and the next
        // countdown starts from the top.
        server.dispatch(server.console, "ac reload");
        server.tick(700);
        assertFalse(logged("Removed"));
    }

    @Test
    void clearRemovesAtOnceAndKeepsPlayers() throws Exception {
        // Everything true makes every entity in world removable except players, as alice's
        // survival shows.
        start("Options: {world: {remove: {Everything: true}}}\n");
        Player alice = server.join("alice", "world");
        server.spawn("world", "Cow");
        server.spawn("world", "Zombie");
        log.clear();
        server.dispatch(server.console, "ac clear");
        // A manual clear tells the sender only that cleaning started, with no Removed count.
        assertEquals(List.of("[AutoCleaner] Cleaning entities"), log);
        assertEquals(List.of(alice), world.getEntities());
    }

    @Test
    void timedCleanCountsDownCleansAndSchedulesTheNext() throws Exception {
        start("IntervalInSecs: 0\n");
        // nether has no entities but still gets every notice, which is why each expected line
        // appears twice.
        server.loadWorld("nether");
        server.join("alice", "world");
        for (int i = 0; i < 3; i++) {
            server.spawn("world", "Zombie");
        }
        // With the default notices the countdown runs from 60 through 30 and 20, then each second
        // from 15, all within these 3000 ticks.
        server.tick(3000);
        // Each notice once for each of the two worlds, a second apart.
        List<String> expected = new ArrayList<>(List.of("60", "60", "30", "30", "20", "20"));
        for (int second = 15; second > 0; second--) {
            expected.addAll(List.of(String.valueOf(second), String.valueOf(second)));
        }
        String notice = "[AutoCleaner] Cleaning entities in ";
        assertEquals(expected, log.stream().filter(line -> line.startsWith(notice)).map(line -> line.substring(notice.length())).toList());
        // alice, who is in world, gets the prefix and colour codes; the console line carries
        // neither.
        assertTrue(log.contains("[alice] §4[AutoCleaner] §7Cleaning entities in 60"));
        assertTrue(log.contains("[AutoCleaner] Removed 3 entities from world"));
        assertTrue(log.contains("[alice] §4[AutoCleaner] §7Removed 3 entities from world"));

        // One new Zombie and another 3000 ticks show that a further clean was scheduled after the
        // first and counts only what is left.
        server.spawn("world", "Zombie");
        server.tick(3000);
        assertTrue(log.contains("[AutoCleaner] Removed 1 entities from world"));
    }

    @Test
    void everyTenthItemSpawnChecksTheLimitThenCleansEveryWorld() throws Exception {
        // world removes Items under its default flags, and nether removes Everything while still
        // keeping the player alice.
        start("CountDown: 5\nOptions: {world: {LimitAmmount: 10}, nether: {LimitAmmount: 10, remove: {Everything: true}}}\n");
        World nether = server.loadWorld("nether");
        Player alice = server.join("alice", "nether");
        for (int i = 0; i < 5; i++) {
            server.spawn("nether", "Zombie");
        }
        // At the 10th item, world holds 10 and nether 6: neither is over its own limit. The next 9
        // items are not checked.
        for (int i = 0; i < 19; i++) {
            server.spawn("world", "Item");
        }
        // No check so far has found a world over its limit, so 200 ticks pass without a countdown.
        server.tick(200);
        assertFalse(logged("Cleaning entities in"));
        // The 20th item brings the next check: world holds 20, over its limit of 10, and a 5
        // second countdown ends in a clean of both worlds.
        server.spawn("world", "Item");
        server.tick(120);
        for (int second = 5; second > 0; second--) {
            assertTrue(log.contains("[AutoCleaner] Cleaning entities in " + second));
        }
        assertTrue(log.contains("[AutoCleaner] Removed 20 entities from world"));
        assertTrue(log.contains("[AutoCleaner] Removed 5 entities from nether"));
        assertEquals(List.of(alice), nether.getEntities());

        // A timed clean during the countdown leaves it running, and the next one can start.
        for (int i = 0; i < 20; i++) {
            // Another 20 items put world over its limit of 10 again before the next check.
            server.spawn("world", "Item");
        }
        server.tick(20);
        // executeTask runs the timed clean directly while the item-triggered countdown is still in
        // progress.
        plugin.executeTask();
        server.tick(200);
        for (int i = 0; i < 20; i++) {
            // A further 20 items must start a new countdown whose clean empties world within 120
            // ticks.
            server.spawn("world", "Item");
        }
        server.tick(120);
        assertEquals(List.of(), world.getEntities());
    }

    @Test
    void newWorldGetsItsOptions() throws Exception {
        start("");
        server.loadWorld("nether");
        // Loading a world after enable adds its options to config.yml, with LimitAmmount 1000 and
        // Enabled true.
        assertTrue(Files.readString(config).contains("  nether:\n    LimitAmmount: 1000\n    Enabled: true"));
    }

    @Test
    void vaultHookedWhenPresent() throws Exception {
        start("", new PluginDescriptionFile("Vault", "1.0", "net.milkbowl.vault.Vault"));
        assertTrue(logged("Vault Hooked as Permission plugin"));
        // permission is static and outlives the server, so the second start, which has no Vault,
        // has to set it back to null.
        assertNotNull(AutoCleaner.permission);

        start("");
        assertTrue(logged("Defaulting to SuperPerms"));
        assertNull(AutoCleaner.permission);
    }

    @Test
    void spawnerMobsAreKept() throws Exception {
        // With dcSpawner enabled first, an entity whose id is held by a Mob in SpawnerPlug.mobs
        // survives even a clear.
        start("", new PluginDescriptionFile("dcSpawner", "1.0", "mc.SpawnerPlug"));
        Entity kept = server.spawn("world", "Zombie");
        server.spawn("world", "Zombie");
        Mob mob = new Mob();
        mob.getMobs().add(kept.getUniqueId());
        SpawnerPlug.mobs.put("test", mob);
        server.dispatch(server.console, "ac clear");
        assertEquals(List.of(kept), world.getEntities());
    }

    @Test
    void typeFlagsEverythingAndDisabledWorld() throws Exception {
        start("");
        Entity zombie = server.spawn("world", "Zombie");
        Entity cow = server.spawn("world", "Cow");
        // Under the default flags a Zombie is marked for removal and a Cow is not.
        assertTrue(plugin.willRemove(zombie, world));
        assertFalse(plugin.willRemove(cow, world));

        start("Options: {world: {remove: {Everything: true}}}\n");
        assertTrue(plugin.willRemove(server.spawn("world", "Cow"), world));

        // A world with Enabled false is skipped by clear, so its Zombie stays.
        start("Options: {world: {Enabled: false}}\n");
        server.spawn("world", "Zombie");
        server.dispatch(server.console, "ac clear");
        assertEquals(1, world.getEntities().size());
    }

    @Test
    void subtypeWithoutItsFlagFallsThroughToItsParent() throws Exception {
        String subtypesOff = "Options: {world: {remove: {CaveSpider: false, MagmaCube: false, PigZombie: false, MushroomCow: false, Cow: true";
        List<String> subtypes = List.of("CaveSpider", "MagmaCube", "PigZombie", "MushroomCow");
        // Each subtype's own flag is false, yet each is removed because its parent is removable.
        // Spider, Slime and Zombie are removable by default, and Cow by the flag given here.
        start(subtypesOff + "}}}\n");
        for (String type : subtypes) {
            assertTrue(plugin.willRemove(server.spawn("world", type), world), type);
        }
        // Once the parents' flags are false as well, all four are kept.
        start(subtypesOff.replace("Cow: true", "Cow: false") + ", Spider: false, Slime: false, Zombie: false}}}\n");
        for (String type : subtypes) {
            assertFalse(plugin.willRemove(server.spawn("world", type), world), type);
        }
    }

    @Test
    void announceOnlyToPlayersOfTheWorldWithColours() throws Exception {
        // Announce false on world hides messages from that world's players only; the console still
        // logs them.
        start("Options: {world: {Announce: false}}\n");
        World nether = server.loadWorld("nether");
        server.join("alice", "world");
        server.join("bob", "nether");
        log.clear();
        // {0} is filled from the arguments, and &4 becomes §4 for players while the console line
        // drops it.
        plugin.aviso(world, "&4Hi {0}", new Object[] { 1 });
        assertEquals(List.of("Hi 1"), log);
        log.clear();
        plugin.aviso(nether, "&4Hi {0}", new Object[] { 1 });
        assertEquals(List.of("Hi 1", "[bob] §4Hi 1"), log);
    }

    @Test
    void oneWordCommandsCheckHelpThenReloadThenClear() throws Exception {
        start("");
        log.clear();
        // carol has help and clear but not reload, and dave has help and reload but not clear. So
        // past the help permission, each subcommand also needs its own.
        Player carol = server.join("carol", "world", "AutoCleaner.help", "AutoCleaner.clear");
        server.dispatch(carol, "ac reload");
        assertEquals(List.of("[carol] You dont have permission to use this command"), log);
        log.clear();
        server.dispatch(carol, "ac clear");
        // A player's clear notice comes with the prefix and colour codes.
        assertEquals(List.of("[carol] §4[AutoCleaner] §7Cleaning entities"), log);
        log.clear();
        server.dispatch(server.join("dave", "world", "AutoCleaner.help", "AutoCleaner.reload"), "ac clear");
        assertEquals(List.of("[dave] You dont have permission to use this command"), log);
    }
}
