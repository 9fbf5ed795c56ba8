// Stand-in for the Bukkit API type of that name.
package org.bukkit.entity;

public interface Creeper extends Entity {
}
