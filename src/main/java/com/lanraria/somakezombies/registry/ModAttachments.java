package com.lanraria.somakezombies.registry;

import com.lanraria.somakezombies.thirst.ThirstData;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Holds the mod's data attachment types. register must be called with the mod event bus during mod
 * setup, or THIRST cannot be resolved.
 */
public final class ModAttachments {
    private static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES = DeferredRegister.create(
            NeoForgeRegistries.Keys.ATTACHMENT_TYPES,
            "somakezombies");

    /**
     * Per-player thirst; saved with the player through ThirstData's own NBT methods, and a player
     * without saved data starts from a fresh ThirstData.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<ThirstData>> THIRST =
            ATTACHMENT_TYPES.register("thirst", () -> AttachmentType.serializable(ThirstData::new).build());

    private ModAttachments() {
    }

    public static void register(IEventBus modEventBus) {
        // Without this call, THIRST never gets an entry.
        ATTACHMENT_TYPES.register(modEventBus);
    }
}
