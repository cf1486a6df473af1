// Stand-in for Point Blank's mod entry class: registers a fire sound per gun, the five guns and the
// three ammo items the project rewrites and listens for.
package com.vicmatskiv.pointblank;

import com.vicmatskiv.pointblank.feature.FireModeFeature;
import com.vicmatskiv.pointblank.feature.SoundFeature;
import com.vicmatskiv.pointblank.item.AmmoItem;
import com.vicmatskiv.pointblank.item.FireMode;
import com.vicmatskiv.pointblank.item.FireModeInstance;
import com.vicmatskiv.pointblank.item.GunItem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod(PointBlank.MOD_ID)
public final class PointBlank {
    public static final String MOD_ID = "pointblank";

    private final DeferredRegister<SoundEvent> sounds = DeferredRegister.create(Registries.SOUND_EVENT, MOD_ID);
    private final DeferredRegister.Items items = DeferredRegister.createItems(MOD_ID);

    public PointBlank(IEventBus modBus) {
        DeferredItem<AmmoItem> creative = ammo("ammocreative");
        DeferredItem<AmmoItem> ammo50ae = ammo("ammo50ae");
        DeferredItem<AmmoItem> ammo46 = ammo("ammo46");
        // Each gun starts with creative ammo plus a round the project's overrides replace; the
        // ro635 is suppressed, rhino and ak74 carry a sound feature, mp5 and m16a1 use their own.
        gun("rhino", List.of(creative, ammo46), 2.0F, true, FireMode.SINGLE);
        gun("mp5", List.of(creative, ammo50ae), 2.0F, false, FireMode.SINGLE);
        gun("ro635", List.of(creative, ammo50ae), 1.0F, true, FireMode.SINGLE);
        gun("m16a1", List.of(creative, ammo46), 2.0F, false, FireMode.SINGLE, FireMode.AUTOMATIC);
        gun("ak74", List.of(creative, ammo50ae), 2.0F, true, FireMode.SINGLE, FireMode.AUTOMATIC);
        sounds.register(modBus);
        items.register(modBus);
    }

    private DeferredItem<AmmoItem> ammo(String name) {
        return items.register(name, () -> new AmmoItem(new Item.Properties(), name));
    }

    private void gun(String name, List<Supplier<AmmoItem>> bullets, float volume, boolean soundFeature, FireMode... modes) {
        String soundName = name + "_fire";
        DeferredHolder<SoundEvent, SoundEvent> fireSound = sounds.register(soundName,
                () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath(MOD_ID, soundName)));
        items.register(name, () -> {
            List<Object> features = new ArrayList<>();
            List<FireModeInstance> instances = new ArrayList<>();
            for (FireMode mode : modes) {
                instances.add(new FireModeInstance(mode));
            }
            features.add(new FireModeFeature(instances));
            if (soundFeature) {
                features.add(new SoundFeature(fireSound, volume));
            }
            return new GunItem(new Item.Properties().stacksTo(1), fireSound, volume, bullets, features);
        });
    }
}
