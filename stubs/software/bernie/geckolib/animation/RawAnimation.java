// Stand-in for GeckoLib 4's RawAnimation: a chain of named animations, played once or looped.
package software.bernie.geckolib.animation;

public final class RawAnimation {
    private RawAnimation() {
    }

    public static RawAnimation begin() {
        return new RawAnimation();
    }

    public RawAnimation thenPlay(String animationName) {
        return this;
    }

    public RawAnimation thenLoop(String animationName) {
        return this;
    }
}
