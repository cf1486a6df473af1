/*
 * Stages of an airdrop event, saved by enum name, so a renamed constant makes saved events that
 * use the old name load as QUEUED.
 */
package com.lanraria.somakezombies.airdrop;

public enum AirdropState {
    QUEUED,
    APPROACHING,
    DESCENDING,
    LANDED
}
