// Stand-in for the Bukkit API type of that name, with only what AutoCleaner calls.
package org.bukkit.plugin;

public enum ServicePriority {
    Normal
}
