// Stand-in for the Bukkit API type of that name.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.World;

public interface Entity {
    UUID getUniqueId();

    World getWorld();

    void remove();
}
