package net.minecraft;

/** Stand-in for Minecraft's ParticleTypes: the particles that the mod spawns, each named by an id of this stand-in's own. */
public class class_2398 {
    public static final class_2960 field_11236 = particle("explosion_emitter");
    public static final class_2960 field_11240 = particle("flame");
    public static final class_2960 field_11239 = particle("lava");
    public static final class_2960 field_22246 = particle("soul_fire_flame");

    private static class_2960 particle(String path) {
        return class_2960.method_60655("minecraft", path);
    }
}
