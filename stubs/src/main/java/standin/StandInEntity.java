// Stand-in for a Bukkit server's entities: one handler serves every entity type of the API, and
// players, which also take messages and hold permission nodes.
package standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.entity.Entity;

final class StandInEntity implements InvocationHandler {
    private final UUID id = UUID.randomUUID();
    private final StandInWorld world;
    private final String name;
    private final Set<String> permissions;

    private StandInEntity(StandInWorld world, String name, Set<String> permissions) {
        this.world = world;
        this.name = name;
        this.permissions = permissions;
    }

    /** A new entity of the given org.bukkit.entity type, standing in the world. */
    static Entity create(Class<?> type, StandInWorld world, String name, Set<String> permissions) {
        Entity entity = (Entity) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
                new StandInEntity(world, name, permissions));
        world.entities.add(entity);
        return entity;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "getUniqueId":
                return id;
            case "getWorld":
                return world;
            case "remove":
                world.entities.remove(proxy);
                return null;
            case "sendMessage":
                Logger.getLogger("Minecraft").info("[" + name + "] " + args[0]);
                return null;
            case "hasPermission":
                return permissions.contains(args[0]);
            case "equals":
                return proxy == args[0];
            case "hashCode":
                return id.hashCode();
            default:
                return name;
        }
    }
}
