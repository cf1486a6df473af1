// Stand-in for Minecraft's CompoundTag: named values; missing keys read as zero, empty or false.
package net.minecraft.nbt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class CompoundTag implements Tag {
    private final Map<String, Serializable> values = new LinkedHashMap<>();

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    public void putFloat(String key, float value) {
        values.put(key, value);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public void putUUID(String key, UUID value) {
        values.put(key, value);
    }

    /**
     * Returns the tag just stored; Minecraft's put returns the value it replaced, or null.
     */
    public Tag put(String key, Tag value) {
        values.put(key, value);
        return value;
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public boolean hasUUID(String key) {
        return values.get(key) instanceof UUID;
    }

    public Set<String> getAllKeys() {
        return values.keySet();
    }

    public int getInt(String key) {
        return values.get(key) instanceof Number number ? number.intValue() : 0;
    }

    public long getLong(String key) {
        return values.get(key) instanceof Number number ? number.longValue() : 0L;
    }

    public double getDouble(String key) {
        return values.get(key) instanceof Number number ? number.doubleValue() : 0.0D;
    }

    public float getFloat(String key) {
        return values.get(key) instanceof Number number ? number.floatValue() : 0.0F;
    }

    public String getString(String key) {
        return values.get(key) instanceof String string ? string : "";
    }

    /**
     * Only a stored Boolean reads true; Minecraft stores booleans as bytes, so there any nonzero
     * number reads true.
     */
    public boolean getBoolean(String key) {
        return values.get(key) instanceof Boolean bool && bool;
    }

    public UUID getUUID(String key) {
        return (UUID) values.get(key);
    }

    public CompoundTag getCompound(String key) {
        return values.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    /**
     * The type id is ignored; Minecraft returns an empty list when the stored list holds another
     * tag type.
     */
    public ListTag getList(String key, int type) {
        return values.get(key) instanceof ListTag list ? list : new ListTag();
    }

    public CompoundTag copy() {
        return read(write(this));
    }

    public static byte[] write(CompoundTag tag) {
        try (ByteArrayOutputStream bytes = new ByteArrayOutputStream(); ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(tag);
            out.flush();
            return bytes.toByteArray();
        } catch (IOException exception) {
            throw new IllegalStateException(exception);
        }
    }

    public static CompoundTag read(byte[] data) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return (CompoundTag) in.readObject();
        } catch (IOException | ClassNotFoundException exception) {
            throw new IllegalStateException(exception);
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag tag && values.equals(tag.values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
