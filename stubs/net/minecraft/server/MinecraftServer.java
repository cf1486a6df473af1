// Stand-in for Minecraft's MinecraftServer: reads the class path's data and lang files, builds the
// biomes with the biome modifiers applied, creates the levels on a world folder, ticks them and
// posts the server events; stop writes the dirty saved data and each level's game time.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.stream.Stream;

import net.minecraft.commands.Commands;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.common.world.ModifiableBiomeInfo;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class MinecraftServer {
    private final Path worldFolder;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final RecipeManager recipeManager = new RecipeManager();
    private final GameRules gameRules = new GameRules();
    private final Registry<Biome> biomes = new Registry<>(Registries.BIOME);
    private final RegistryAccess registryAccess = new RegistryAccess() {
        @Override
        @SuppressWarnings("unchecked")
        public <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
            return key.equals(Registries.BIOME) ? (Registry<E>) biomes : RegistryAccess.super.registryOrThrow(key);
        }
    };
    private final Commands commands = new Commands();
    private final long[] tickTimes = new long[100];
    private int tickCount;

    public MinecraftServer(Path worldFolder) {
        this.worldFolder = worldFolder;
    }

    public void start() {
        Map<ResourceLocation, List<String>> blockTags = new HashMap<>();
        readResources("assets", "lang", (id, json) -> {
            if (id.getPath().equals("en_us")) {
                Map<String, String> translations = new HashMap<>();
                json.getAsJsonObject().entrySet().forEach(entry -> translations.put(entry.getKey(), entry.getValue().getAsString()));
                Language.inject(translations);
            }
        });
        // Each value must be a plain string, and the replace field is ignored; Minecraft also
        // accepts objects with an id and a required flag.
        readResources("data", "tags/block", (id, json) -> json.getAsJsonObject().getAsJsonArray("values")
                .forEach(value -> blockTags.computeIfAbsent(id, ignored -> new ArrayList<>()).add(value.getAsString())));
        blockTags.keySet().forEach(id -> resolveBlockTag(id, blockTags, new ArrayList<>()));
        readResources("data", "recipe", (id, json) -> recipeManager.load(id, json.getAsJsonObject()));
        List<BiomeModifier> modifiers = new ArrayList<>();
        readResources("data", "neoforge/biome_modifier", (id, json) -> {
            JsonObject object = json.getAsJsonObject();
            var codec = NeoForgeRegistries.BIOME_MODIFIER_SERIALIZERS.get(ResourceLocation.parse(object.get("type").getAsString()));
            if (codec == null) {
                throw new IllegalStateException("Unknown biome modifier type in " + id);
            }
            modifiers.add(codec.decode(object));
        });
        biome("plains", 0.8F, true, modifiers);
        biome("forest", 0.7F, true, modifiers);
        biome("mushroom_fields", 0.9F, false, modifiers);
        Holder<Biome> plains = Holder.direct(biomes.get(ResourceLocation.withDefaultNamespace("plains")));
        // Only the overworld and the nether are created, both with plains as their one biome; the
        // vanilla server also creates the end and has many biomes per level.
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, plains, worldFolder));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, plains, worldFolder));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        // Only RegisterCommandsEvent and ServerStartedEvent are posted during start; a NeoForge
        // server also posts ServerAboutToStartEvent and ServerStartingEvent before the server is
        // up.
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    private void biome(String name, float temperature, boolean zombies, List<BiomeModifier> modifiers) {
        Map<MobCategory, List<MobSpawnSettings.SpawnerData>> spawns = new EnumMap<>(MobCategory.class);
        spawns.put(MobCategory.MONSTER, zombies ? List.of(new MobSpawnSettings.SpawnerData(EntityType.ZOMBIE, 95, 4, 4)) : List.of());
        Biome biome = new Biome(temperature, new MobSpawnSettings(spawns));
        ModifiableBiomeInfo.BiomeInfo.Builder builder = new ModifiableBiomeInfo.BiomeInfo.Builder(biome);
        // Only the ADD phase runs, unlike NeoForge, which calls every modifier once per phase,
        // from BEFORE_EVERYTHING through AFTER_EVERYTHING.
        modifiers.forEach(modifier -> modifier.modify(Holder.direct(biome), BiomeModifier.Phase.ADD, builder));
        biomes.register(ResourceLocation.withDefaultNamespace(name), builder.build());
    }

    private static List<Block> resolveBlockTag(ResourceLocation id, Map<ResourceLocation, List<String>> tags, List<ResourceLocation> seen) {
        TagKey<Block> tag = TagKey.create(Registries.BLOCK, id);
        if (!seen.contains(id) && tags.containsKey(id)) {
            seen.add(id);
            for (String value : tags.get(id)) {
                if (value.startsWith("#")) {
                    ResourceLocation nested = ResourceLocation.parse(value.substring(1));
                    resolveBlockTag(nested, tags, seen);
                    TagKey.create(Registries.BLOCK, nested).members().forEach(tag::add);
                } else {
                    tag.add(BuiltInRegistries.BLOCK.getOptional(ResourceLocation.parse(value))
                            .orElseThrow(() -> new IllegalStateException("Unknown block " + value + " in tag " + id)));
                }
            }
        }
        return List.copyOf(tag.members());
    }

    /**
     * Reads <root>/<namespace>/<folder>/**.json of every class path root, in a stable order.
     */
    private static void readResources(String root, String folder, BiConsumer<ResourceLocation, JsonElement> reader) {
        try {
            for (URL url : Collections.list(MinecraftServer.class.getClassLoader().getResources(root))) {
                Path rootPath = path(url);
                try (Stream<Path> namespaces = Files.list(rootPath)) {
                    for (Path namespace : namespaces.sorted().toList()) {
                        Path base = namespace.resolve(folder);
                        if (!Files.isDirectory(base)) {
                            continue;
                        }
                        try (Stream<Path> files = Files.walk(base)) {
                            for (Path file : files.filter(path -> path.toString().endsWith(".json")).sorted().toList()) {
                                String relative = base.relativize(file).toString().replace('\\', '/');
                                ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace.getFileName().toString(),
                                        relative.substring(0, relative.length() - ".json".length()));
                                reader.accept(id, JsonParser.parseString(Files.readString(file)));
                            }
                        }
                    }
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    private static Path path(URL url) throws IOException {
        try {
            return Path.of(url.toURI());
        } catch (URISyntaxException exception) {
            throw new IOException(exception);
        }
    }

    /**
     * One server tick: levels tick their entities, each player posts PlayerTickEvent.Post, then
     * ServerTickEvent.Post.
     */
    public void tickServer() {
        long start = System.nanoTime();
        tickCount++;
        for (ServerLevel level : List.copyOf(levels.values())) {
            level.tick();
        }
        for (ServerPlayer player : List.copyOf(playerList.getPlayers())) {
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
        }
        // Only the Post tick events are posted; NeoForge also posts ServerTickEvent.Pre and
        // PlayerTickEvent.Pre on each tick.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
        tickTimes[tickCount % tickTimes.length] = System.nanoTime() - start;
    }

    public void stop() {
        // Only saved data and game time are written, and only ServerStoppedEvent is posted; the
        // vanilla server also saves chunks and players, and NeoForge posts ServerStoppingEvent
        // first.
        levels.values().forEach(ServerLevel::save);
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this));
    }

    public int getTickCount() {
        return tickCount;
    }

    public long getAverageTickTimeNanos() {
        long total = 0L;
        for (long time : tickTimes) {
            total += time;
        }
        return total / tickTimes.length;
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public Commands getCommands() {
        return commands;
    }
}
