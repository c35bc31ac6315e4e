package net.minecraft;

/** Stand-in for Minecraft's LivingEntityRenderer: draws its model part with a consumer of the provider. */
public class class_922 {
    private final class_630 model = new class_630();

    public void method_4054(class_10017 state, class_4587 matrices, class_4597 vertexConsumers, int light) {
        model.method_22698(matrices, vertexConsumers.method_23500(), light, class_4608.field_21444);
    }
}
