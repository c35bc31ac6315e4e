package net.minecraft;

/** Stand-in for Minecraft's VertexConsumerProvider: hands out the consumer to draw with. */
public interface class_4597 {
    class_4588 method_23500();
}
