// Stand-in for FML's mod loading: finds the @Mod classes on the class path (or takes a list),
// constructs each with its own mod bus, registers the mod's @EventBusSubscriber classes (each on
// the bus it names), then posts the registry and setup events in order; with a client, also the
// client registration events.
package net.neoforged.fml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ModifyDefaultComponentsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    private static final List<ResourceKey<? extends Registry<?>>> REGISTRY_ORDER = List.of(
            Registries.SOUND_EVENT, Registries.BLOCK, Registries.ITEM, Registries.BLOCK_ENTITY_TYPE, Registries.ENTITY_TYPE,
            Registries.PARTICLE_TYPE, NeoForgeRegistries.Keys.ATTACHMENT_TYPES, NeoForgeRegistries.Keys.BIOME_MODIFIER_SERIALIZERS,
            Registries.CREATIVE_MODE_TAB);

    private static final Map<String, IEventBus> MOD_BUSES = new LinkedHashMap<>();
    private static boolean loaded;

    private ModLoader() {
    }

    public static void load(boolean client) {
        load(annotatedClasses("Lnet/neoforged/fml/common/Mod;"), client);
    }

    public static synchronized void load(List<Class<?>> modClasses, boolean client) {
        if (loaded) {
            return;
        }
        loaded = true;
        // Vanilla content registers itself as its classes initialise.
        List.of(Blocks.AIR, Items.AIR, EntityType.ZOMBIE, SoundEvents.SHIELD_BLOCK, Potions.WATER, NeoForgeRegistries.ATTACHMENT_TYPES);
        modClasses.forEach(modClass -> ModList.get().add(modClass.getAnnotation(Mod.class).value()));
        List<Class<?>> subscribers = annotatedClasses("Lnet/neoforged/fml/common/EventBusSubscriber;");
        for (Class<?> modClass : modClasses) {
            String modId = modClass.getAnnotation(Mod.class).value();
            IEventBus modBus = BusBuilder.builder().build();
            MOD_BUSES.put(modId, modBus);
            construct(modClass, modBus);
            for (Class<?> subscriber : subscribers) {
                EventBusSubscriber annotation = subscriber.getAnnotation(EventBusSubscriber.class);
                // On a client every subscriber of the mod is registered, even one limited to
                // DEDICATED_SERVER, and on a server only those limited to exactly CLIENT are
                // skipped; NeoForge registers a subscriber only when the running side is in its
                // value.
                if (annotation.modid().equals(modId) && (client || !List.of(annotation.value()).equals(List.of(Dist.CLIENT)))) {
                    (annotation.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(subscriber);
                }
            }
        }
        if (client) {
            new Minecraft();
        }
        for (ResourceKey<? extends Registry<?>> key : REGISTRY_ORDER) {
            postToMods(new RegisterEvent(key, BuiltInRegistries.byKey(key)));
        }
        postToMods(new EntityAttributeCreationEvent());
        postToMods(new RegisterSpawnPlacementsEvent());
        postToMods(new ModifyDefaultComponentsEvent());
        postToMods(new RegisterPayloadHandlersEvent());
        FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
        postToMods(setup);
        setup.runEnqueuedWork();
        if (client) {
            postToMods(new EntityRenderersEvent.RegisterRenderers());
            postToMods(new RegisterParticleProvidersEvent());
            postToMods(new RegisterGuiLayersEvent());
        }
    }

    private static void postToMods(Event event) {
        MOD_BUSES.values().forEach(bus -> bus.post(event));
    }

    private static void construct(Class<?> modClass, IEventBus modBus) {
        try {
            // Only a constructor taking exactly an IEventBus is found, whereas NeoForge also
            // accepts constructors that take a ModContainer or Dist.
            modClass.getDeclaredConstructor(IEventBus.class).newInstance(modBus);
        } catch (InvocationTargetException exception) {
            throw new IllegalStateException("Mod " + modClass + " failed to construct", exception.getCause());
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Could not construct mod " + modClass, exception);
        }
    }

    /**
     * The classes of the class path's folders whose class files name the given annotation.
     */
    private static List<Class<?>> annotatedClasses(String annotationDescriptor) {
        List<Class<?>> found = new ArrayList<>();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try {
            for (URL url : Collections.list(loader.getResources(""))) {
                // Class path entries that are not folders, such as jars, are skipped, so annotated
                // classes packed in jars are never found.
                if (!url.getProtocol().equals("file")) {
                    continue;
                }
                Path root = Path.of(url.toURI());
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path file : files.filter(path -> path.toString().endsWith(".class")).sorted(Comparator.naturalOrder()).toList()) {
                        String name = root.relativize(file).toString().replace('\\', '/').replace('/', '.');
                        if (new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1).contains(annotationDescriptor)) {
                            Class<?> type = Class.forName(name.substring(0, name.length() - ".class".length()), false, loader);
                            if (type.isAnnotation() || type.getAnnotations().length == 0) {
                                continue;
                            }
                            found.add(type);
                        }
                    }
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        } catch (URISyntaxException | ClassNotFoundException exception) {
            throw new IllegalStateException(exception);
        }
        return found;
    }
}
