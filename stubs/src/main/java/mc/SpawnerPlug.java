// Stand-in for the dcSpawner plug-in: its mobs map holds the entities that it manages.
package mc;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class SpawnerPlug extends JavaPlugin {
    public static Map<String, Mob> mobs = new HashMap<>();
}
