/*
 * Rewrites Point Blank gun behavior at runtime by reflecting into its item, feature and fire mode
 * classes: three guns get a fixed ammo set and two lose automatic fire. apply resolves every
 * reflective handle once into PointBlankAccess, performs all edits, then rereads the same fields
 * to verify them, and logs success only if every check passes. A missing class, member or item
 * stops the remaining steps with one error log, and edits made before the failure stay in place.
 */
package com.lanraria.somakezombies.compat.pointblank;

import com.lanraria.somakezombies.LanrariaZombies;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.fml.ModList;

public final class PointBlankGameplayOverrides {
    private static final String MOD_ID = "pointblank";

    private PointBlankGameplayOverrides() {
    }

    public static void apply() {
        if (!ModList.get().isLoaded(MOD_ID)) {
            return;
        }

        // Verification reads the state just written, so it must run after all replace and remove
        // calls.
        try {
            PointBlankAccess access = PointBlankAccess.create();
            replaceAmmo(access, "rhino", "ammo50ae");
            replaceAmmo(access, "mp5", "ammo46");
            replaceAmmo(access, "ro635", "ammo46");
            removeAutomaticMode(access, "m16a1");
            removeAutomaticMode(access, "ak74");
            verifyAmmo(access, "rhino", List.of("ammocreative", "ammo50ae"));
            verifyAmmo(access, "mp5", List.of("ammocreative", "ammo46"));
            verifyAmmo(access, "ro635", List.of("ammocreative", "ammo46"));
            verifySemiAutomatic(access, "m16a1");
            verifySemiAutomatic(access, "ak74");
            LanrariaZombies.LOGGER.info("Point Blank gameplay overrides applied: Rhino=.50 AE, MP5/RO635=4.6mm, M16A1/AK-74=semi-auto");
        } catch (ReflectiveOperationException | RuntimeException exception) {
            LanrariaZombies.LOGGER.error("Could not apply Point Blank gameplay overrides", exception);
        }
    }

    /**
     * Reads back the gun's ammo set, resolves each supplier to its item and name, and requires the
     * names to equal the expected list in order; creative ammo is listed first because replaceAmmo
     * adds it first.
     */
    @SuppressWarnings("unchecked")
    private static void verifyAmmo(
            PointBlankAccess access,
            String gunName,
            List<String> expectedNames
    ) throws ReflectiveOperationException {
        Object gun = pointBlankItem(gunName);
        Set<Supplier<Object>> compatibleAmmo = (Set<Supplier<Object>>) access.compatibleBulletsField().get(gun);
        List<String> actualNames = compatibleAmmo.stream()
                .map(Supplier::get)
                .map(ammo -> {
                    try {
                        return (String) access.getAmmoNameMethod().invoke(ammo);
                    } catch (ReflectiveOperationException exception) {
                        throw new IllegalStateException(exception);
                    }
                })
                .toList();

        if (!actualNames.equals(expectedNames)) {
            throw new IllegalStateException("Unexpected ammo override for " + gunName + ": " + actualNames);
        }
    }

    /**
     * Passes when no mode is AUTOMATIC and at least one mode's type prints as SINGLE; e.g. modes
     * SINGLE and BURST pass, while BURST alone fails for lacking SINGLE.
     */
    @SuppressWarnings("unchecked")
    private static void verifySemiAutomatic(PointBlankAccess access, String gunName) throws ReflectiveOperationException {
        Object gun = pointBlankItem(gunName);
        Object feature = access.getFeatureMethod().invoke(gun, access.fireModeFeatureClass());
        List<Object> fireModes = (List<Object>) access.fireModesField().get(feature);
        boolean hasSingle = false;
        for (Object mode : fireModes) {
            Object type = access.getModeTypeMethod().invoke(mode);
            // Identity comparison is enough because enum constants are singletons.
            if (type == access.automaticMode()) {
                throw new IllegalStateException("Automatic fire mode remains enabled for " + gunName);
            }
            hasSingle |= "SINGLE".equals(type.toString());
        }
        if (!hasSingle) {
            throw new IllegalStateException("Single fire mode is missing for " + gunName);
        }
    }

    /**
     * Clears the gun's existing compatible-ammo set and refills it with exactly two suppliers,
     * creative ammo first and the chosen ammo second, after checking that all three registry items
     * have the expected Point Blank types.
     */
    @SuppressWarnings("unchecked")
    private static void replaceAmmo(
            PointBlankAccess access,
            String gunName,
            String ammoName
    ) throws ReflectiveOperationException {
        Object gun = pointBlankItem(gunName);
        Object creativeAmmo = pointBlankItem("ammocreative");
        Object selectedAmmo = pointBlankItem(ammoName);
        if (!access.gunClass().isInstance(gun)
                || !access.ammoClass().isInstance(creativeAmmo)
                || !access.ammoClass().isInstance(selectedAmmo)) {
            throw new IllegalStateException("Point Blank gun or ammo is missing: " + gunName + " -> " + ammoName);
        }

        Set<Supplier<Object>> compatibleAmmo = (Set<Supplier<Object>>) access.compatibleBulletsField().get(gun);
        compatibleAmmo.clear();
        // The suppliers return the item objects already resolved above rather than looking them up
        // again.
        compatibleAmmo.add(() -> creativeAmmo);
        compatibleAmmo.add(() -> selectedAmmo);
    }

