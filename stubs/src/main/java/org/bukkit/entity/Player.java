// Stand-in for the Bukkit API type of that name.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Player extends Entity, CommandSender {
    boolean hasPermission(String name);
}
