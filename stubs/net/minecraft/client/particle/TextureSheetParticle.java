// Stand-in for Minecraft's TextureSheetParticle: a quad particle whose sprite would come from a
// sprite set; nothing is drawn, so no sprite is chosen.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public abstract class TextureSheetParticle extends SingleQuadParticle {
    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    public void setSpriteFromAge(SpriteSet sprites) {
    }
}
