/*
 * Kinds of noise; emits merge only within the same kind.
 */
package com.lanraria.somakezombies.noise;

public enum NoiseCategory {
    STEP,
    BLOCK,
    GLASS,
    EXPLOSION,
    GUNSHOT,
    VOICE,
    MACHINE,
    AIRDROP,
    ALARM,
    CUSTOM
}
