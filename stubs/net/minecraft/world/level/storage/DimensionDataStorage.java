// Stand-in for Minecraft's DimensionDataStorage: saved data of one level, cached by id and kept in
// <world>/<dimension>/data/<id>.dat.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Path folder;
    private final HolderLookup.Provider registries;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Path folder, HolderLookup.Provider registries) {
        this.folder = folder;
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String id) {
        return (T) cache.computeIfAbsent(id, ignored -> {
            Path file = folder.resolve(id + ".dat");
            if (!Files.exists(file)) {
                return factory.constructor().get();
            }
            // A read failure throws here, whereas Minecraft logs it and falls back to a new
            // instance from the constructor.
            try {
                return factory.deserializer().apply(CompoundTag.read(Files.readAllBytes(file)), registries);
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        });
    }

    public void save() {
        cache.forEach((id, data) -> {
            if (data.isDirty()) {
                try {
                    Files.createDirectories(folder);
                    Files.write(folder.resolve(id + ".dat"), CompoundTag.write(data.save(new CompoundTag(), registries)));
                } catch (IOException exception) {
                    // A write failure throws and stops saving the remaining entries, whereas
                    // Minecraft logs it.
                    throw new UncheckedIOException(exception);
                }
                data.setDirty(false);
            }
        });
    }
}
