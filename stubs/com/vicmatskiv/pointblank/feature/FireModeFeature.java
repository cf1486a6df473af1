// Stand-in for Point Blank's FireModeFeature: the fire modes a gun offers.
package com.vicmatskiv.pointblank.feature;

import com.vicmatskiv.pointblank.item.FireModeInstance;

import java.util.List;

public final class FireModeFeature {
    private List<FireModeInstance> fireModeInstances;

    public FireModeFeature(List<FireModeInstance> fireModeInstances) {
        this.fireModeInstances = fireModeInstances;
    }
}
