// Stand-in for the Bukkit API type of that name, with only what AutoCleaner calls.
package org.bukkit.event.world;

import org.bukkit.World;

public class WorldLoadEvent {
    private final World world;

    public WorldLoadEvent(World world) {
        this.world = world;
    }

    public World getWorld() {
        return world;
    }
}
