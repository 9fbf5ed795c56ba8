// Stand-in for a Bukkit server's world: its name and the entities in it.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.World;
import org.bukkit.entity.Entity;

final class StandInWorld implements World {
    private final String name;
    final List<Entity> entities = new ArrayList<>();

    StandInWorld(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    /** A copy, since callers remove entities while they loop over it. */
    @Override
    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }
}
