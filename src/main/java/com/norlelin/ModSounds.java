package com.norlelin;

import net.minecraft.class_2960;
import net.minecraft.class_3414;

/**
 * The mod's sound events, mapped to their files in assets/norlelin/sounds.json.
 */
public class ModSounds {

    /**
     * The paths epic_dap and galactic_dap must match the keys in sounds.json, in the norlelin
     * namespace.
     */
    public static final class_3414 EPIC_DAP = class_3414.method_47908(class_2960.method_60655("norlelin", "epic_dap"));
    public static final class_3414 GALACTIC_DAP = class_3414.method_47908(class_2960.method_60655("norlelin", "galactic_dap"));
}