    /**
     * Splits the gun's fire modes into kept and AUTOMATIC ones, installs the kept modes as an
     * unmodifiable list, then removes each dropped mode from the static id lookup.
     */
    @SuppressWarnings("unchecked")
    private static void removeAutomaticMode(
            PointBlankAccess access,
            String gunName
    ) throws ReflectiveOperationException {
        Object gun = pointBlankItem(gunName);
        if (!access.gunClass().isInstance(gun)) {
            throw new IllegalStateException("Point Blank gun is missing: " + gunName);
        }

        Object feature = access.getFeatureMethod().invoke(gun, access.fireModeFeatureClass());
        List<Object> currentModes = (List<Object>) access.fireModesField().get(feature);
        List<Object> retainedModes = new ArrayList<>(currentModes.size());
        List<Object> removedModes = new ArrayList<>();
        for (Object mode : currentModes) {
            Object type = access.getModeTypeMethod().invoke(mode);
            if (type == access.automaticMode()) {
                removedModes.add(mode);
            } else {
                retainedModes.add(mode);
            }
        }
        // Refuses to leave a gun with no fire mode; e.g. a gun whose only mode is AUTOMATIC throws
        // here before anything is written.
        if (retainedModes.isEmpty()) {
            throw new IllegalStateException("Removing automatic mode left no fire mode for " + gunName);
        }

        access.fireModesField().set(feature, Collections.unmodifiableList(retainedModes));
        // get(null) reads a static field, so fireModesById must be static on FireModeInstance. The
        // two-argument remove deletes an id only while it still maps to this exact removed
        // instance.
        Map<UUID, Object> modesById = (Map<UUID, Object>) access.fireModesByIdField().get(null);
        for (Object removedMode : removedModes) {
            UUID modeId = (UUID) access.getModeIdMethod().invoke(removedMode);
            modesById.remove(modeId, removedMode);
        }
    }

    /**
     * Looks up an item in the pointblank namespace and throws when the id is absent, so apply
     * stops with a logged error.
     */
    private static Item pointBlankItem(String name) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(MOD_ID, name);
        return BuiltInRegistries.ITEM.getOptional(id)
                .orElseThrow(() -> new IllegalStateException("Missing Point Blank item: " + id));
    }

    /**
     * Holds every reflective class, field and method plus the AUTOMATIC constant, resolved once
     * per apply and shared by the edit and verify steps.
     */
    private record PointBlankAccess(
            Class<?> gunClass,
            Class<?> ammoClass,
            Class<?> fireModeFeatureClass,
            Object automaticMode,
            Field compatibleBulletsField,
            Field fireModesField,
            Field fireModesByIdField,
            Method getFeatureMethod,
            Method getModeTypeMethod,
            Method getModeIdMethod,
            Method getAmmoNameMethod
    ) {
        /**
         * Missing classes or members throw reflective exceptions, and Enum.valueOf throws
         * IllegalArgumentException for a missing constant; apply catches both before any gun is
         * changed.
         */
        private static PointBlankAccess create() throws ReflectiveOperationException {
            Class<?> gunClass = Class.forName("com.vicmatskiv.pointblank.item.GunItem");
            Class<?> ammoClass = Class.forName("com.vicmatskiv.pointblank.item.AmmoItem");
            Class<?> fireModeFeatureClass = Class.forName("com.vicmatskiv.pointblank.feature.FireModeFeature");
            Class<?> fireModeClass = Class.forName("com.vicmatskiv.pointblank.item.FireMode");
            Class<?> fireModeInstanceClass = Class.forName("com.vicmatskiv.pointblank.item.FireModeInstance");

            Field compatibleBullets = accessibleField(gunClass, "compatibleBullets");
            Field fireModes = accessibleField(fireModeFeatureClass, "fireModeInstances");
            Field fireModesById = accessibleField(fireModeInstanceClass, "fireModesById");
            Method getFeature = gunClass.getMethod("getFeature", Class.class);
            Method getModeType = fireModeInstanceClass.getMethod("getType");
            Method getModeId = fireModeInstanceClass.getMethod("getId");
            Method getAmmoName = ammoClass.getMethod("getName");
            Object automatic = Enum.valueOf((Class) fireModeClass, "AUTOMATIC");

            return new PointBlankAccess(
                    gunClass,
                    ammoClass,
                    fireModeFeatureClass,
                    automatic,
                    compatibleBullets,
                    fireModes,
                    fireModesById,
                    getFeature,
                    getModeType,
                    getModeId,
                    getAmmoName
            );
        }

        /**
         * getDeclaredField finds only fields declared directly on owner, not inherited ones;
         * setAccessible allows reading and writing non-public fields.
         */
        private static Field accessibleField(Class<?> owner, String name) throws NoSuchFieldException {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        }
    }
}
