package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's ServerWorld: keeps the particles and sounds it was asked to spawn and play. */
public class class_3218 {
    /** One spawn or sound: the particle's id or the sound, where, and how many particles. */
    public record Effect(Object kind, class_243 pos, int count) {
    }

    public final List<Effect> effects = new ArrayList<>();

    public int method_14199(class_2960 particle, double x, double y, double z, int count,
                            double deltaX, double deltaY, double deltaZ, double speed) {
        effects.add(new Effect(particle, new class_243(x, y, z), count));
        // This returns count; Minecraft returns how many players it was sent to.
        return count;
    }

    public void method_43128(class_3222 source, double x, double y, double z, class_3414 sound,
                             class_3419 category, float volume, float pitch) {
        effects.add(new Effect(sound, new class_243(x, y, z), 1));
    }
}
