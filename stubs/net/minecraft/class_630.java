package net.minecraft;

/** Stand-in for Minecraft's ModelPart: one box, drawn by handing each corner to the consumer. */
public class class_630 {
    public static final int COLOR = 0xFFC68642;

    /**
     * Matrices are ignored here.
     */
    public void method_22698(class_4587 matrices, class_4588 vertices, int light, int overlay) {
        for (int corner = 0; corner < 8; corner++) {
            vertices.method_23919(corner & 1, corner >> 1 & 1, corner >> 2 & 1, COLOR, 0, 0, overlay, light, 0, 1, 0);
        }
    }
}
