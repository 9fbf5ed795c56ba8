/*
 * Watches item spawns and, on every tenth one, counts in each enabled world the entities that
 * plugin.willRemove accepts; once a world's count passes its configured limit, a countdown task is
 * scheduled. The countdown broadcasts a message once a second, then removes matching non-player
 * entities from every enabled world and reports each world's total. The clear field is shared
 * state: it is non-null while a countdown is pending, and clear() cancels the task through clearId
 * and resets it. World loads generate and save that world's config.
 */
package me.TalneVex.AutoCleaner.listener;

import me.TalneVex.AutoCleaner.AutoCleaner;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.event.world.WorldLoadEvent;

public class AutoListener implements Listener {
    private AutoCleaner plugin;
    /**
     * Spawns since the last scan; reset to 0 after each scan.
     */
    private int itemSpawns = 0;
    /**
     * Checked before scheduling so only one countdown runs at a time.
     */
    private Runnable clear;
    private int clearId    = 5;

    public AutoListener(AutoCleaner plugin) {
        this.plugin = plugin;
    }
    
    @EventHandler (priority = EventPriority.HIGHEST, ignoreCancelled = false)
    public void onWorldLoad(WorldLoadEvent e) {
        final World w = e.getWorld();
        // Saving right after generating persists the per-world Enabled and LimitAmmount keys that
        // the scans read.
        plugin.genWorldconfig(w);
        plugin.saveConfig();
    }
    
    @EventHandler (priority = EventPriority.HIGHEST, ignoreCancelled = false)
    public void onItemSpawn(ItemSpawnEvent e) {
        // Needed because ignoreCancelled = false also delivers cancelled spawns here.
        if (e.isCancelled()) return;
        
        // only scan the worlds on every tenth item spawn
        itemSpawns++;
        if (itemSpawns == 10) {
            for (World w : Bukkit.getServer().getWorlds()) {
                if (!plugin.getConfig().getBoolean("Options." + w.getName() + ".Enabled")) {
                    continue;
                }
                // Each world's own matches are counted against its own limit.
                int total = 0;
                for (Entity entity : w.getEntities()) {
                    if (plugin.willRemove(entity, w)) {
                        total++;
                        // With a limit of 50, the 51st match starts the countdown and total
                        // restarts; later excesses are ignored while clear is non-null.
                        if (total > plugin.getConfig().getInt("Options." + w.getName() + ".LimitAmmount")) {
                            if (clear == null) {
                                clearCount(w);
                            }
                            total = 0;
                        }
                    }
                }
            }
            
            itemSpawns = 0;
        }
    }
    
    public void clearCount(final World w) {
        if (clear == null) {
            clear = new Runnable() {
                // Read once, when the Runnable is built.
                int ccdown = plugin.getConfig().getInt("CountDown");
                
                @Override
                public void run() {
                    // With CountDown 3 and a 20-tick period, messages for 3, 2 and 1 go out at
                    // ticks 0, 20 and 40, and clear() runs at tick 60.
                    if (ccdown > 0) {
                        plugin.aviso(w, plugin.getConfig().getString("Messages.Cleaning"), new Object[] { ccdown });
                        ccdown--;
                    } else if (ccdown == 0) {
                        clear();
                    }
                }
            };
        }
        
        clearId = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, clear, 0, 20);
    }
    
    public void clear() {
        // Stops the repeating task, and nulling clear lets a later scan start a new countdown.
        Bukkit.getServer().getScheduler().cancelTask(clearId);
        clear = null;

        for (World w : Bukkit.getServer().getWorlds()) {
            if (!plugin.getConfig().getBoolean("Options." + w.getName() + ".Enabled")) {
                continue;
            }
            
            int total = 0;
            for (Entity entity : w.getEntities()) {
                // Players are skipped, as in the timed clean, so remove.Everything never removes them.
                if (entity instanceof Player) {
                    continue;
                }
                if (plugin.willRemove(entity, w)) {
                    total++;
                    entity.remove();
                }
            }
            
            // Worlds where nothing was removed get no message.
            if (total > 0) {
                plugin.aviso(w, plugin.getConfig().getString("Messages.Cleaned"), new Object[] { total, w.getName() });
            }
        }
    }
}
