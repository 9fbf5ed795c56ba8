// Stand-in for a Bukkit server's start and console: it enables the Vault and dcSpawner stand-ins
// when asked, loads the plug-in jar, and reads console lines from standard input until "stop".
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Logger;

import mc.Mob;
import mc.SpawnerPlug;

import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.plugin.PluginDescriptionFile;

public final class Console {
    private static final Logger LOG = Logger.getLogger("Minecraft");

    private Console() {
    }

    /** Arguments: the plug-in jar, then the worlds that exist at start (default world), --vault, --dcspawner. */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "%4$s: %5$s%n");
        List<String> options = Arrays.asList(args).subList(1, args.length);
        List<String> worlds = new ArrayList<>(options);
        worlds.removeIf(option -> option.startsWith("--"));
        if (worlds.isEmpty()) {
            worlds.add("world");
        }
        StandInServer server = new StandInServer(new File("plugins"), worlds.toArray(new String[0]));
        ClassLoader host = Console.class.getClassLoader();
        if (options.contains("--vault")) {
            server.enable(new PluginDescriptionFile("Vault", "1.0", "net.milkbowl.vault.Vault"), host);
        }
        if (options.contains("--dcspawner")) {
            server.enable(new PluginDescriptionFile("dcSpawner", "1.0", "mc.SpawnerPlug"), host);
        }
        server.enable(new URLClassLoader(new URL[] { new File(args[0]).toURI().toURL() }, host));

        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line = input.readLine(); line != null && !line.trim().equals("stop"); line = input.readLine()) {
            try {
                run(server, line.trim());
            } catch (Exception e) {
                LOG.warning(line + ": " + e);
            }
        }
        server.stop();
    }

    private static void run(StandInServer server, String line) throws Exception {
        String[] words = line.split("\\s+");
        switch (words[0]) {
            case "":
                break;
            case "join":
                server.join(words[1], words[2], Arrays.copyOfRange(words, 3, words.length));
                break;
            case "as":
                server.dispatch(server.getPlayer(words[1]), line.split("\\s+", 3)[2]);
                break;
            case "spawn":
                // spawn <world> <Type> [count] [managed]: "managed" puts their ids in SpawnerPlug.mobs.
                Mob mob = new Mob();
                for (int i = words.length > 3 ? Integer.parseInt(words[3]) : 1; i > 0; i--) {
                    mob.getMobs().add(server.spawn(words[1], words[2]).getUniqueId());
                }
                if (words.length > 4 && words[4].equals("managed")) {
                    SpawnerPlug.mobs.put("mob" + SpawnerPlug.mobs.size(), mob);
                }
                break;
            case "load":
                server.loadWorld(words[1]);
                break;
            case "tick":
                server.tick(Integer.parseInt(words[1]));
                break;
            // On a real server the console's list command names the online players. Here it
            // instead logs each world's entities, counted by the simple name of the first
            // interface of each entity's class.
            case "list":
                for (World world : server.getWorlds()) {
                    Map<String, Integer> counts = new TreeMap<>();
                    for (Entity entity : world.getEntities()) {
                        counts.merge(entity.getClass().getInterfaces()[0].getSimpleName(), 1, Integer::sum);
                    }
                    LOG.info(world.getName() + ": " + counts);
                }
                break;
            default:
                server.dispatch(server.console, line);
        }
    }
}
