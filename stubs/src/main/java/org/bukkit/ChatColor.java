// Stand-in for the Bukkit API type of that name, with only what AutoCleaner calls.
package org.bukkit;

public enum ChatColor {
    DARK_RED('4'), GRAY('7');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }
}
