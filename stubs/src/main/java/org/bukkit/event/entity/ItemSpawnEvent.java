// Stand-in for the Bukkit API type of that name, with only what AutoCleaner calls.
package org.bukkit.event.entity;

public class ItemSpawnEvent {
    public boolean isCancelled() {
        // No plug-in on the stand-in server cancels a spawn.
        return false;
    }
}
