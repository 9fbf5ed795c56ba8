/*
 * Removes non-player entities from the server's worlds on a repeating schedule, warning players
 * first, and also on demand through the autocleaner command. onEnable registers per-world config
 * defaults, hooks Vault and schedules the clear task. When that task fires, delayClear cancels it
 * and starts a countdown that runs once per second, sends notices through aviso and finally calls
 * executeTask. executeTask removes each entity that willRemove accepts in every enabled world,
 * then calls startTask to arm the next round. The task ids, the cached runnables and interval are
 * shared by these methods and by the reload command, which cancels both tasks and rebuilds the
 * countdown.
 */
package me.TalneVex.AutoCleaner;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import mc.Mob;
import mc.SpawnerPlug;

import me.TalneVex.AutoCleaner.listener.AutoListener;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Bat;
import org.bukkit.entity.Blaze;
import org.bukkit.entity.Boat;
import org.bukkit.entity.CaveSpider;
import org.bukkit.entity.Chicken;
import org.bukkit.entity.Cow;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Enderman;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.FallingSand;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.Ghast;
import org.bukkit.entity.Giant;
import org.bukkit.entity.IronGolem;
import org.bukkit.entity.Item;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.MagmaCube;
import org.bukkit.entity.Minecart;
import org.bukkit.entity.MushroomCow;
import org.bukkit.entity.Ocelot;
import org.bukkit.entity.Painting;
import org.bukkit.entity.Pig;
import org.bukkit.entity.PigZombie;
import org.bukkit.entity.Player;
import org.bukkit.entity.PoweredMinecart;
import org.bukkit.entity.Sheep;
import org.bukkit.entity.Silverfish;
import org.bukkit.entity.Skeleton;
import org.bukkit.entity.Slime;
import org.bukkit.entity.SmallFireball;
import org.bukkit.entity.Snowman;
import org.bukkit.entity.Spider;
import org.bukkit.entity.Squid;
import org.bukkit.entity.StorageMinecart;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.entity.Villager;
import org.bukkit.entity.Witch;
import org.bukkit.entity.Wither;
import org.bukkit.entity.Wolf;
import org.bukkit.entity.Zombie;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class AutoCleaner extends JavaPlugin
{
    /**
     * Shared server logger; each line carries the plugin tag written by hand.
     */
    public Logger log = Logger.getLogger("Minecraft");
    public AutoCleaner plugin;
    /**
     * Set by setupPermission; stays null when Vault is absent or registers no permission provider.
     */
    public static Permission permission = null;
    /**
     * interval is in seconds and comes from getInterval. The two ids hold the scheduler ids of the
     * clear and countdown tasks; they are overwritten on each scheduling and used only to cancel
     * those tasks.
     */
    private int interval = 0, clearTaskid = -2, countTaskid = -1;
    /**
     * Built lazily and kept across rounds; the reload command discards countTask so that the next
     * round reads fresh config values.
     */
    private Runnable clearTask, countTask;
    
    @Override
    public void onEnable()
    {
        log.info("[AutoCleaner] Starting...");
        
        // Defaults are added only for worlds loaded at this point. A world with no Enabled key
        // reads as false through getBoolean, so it is neither cleaned nor warned.
        for (World w : this.getServer().getWorlds()) {
            this.generateConfig(w);
        }

        // The boolean result is ignored here; a missing Vault only changes the static field and
        // the log.
        this.setupPermission();

        // Must follow generateConfig: with copyDefaults on, saveConfig writes every default key
        // that is absent from the file, so the file gains entries for each world handled above.
        this.getConfig().options().copyDefaults(true);
        this.saveConfig();
        
        // getInterval adds 10 to IntervalInSecs, so the 3600 default gives 3610 s; scheduling is
        // skipped only when IntervalInSecs is below -9.
        interval = this.getInterval();
        
        if (interval < 1) {
            log.info("[AutoCleaner] Scheduled task disabled...");
        } else {
            this.log.info("[AutoCleaner] Starting Tasks...");
            // The logger fills placeholders with MessageFormat, which groups digits in many
            // locales, so the default can log as 3,610 followed by the Seconds word.
            this.log.log(Level.INFO, "[AutoCleaner] Scheduled to every {0}{1}", new Object[] { interval, seconds(interval) });
            this.startTask();
        }

        PluginManager pm = this.getServer().getPluginManager();
        pm.registerEvents(new AutoListener(this), this);
        
        final PluginDescriptionFile descFile = this.getDescription();
        this.log.log(Level.INFO, "[AutoCleaner] AutoCleaner v{0} enabled", descFile.getVersion());
    }
    
    @Override
    public void onDisable()
    {
        // Cancels every task this plugin owns, both the clear task and any running countdown, so
        // no round goes on after disable.
        this.getServer().getScheduler().cancelTasks(this);
        final PluginDescriptionFile descFile = this.getDescription();
        this.log.log(Level.INFO, "[AutoCleaner] AutoCleaner v{0} disabled", descFile.getVersion());
    }

    /**
     * Schedules the clear task with a delay and a period of interval*20 ticks at 20 ticks per
     * second, so 3610 s becomes 72200 ticks. Although the task repeats, it runs once per round
     * because delayClear cancels it on its first run. Each call stores a new id in clearTaskid, so
     * any older clear task must be cancelled before this is called, or it keeps its own schedule.
     */
    private void startTask() {
        
        if (clearTask == null) {
            clearTask = new Runnable() {
                @Override
                public void run() {
                    delayClear();
                }
            };
        }
        
        clearTaskid = this.getServer().getScheduler().scheduleSyncRepeatingTask(this, clearTask, interval*20, interval*20);
    }
    
    /**
     * Runs from the clear task when the interval has elapsed. Cancelling clearTaskid first stops
     * the clear task from firing again and starting a second countdown while this one runs.
     * countTask is then scheduled with no delay and a 20-tick period, so its first run comes at
     * once and later runs come one second apart.
     */
    public void delayClear() {
        this.getServer().getScheduler().cancelTask(clearTaskid);
        
        // The runnable is built once and reused until a reload, so its counter and the four config
        // values it read at creation carry over into later rounds.
        if (countTask == null) {
            // Ticks once per second, sending the notices and the final countdown before cleaning
            countTask = new Runnable() {
                // These initializers run when the anonymous runnable is created inside delayClear,
                // not on each run.
                int countdown = getConfig().getInt("CountDown");
                int first = getConfig().getInt("FirstNotice");
                int second = getConfig().getInt("SecndNotice");
                int third = getConfig().getInt("ThirdNotice");
                // Starts 15 above the sum of all notice values. With the defaults, 15 + 60 + 30 +
                // 20 + 15 = 140. The 60 notice comes on the 80th run (after about 79 s), and the
                // cleaning happens when the counter reaches 1.
                int cdown = countdown + first + second + third + 15;
                
                @Override
                public void run() {
                    // The counter is lowered once on each run, before every enabled world is told.
                    if(cdown > 0) {
                        cdown--;
                    }
                    
                    for (World w : getServer().getWorlds()) {
                        if(getConfig().getBoolean("Options." + w.getName() + ".Enabled")) {
                            // The else-if chain sends at most one notice per second, and a notice
                            // value of zero or less is never matched. Each value is compared with
                            // the counter itself, so FirstNotice 60 fires when cdown is 60,
                            // whatever the other values are.
                            if(first > 0 && cdown == first) {
                                aviso(w, getConfig().getString("Messages.Cleaning"), new Object[] {first});
                            } else if(second > 0 && cdown == second) {
                                aviso(w, getConfig().getString("Messages.Cleaning"), new Object[] {second});
                            } else if(third > 0 && cdown == third) {
                                aviso(w, getConfig().getString("Messages.Cleaning"), new Object[] {third});
                            }

                            // This line is sent in addition to any notice, so with CountDown 15
                            // every counter value from 15 down to 1 is announced. A ThirdNotice of
                            // 10 would then produce two messages when cdown is 10.
                            if(countdown > 0 && cdown < countdown + 1) {
                                aviso(w, getConfig().getString("Messages.Cleaning"), new Object[] {cdown});
                            }
                        }
                    }
                    
                    // The counter is reset to the sum plus 5, not plus 15, so later rounds are 10
                    // s shorter. With the defaults it restarts at 130, the first run lowers it to
                    // 129, the 60 notice comes on the 70th run (after about 69 s) and the cleaning
                    // on the 129th run. The reset value carries into the next round because the
                    // same runnable is rescheduled.
                    if(cdown == 1) {
                        cdown = countdown + first + second + third + 5;
                        executeTask();
                    }
                }
            };
        }
        
        // Each call overwrites countTaskid; executeTask and the reload command cancel the
        // countdown through it.
        countTaskid = this.getServer().getScheduler().scheduleSyncRepeatingTask(this, countTask, 0L, 20L);
    }
    
    public void executeTask() {
        // Cancels the countdown that is calling this method. startTask at the end then schedules
        // the clear task again; a countdown of the listener runs on.
        this.getServer().getScheduler().cancelTask(countTaskid);
        // total is reset for each world, so each Cleaned message counts only that world; a world
        // with no removals sends nothing.
        int total = 0;
        
        for (World w : this.getServer().getWorlds()) {
            if(getConfig().getBoolean("Options." + w.getName() + ".Enabled")) {  
                total = 0;
                
                // Players are skipped before willRemove, so even remove.Everything never removes a
                // player.
                for (Entity entity : w.getEntities()) {
                    if(entity instanceof Player) {
                        continue;
                    }

                    if(willRemove(entity, w)) {
                        total++;
                        entity.remove();
                    }
                }
                
                if(total > 0) {
                    // Messages.Cleaned takes the count as {0} and the world name as {1}; for
                    // example, 12 removals in a world named world give "[AutoCleaner] Removed 12
                    // entities from world".
                    aviso(w, getConfig().getString("Messages.Cleaned"), new Object[] {total, w.getName()});
                }
            }
        }
        
        // Arms the next round; this is the only place where a finished countdown leads to a new
        // clear task.
        this.startTask();
    }
    
    /**
     * Looks up the plugin by name and casts it. The result is null when no plugin with that name
     * is loaded, and willRemove then skips the spawner check.
     */
    public static SpawnerPlug getSpawner() {
        return (SpawnerPlug) Bukkit.getServer().getPluginManager().getPlugin("dcSpawner");
    }
    
    /**
     * Sends a message about one world. It is always logged to the console with color codes
     * stripped, and it goes to players in that world only when the world's Announce flag is true.
     */
    public void aviso(World world, String msg, Object[] objects) {
        String text = MessageFormat.format(msg, objects);
        // The pattern removes each & together with the code character after it, so
        // "&4[AutoCleaner] &7Cleaning entities in {0}" with 60 logs "[AutoCleaner] Cleaning
        // entities in 60".
        log.info(text.replaceAll("&([0-9a-fk-or])", ""));
        
        for(Player player : this.getServer().getOnlinePlayers()) {
            // Announce is read again for each online player; players in other worlds receive
            // nothing.
            if(getConfig().getBoolean("Options." + world.getName() + ".Announce") && player.getWorld().equals(world)) {
                msg(player, msg, objects);
            }
        }
    }
    
    /**
     * Fills placeholders with MessageFormat, then strips color codes for non-player senders or
     * converts them for players. MessageFormat treats a single quote as a quoting mark, so an
     * apostrophe in the text is dropped unless doubled, and "don't" prints as "dont". Callers pass
     * an empty array when the text has no placeholders.
     */
    public void msg(CommandSender sender, String msg, Object[] objects) {
        msg = MessageFormat.format(msg, objects);
        
        if(!(sender instanceof Player)) {
            log.info(msg.replaceAll("&([0-9a-fk-or])", ""));
        }
        
        if(sender instanceof Player) {
            // An & followed by a digit, a–f, k–o or r becomes a section sign plus that character.
            // ChatColor values used in onCommand already carry section signs and pass through
            // unchanged.
            sender.sendMessage(msg.replaceAll("&([0-9a-fk-or])", "§$1"));
        }
    }

    /**
     * Handles /autocleaner. With no arguments it prints the version, the credits and the Type hint
     * to anyone. With one argument the help permission is checked first, so a player without
     * AutoCleaner.help is refused reload and clear as well. After that, reload needs
     * AutoCleaner.reload, and any other word, including unknown ones, needs AutoCleaner.clear.
     * Non-player senders pass every check in hasPerm. Every path returns true, so Bukkit never
     * prints the usage text.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
        PluginDescriptionFile desc = this.getDescription();
        int total = 0;

        if (cmd.getName().equalsIgnoreCase("autocleaner")) {
            if (args.length == 0) {
                msg(sender, ChatColor.GRAY + "AutoCleaner v" + ChatColor.DARK_RED + desc.getVersion(), new Object[0]);
                msg(sender, ChatColor.GRAY + "By: " + ChatColor.DARK_RED + "AuthorOne, Continued by: AuthorTwo", new Object[0]);
                msg(sender, getConfig().getString("Messages.Type"), new Object[0]);
                return true;
            } else if (args.length == 1) {
                if (hasPerm(sender, "AutoCleaner.help")) {
                    if (args[0].equalsIgnoreCase("help")) {
                        msg(sender, getConfig().getString("Messages.Commands"), new Object[] { desc.getVersion() });
                        msg(sender, getConfig().getString("Messages.Reload"), new Object[0]);
                        msg(sender, getConfig().getString("Messages.Clear"), new Object[0]);
                        return true;
                    }
                } else {
                    msg(sender, "You don't have permission to use this command", new Object[0]);
                    return true;
                }
                // The condition lets every argument other than reload through to the clear check,
                // and refuses reload only when its permission is missing.
                if (!args[0].equalsIgnoreCase("reload") || hasPerm(sender, "AutoCleaner.reload")) {
                    if (args[0].equalsIgnoreCase("reload")) {
                        msg(sender, getConfig().getString("Messages.Reloading"), new Object[0]);
                        this.reloadConfig();
                        // Stops a countdown in progress and the clear task, then schedules the clear
                        // task again with the interval just read, so the next cleaning follows a full
                        // interval and its countdown starts anew from the new config.
                        this.getServer().getScheduler().cancelTask(countTaskid);
                        this.getServer().getScheduler().cancelTask(clearTaskid);
                        countTask = null;
                        interval = this.getInterval();
                        this.startTask();
                        msg(sender, getConfig().getString("Messages.Reloaded"), new Object[0]);
                        return true;
                    }
                } else {
                    msg(sender, "You don't have permission to use this command", new Object[0]);
                    return true;
                }
                if (hasPerm(sender, "AutoCleaner.clear")) {
                    if (args[0].equalsIgnoreCase("clear")) {
                        // The manual clear leaves the scheduled clear task and any running
                        // countdown untouched, and it sends no per-world Cleaned message.
                        msg(sender, getConfig().getString("Messages.CleaningEnt"), new Object[0]);
                        for (World w : this.getServer().getWorlds()) {
                            if(getConfig().getBoolean("Options." + w.getName() + ".Enabled")) {  
                                total = 0;

                                for (Entity entity : w.getEntities()) {
                                    if(entity instanceof Player) {
                                        continue;
                                    }

                                    if(willRemove(entity, w)) {
                                        total++;
                                        entity.remove();
                                    }
                                }
                            }
                        }
                        return true;
                    }
                } else {
                    msg(sender, "You don't have permission to use this command", new Object[0]);
                    return true;
                }
            }
            // Reached for an unknown argument from a sender with the clear permission, and for two
            // or more arguments; nothing is sent in either case.
            return true;
        }
        return true;
    }

    /**
     * Adds 10 seconds to the configured value: 3600 gives 3610, and 0 still gives 10.
     */
    private int getInterval() {
        return this.getConfig().getInt("IntervalInSecs")+10;
    }
    
    /**
     * Returns the unit word with a leading space: empty for 0, Seconds above 1, and Second for 1
     * or any negative value. Only codes 0–9 and a–f are converted here, so format codes k–o and r
     * stay as written. The onEnable log line calls it only with an interval of at least 1.
     */
    public String seconds(int seconds) {
        if(seconds == 0) {
            return "";
        }
        
        if(seconds > 1) {
            return " " + this.getConfig().getString("Messages.Seconds").replaceAll("&([0-9a-f])", "§$1");
        }
        
        return " " + this.getConfig().getString("Messages.Second").replaceAll("&([0-9a-f])", "§$1");
    }

    /**
     * Registers defaults for the timing keys, the message texts and this world's options; nothing
     * reaches the file until saveConfig. The global keys are set again for each world with the
     * same values, and addDefault replaces an earlier default for the same key, so repeating them
     * has no effect. The notice values and CountDown are seconds counted by the countdown in
     * delayClear.
     */
    public void generateConfig(World w) {
        this.getConfig().addDefault("FirstNotice", 60);
        this.getConfig().addDefault("SecndNotice", 30);
        this.getConfig().addDefault("ThirdNotice", 20);
        this.getConfig().addDefault("CountDown", 15);
        this.getConfig().addDefault("IntervalInSecs", 3600);
        
        // {0} receives a notice value or a countdown number; the Cleaned text receives the removed
        // count and the world name.
        this.getConfig().addDefault("Messages.Cleaning", "&4[AutoCleaner] &7Cleaning entities in {0}");
        this.getConfig().addDefault("Messages.Cleaned", "&4[AutoCleaner] &7Removed {0} entities from {1}");
        
        this.getConfig().addDefault("Messages.Type", "&8Type &4/ac help&8 to get the list of commands");
        this.getConfig().addDefault("Messages.Commands", "&7AutoCleaner &4v{0} &7Commands:");
        this.getConfig().addDefault("Messages.Reload", "&4/ac reload - &7Reload de Config file");
        this.getConfig().addDefault("Messages.Clear", "&4/ac clear - &7Clear all configured entities");
        this.getConfig().addDefault("Messages.Reloading", "&4[AutoCleaner] &7Reloading the config file");
        this.getConfig().addDefault("Messages.Reloaded", "&4[AutoCleaner] &7Config File Reloaded");
        this.getConfig().addDefault("Messages.CleaningEnt", "&4[AutoCleaner] &7Cleaning entities");
        this.getConfig().addDefault("Messages.Cleaned", "&4[AutoCleaner] &7Removed {0} entities from {1}");
        
        this.getConfig().addDefault("Messages.Second", "&7second");
        this.getConfig().addDefault("Messages.Seconds", "&7seconds");
        
        genWorldconfig(w);
    }
    
    /**
     * Keys sit under Options plus the world name, joined with the config path separator, so a
     * world name containing a dot would be read as nested sections. Enabled gates both cleaning
     * and notices, Announce only gates chat to players, and remove.Everything overrides every type
     * flag in willRemove.
     */
    public void genWorldconfig(World w) {

        this.getConfig().addDefault("Options." + w.getName() + ".LimitAmmount", 1000);
        this.getConfig().addDefault("Options." + w.getName() + ".Enabled", true);
        this.getConfig().addDefault("Options." + w.getName() + ".Announce", true);
        this.getConfig().addDefault("Options." + w.getName() + ".remove.Everything", false);
        this.getConfig().addDefault("Options." + w.getName() + ".remove.Arrow", true);
        this.getConfig().addDefault("Options." + w.getName() + ".remove.Bat", true);
        this.getConfig().addDefault("Options." + w.getName() + ".remove.Blaze", true);
        this.getConfig().addDefault("Options." + w.getName() + ".remove.Boat", false);
        this.getConfig().addDefault("Options." + w.getName() + ".remove.CaveSpider", true);
        this.getConfig().addDefault("Options." + w.getName() + ".remove.Chicken", false);
        this.getConfig().addDefault("Options." + w.getName() + ".remove.Cow", false);
        this.getConfig().addDefault("Options." + w.getName() + ".remove.Creeper", true);
        this.getConfig().addDefault("Options." + w.getName() + ".remove.EnderDragon", false);
        this.getConfig().addDefault("Options." + w.getName() + ".remove.Enderman", true);
        this.getConfig().addDefault("Options." + w.getName() + ".remove.ExperienceOrb", true);
        this.getConfig().addDefault("Options." + w.getName() + ".remove.FallingSand", true);
        this.getConfig().addDefault("Options." + w.getName() + ".remove.Fireball", true);
        this.getConfig().addDefault("Options." + w.getName() + ".remove.Ghast", true);
        this.getConfig().addDefault("Options." + w.getName() + ".remove.Giant", true);
        this.getConfig().addDefault("Options." + w.getName() + ".remove.IronGolem", false);
        this.getConfig().addDefault("Options." + w.getName() + ".remove.Item", true);
        this.getConfig().addDefault("Options." + w.getName() + ".remove.ItemFrame", false);
        this.getConfig().addDefault("Options." + w.getName() + ".remove.MagmaCube", true);
        this.getConfig().addDefault("Options." + w.getName() + ".remove.Minecart", false);
        this.getConfig().addDefault("Options." + w.getName() + ".remove.MushroomCow", false);
        this.getConfig().addDefault("Options." + w.getName() + ".remove.Ocelot", false);
        this.getConfig().addDefault("Options." + w.getName() + ".remove.Painting", false);
        this.getConfig().addDefault("Options." + w.getName() + ".remove.Pig", false);
        this.getConfig().addDefault("Options." + w.getName() + ".remove.PigZombie", true);
        this.getConfig().addDefault("Options." + w.getName() + ".remove.Sheep", false);
        this.getConfig().addDefault("Options." + w.getName() + ".remove.Silverfish", true);
        this.getConfig().addDefault("Options." + w.getName() + ".remove.Skeleton", true);
        this.getConfig().addDefault("Options." + w.getName() + ".remove.Slime", true);
        this.getConfig().addDefault("Options." + w.getName() + ".remove.Snowman", false);
        this.getConfig().addDefault("Options." + w.getName() + ".remove.Spider", true);
        this.getConfig().addDefault("Options." + w.getName() + ".remove.Squid", true);
        this.getConfig().addDefault("Options." + w.getName() + ".remove.TNTPrimed", true);
        this.getConfig().addDefault("Options." + w.getName() + ".remove.Villager", false);
        this.getConfig().addDefault("Options." + w.getName() + ".remove.Witch", true);
        this.getConfig().addDefault("Options." + w.getName() + ".remove.Wither", true);
        this.getConfig().addDefault("Options." + w.getName() + ".remove.Wolf", false);
        this.getConfig().addDefault("Options." + w.getName() + ".remove.Zombie", true);
    }

    /**
     * Looks for Vault and its registered Permission service, and returns true only when a provider
     * was found. The hooked line is logged whenever Vault is present, even if no provider is
     * registered.
     */
    private boolean setupPermission()
    {
        PluginManager pm = this.getServer().getPluginManager();

        if (pm.getPlugin("Vault") != null) {
            RegisteredServiceProvider permissionProvider = getServer().getServicesManager()
                    .getRegistration(net.milkbowl.vault.permission.Permission.class);

            if (permissionProvider != null) {
                permission = (net.milkbowl.vault.permission.Permission) permissionProvider.getProvider();
            }

            log.info("[AutoCleaner] Vault Hooked as Permission plugin");
            return (permission != null);
        } else {
            permission = null;
            log.info("[AutoCleaner] Vault Plugin Not Found");
            log.info("[AutoCleaner] Defaulting to SuperPerms");
        }

        return false;
    }
    
    /**
     * A null or empty permission passes, and console and other non-player senders always pass.
     * Players are checked through Bukkit's own hasPermission, not through the Vault field.
     */
    private boolean hasPerm(CommandSender sender, String perm) {
        if (perm == null || perm.equals("")) {
            return true;
        }
        if (!(sender instanceof Player)) {
            return true;
        }
        Player player = (Player)sender;

        if (player.hasPermission(perm)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Decides each entity from its world's config. Spawner-tracked mobs are excluded first, then
     * remove.Everything accepts anything else, and then the chain tests type and flag together.
     * Because the flag is part of each condition, a subtype whose own flag is false can still
     * match a later or earlier branch for its supertype. In the Bukkit API PigZombie extends
     * Zombie, so a pig zombie is removed when either flag is true; the same holds for CaveSpider
     * and Spider, MagmaCube and Slime, and MushroomCow and Cow.
     */
    public boolean willRemove(Entity entity, World world) {
        // Entities managed by dcSpawner are never removed
        if(getSpawner() != null) {
            // SpawnerPlug.mobs is read as a static map, and each Mob's getMobs is searched for the
            // entity's UUID. The work per cleaning therefore grows with tracked mobs times
            // entities.
            for (Mob mob : SpawnerPlug.mobs.values()) {
                if(mob.getMobs().contains(entity.getUniqueId())){
                    return false;
                }
            }
        }
        
        // When true, any entity that is not tracked by the spawner is removed, including types
        // that have no flag in the chain below.
        if(getConfig().getBoolean("Options." + world.getName() + ".remove.Everything")) {
            return true;
        }

        if(entity instanceof Arrow && getConfig().getBoolean("Options." + world.getName() + ".remove.Arrow")) {
            return true;
        } else if(entity instanceof Bat && getConfig().getBoolean("Options." + world.getName() + ".remove.Bat")) {
            return true;
        } else if(entity instanceof Blaze && getConfig().getBoolean("Options." + world.getName() + ".remove.Blaze")) {
            return true;
        } else if(entity instanceof Boat && getConfig().getBoolean("Options." + world.getName() + ".remove.Boat")) {
            return true;
        } else if(entity instanceof CaveSpider && getConfig().getBoolean("Options." + world.getName() + ".remove.CaveSpider")) {
            return true;
        } else if(entity instanceof Chicken && getConfig().getBoolean("Options." + world.getName() + ".remove.Chicken")) {
            return true;
        } else if(entity instanceof Cow && getConfig().getBoolean("Options." + world.getName() + ".remove.Cow")) {
            return true;
        } else if(entity instanceof Creeper && getConfig().getBoolean("Options." + world.getName() + ".remove.Creeper")) {
            return true;
        } else if(entity instanceof EnderDragon && getConfig().getBoolean("Options." + world.getName() + ".remove.EnderDragon")) {
            return true;
        } else if(entity instanceof Enderman && getConfig().getBoolean("Options." + world.getName() + ".remove.Enderman")) {
            return true;
        } else if(entity instanceof ExperienceOrb && getConfig().getBoolean("Options." + world.getName() + ".remove.ExperienceOrb")) {
            return true;
        } else if(entity instanceof FallingSand && getConfig().getBoolean("Options." + world.getName() + ".remove.FallingSand")) {
            return true;
        } else if((entity instanceof Fireball || entity instanceof SmallFireball) && getConfig().getBoolean("Options." + world.getName() + ".remove.Fireball")) {
            return true;
        } else if(entity instanceof Ghast && getConfig().getBoolean("Options." + world.getName() + ".remove.Ghast")) {
            return true;
        } else if(entity instanceof Giant && getConfig().getBoolean("Options." + world.getName() + ".remove.Giant")) {
            return true;
        } else if(entity instanceof IronGolem && getConfig().getBoolean("Options." + world.getName() + ".remove.IronGolem")) {
            return true;
        } else if(entity instanceof Item && getConfig().getBoolean("Options." + world.getName() + ".remove.Item")) {
            return true;
        } else if(entity instanceof ItemFrame && getConfig().getBoolean("Options." + world.getName() + ".remove.ItemFrame")) {
            return true;
        } else if(entity instanceof MagmaCube && getConfig().getBoolean("Options." + world.getName() + ".remove.MagmaCube")) {
            return true;
        } else if((entity instanceof Minecart || entity instanceof PoweredMinecart || 
                entity instanceof StorageMinecart) && getConfig().getBoolean("Options." + world.getName() + ".remove.Minecart")) {
            return true;
        } else if(entity instanceof MushroomCow && getConfig().getBoolean("Options." + world.getName() + ".remove.MushroomCow")) {
            return true;
        } else if(entity instanceof Ocelot && getConfig().getBoolean("Options." + world.getName() + ".remove.Ocelot")) {
            return true;
        } else if(entity instanceof Painting && getConfig().getBoolean("Options." + world.getName() + ".remove.Painting")) {
            return true;
        } else if(entity instanceof Pig && getConfig().getBoolean("Options." + world.getName() + ".remove.Pig")) {
            return true;
        } else if(entity instanceof PigZombie && getConfig().getBoolean("Options." + world.getName() + ".remove.PigZombie")) {
            return true;
        } else if(entity instanceof Sheep && getConfig().getBoolean("Options." + world.getName() + ".remove.Sheep")) {
            return true;
        } else if(entity instanceof Silverfish && getConfig().getBoolean("Options." + world.getName() + ".remove.Silverfish")) {
            return true;
        } else if(entity instanceof Skeleton && getConfig().getBoolean("Options." + world.getName() + ".remove.Skeleton")) {
            return true;
        } else if(entity instanceof Slime && getConfig().getBoolean("Options." + world.getName() + ".remove.Slime")) {
            return true;
        } else if(entity instanceof Snowman && getConfig().getBoolean("Options." + world.getName() + ".remove.Snowman")) {
            return true;
        } else if(entity instanceof Spider && getConfig().getBoolean("Options." + world.getName() + ".remove.Spider")) {
            return true;
        } else if(entity instanceof Squid && getConfig().getBoolean("Options." + world.getName() + ".remove.Squid")) {
            return true;
        } else if(entity instanceof TNTPrimed && getConfig().getBoolean("Options." + world.getName() + ".remove.TNTPrimed")) {
            return true;
        } else if(entity instanceof Villager && getConfig().getBoolean("Options." + world.getName() + ".remove.Villager")) {
            return true;
        } else if(entity instanceof Wolf && getConfig().getBoolean("Options." + world.getName() + ".remove.Wolf")) {
            return true;
        } else if(entity instanceof Witch && getConfig().getBoolean("Options." + world.getName() + ".remove.Witch")) {
            return true;
        } else if(entity instanceof Wither && getConfig().getBoolean("Options." + world.getName() + ".remove.Wither")) {
            return true;
        } else if(entity instanceof Zombie && getConfig().getBoolean("Options." + world.getName() + ".remove.Zombie")) {
            return true;
        }
        // Reached when no branch matched, so entities of unlisted types, or of listed types whose
        // flags are false, are kept.
        return false;
    }
}
