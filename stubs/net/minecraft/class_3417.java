package net.minecraft;

/** Stand-in for Minecraft's SoundEvents: the game's sounds that the mod plays, with ids of this stand-in's own. */
public class class_3417 {
    public static final class_3414 field_15013 = sound("entity.generic.explode");
    public static final class_3414 field_14671 = sound("entity.blaze.shoot");

    private static class_3414 sound(String path) {
        return class_3414.method_47908(class_2960.method_60655("minecraft", path));
    }
}
