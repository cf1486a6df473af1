// Stand-in for GeckoLib 4's AnimationState: whether the animatable moves, and the animation a state
// handler chose.
package software.bernie.geckolib.animation;

import software.bernie.geckolib.animatable.GeoAnimatable;

public class AnimationState<T extends GeoAnimatable> {
    private final boolean moving;
    private RawAnimation animation;

    public AnimationState(boolean moving) {
        this.moving = moving;
    }

    public boolean isMoving() {
        return moving;
    }

    public PlayState setAndContinue(RawAnimation animation) {
        this.animation = animation;
        return PlayState.CONTINUE;
    }

    public RawAnimation getAnimation() {
        return animation;
    }
}
