// Stand-in for a Bukkit server, which no registry here serves: worlds with entities and players,
// a scheduler driven by ticks (20 a second), a plugin manager that loads plug-ins and calls their
// event handlers and commands, and a services manager.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class StandInServer implements Server, PluginManager, BukkitScheduler, ServicesManager {
    private static final Logger LOG = Logger.getLogger("Minecraft");

    /** The server's own sender: what it is sent goes to the log. */
    public final CommandSender console = LOG::info;

    private final File pluginFolder;
    private final Map<String, StandInWorld> worlds = new LinkedHashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final List<Map.Entry<Method, Listener>> handlers = new ArrayList<>();
    private final Map<Class<?>, RegisteredServiceProvider<?>> services = new HashMap<>();
    private final Map<Integer, Task> tasks = new LinkedHashMap<>();
    private int nextTaskId = 1;
    private long currentTick;

    public StandInServer(File pluginFolder, String... worldNames) {
        this.pluginFolder = pluginFolder;
        for (String name : worldNames) {
            worlds.put(name, new StandInWorld(name));
        }
        Bukkit.setServer(this);
    }

    @Override
    public List<World> getWorlds() {
        return new ArrayList<>(worlds.values());
    }

    @Override
    public Player[] getOnlinePlayers() {
        return players.values().toArray(new Player[0]);
    }

    public Player getPlayer(String name) {
        return players.get(name);
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public ServicesManager getServicesManager() {
        return this;
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    /** Creates the plug-in's main class, hands it this server, its description and its data folder, and enables it. */
    public JavaPlugin enable(PluginDescriptionFile description, ClassLoader loader) throws ReflectiveOperationException {
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(pluginFolder, description.getName()));
        plugins.put(description.getName(), plugin);
        plugin.onEnable();
        return plugin;
    }

    /** Enables the plug-in whose plugin.yml the class loader holds. */
    public JavaPlugin enable(ClassLoader loader) throws IOException, ReflectiveOperationException {
        try (InputStream stream = loader.getResourceAsStream("plugin.yml")) {
            return enable(new PluginDescriptionFile(stream), loader);
        }
    }

    /** Disables every plug-in, as at a server's stop. */
    public void stop() {
        // Only calls onDisable: scheduled tasks and registered handlers stay in place, unlike
        // Bukkit, which cancels a disabled plug-in's tasks and unregisters its listeners.
        plugins.values().forEach(JavaPlugin::onDisable);
    }

    /** Sends a command line to the plug-in that declares the command by that name or alias. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().replaceFirst("^/", "").split("\\s+");
        String label = words[0].toLowerCase();
        for (JavaPlugin plugin : plugins.values()) {
            for (Map.Entry<String, Map<String, Object>> command : plugin.getDescription().getCommands().entrySet()) {
                if (command.getKey().equals(label) || command.getValue().get("aliases") instanceof List<?> aliases && aliases.contains(label)) {
                    plugin.onCommand(sender, new Command(command.getKey()) {
                    }, label, Arrays.copyOfRange(words, 1, words.length));
                    return;
                }
            }
        }
        LOG.info("Unknown command: " + label);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Handlers are kept in registration order, and their EventPriority and ignoreCancelled
        // settings are ignored, unlike Bukkit, which calls handlers from lowest to monitor
        // priority and can skip cancelled events.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                handlers.add(Map.entry(method, listener));
            }
        }
    }

    private void callEvent(Object event) {
        for (Map.Entry<Method, Listener> handler : handlers) {
            if (handler.getKey().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.getKey().invoke(handler.getValue(), event);
                } catch (InvocationTargetException e) {
                    // A handler that throws stops the event here and fails the caller, unlike
                    // Bukkit, which logs the error and goes on to the remaining handlers.
                    throw new IllegalStateException("Could not pass " + event + " to " + handler.getValue(), e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public World loadWorld(String name) {
        StandInWorld world = new StandInWorld(name);
        worlds.put(name, world);
        callEvent(new WorldLoadEvent(world));
        return world;
    }

    /** A player comes online, standing in the world and holding those permission nodes. */
    public Player join(String name, String world, String... permissions) {
        Player player = (Player) StandInEntity.create(Player.class, worlds.get(world), name, Set.of(permissions));
        players.put(name, player);
        return player;
    }

    /** An entity of the org.bukkit.entity type named appears; an item fires ItemSpawnEvent first. */
    public Entity spawn(String world, String type) throws ClassNotFoundException {
        Class<?> kind = Class.forName("org.bukkit.entity." + type);
        if (Item.class.isAssignableFrom(kind)) {
            callEvent(new ItemSpawnEvent());
        }
        return StandInEntity.create(kind, worlds.get(world), type, Set.of());
    }

    @Override
    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        tasks.put(nextTaskId, new Task(plugin, task, currentTick + delay, period));
        return nextTaskId++;
    }

    @Override
    public void cancelTask(int taskId) {
        tasks.remove(taskId);
    }

    @Override
    public void cancelTasks(Plugin plugin) {
        tasks.values().removeIf(task -> task.owner == plugin);
    }

    /** Lets that many ticks pass, running each task that is due. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            currentTick++;
            for (Map.Entry<Integer, Task> entry : new ArrayList<>(tasks.entrySet())) {
                Task task = entry.getValue();
                // A task cancelled by one that ran before it in this tick is skipped.
                if (tasks.get(entry.getKey()) == task && task.nextRun <= currentTick) {
                    task.nextRun = currentTick + task.period;
                    task.runnable.run();
                }
            }
        }
    }

    @Override
    public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
        // Priority and plug-in are ignored, and a later provider for the same service replaces the
        // earlier one, unlike Bukkit, which keeps every provider and returns the one with the
        // highest priority.
        services.put(service, new RegisteredServiceProvider<>(provider));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return (RegisteredServiceProvider<T>) services.get(service);
    }

    private static final class Task {
        final Plugin owner;
        final Runnable runnable;
        final long period;
        long nextRun;

        Task(Plugin owner, Runnable runnable, long nextRun, long period) {
            this.owner = owner;
            this.runnable = runnable;
            this.nextRun = nextRun;
            this.period = period;
        }
    }
}
