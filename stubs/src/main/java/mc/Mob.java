// Stand-in for a dcSpawner mob group: the ids of the entities that it manages.
package mc;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Mob {
    private final List<UUID> mobs = new ArrayList<>();

    public List<UUID> getMobs() {
        return mobs;
    }
}
