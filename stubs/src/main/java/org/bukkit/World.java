// Stand-in for the Bukkit API type of that name, with only what AutoCleaner calls.
package org.bukkit;

import java.util.List;

import org.bukkit.entity.Entity;

public interface World {
    String getName();

    List<Entity> getEntities();
}
