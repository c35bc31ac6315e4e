package net.minecraft;

/** Stand-in for Minecraft's VertexConsumer: takes the vertices of what is drawn. */
public interface class_4588 {
    class_4588 method_22912(float x, float y, float z);

    class_4588 method_1336(int red, int green, int blue, int alpha);

    class_4588 method_60796(int u, int v);

    class_4588 method_22921(int u, int v);

    default class_4588 method_39415(int argb) {
        return method_1336(argb >> 16 & 0xFF, argb >> 8 & 0xFF, argb & 0xFF, argb >>> 24);
    }

    /**
     * Texture coordinates are dropped in this stub, unlike Minecraft, which writes them.
     */
    default class_4588 method_22913(float u, float v) {
        return this;
    }

    /**
     * Normals are dropped too, unlike Minecraft.
     */
    default class_4588 method_22914(float x, float y, float z) {
        return this;
    }

    default class_4588 method_75298(float width) {
        return this;
    }

    /** One whole vertex, handed on one call after another, not chained. */
    default void method_23919(float x, float y, float z, int color, float u, float v, int overlay, int light,
                              float normalX, float normalY, float normalZ) {
        method_22912(x, y, z);
        method_39415(color);
        method_22913(u, v);
        method_60796(overlay & 0xFFFF, overlay >>> 16);
        method_22921(light & 0xFFFF, light >>> 16);
        method_22914(normalX, normalY, normalZ);
    }
}
