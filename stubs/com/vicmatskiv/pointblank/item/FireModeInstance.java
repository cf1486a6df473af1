// Stand-in for Point Blank's FireModeInstance: one fire mode of a gun, registered by id in a
// static lookup table.
package com.vicmatskiv.pointblank.item;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class FireModeInstance {
    private static final Map<UUID, FireModeInstance> fireModesById = new HashMap<>();

    private final UUID id = UUID.randomUUID();
    private final FireMode type;

    public FireModeInstance(FireMode type) {
        this.type = type;
        fireModesById.put(id, this);
    }

    public FireMode getType() {
        return type;
    }

    public UUID getId() {
        return id;
    }
}
