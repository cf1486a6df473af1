// Stand-in for GeckoLib 4's AnimationState: what a state handler is asked while a client animates.
package software.bernie.geckolib.animation;

import software.bernie.geckolib.animatable.GeoAnimatable;

public class AnimationState<T extends GeoAnimatable> {
    private final boolean moving;

    public AnimationState(boolean moving) {
        this.moving = moving;
    }

    public boolean isMoving() {
        return moving;
    }

    public PlayState setAndContinue(RawAnimation animation) {
        return PlayState.CONTINUE;
    }
}
