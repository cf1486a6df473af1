// Stand-in for Point Blank's FireMode: the fire mode types the project reads.
package com.vicmatskiv.pointblank.item;

public enum FireMode {
    SINGLE,
    AUTOMATIC
}
