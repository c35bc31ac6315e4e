/*
 * Mixin into class_630 that rewrites the arguments of method_22698 at its head while
 * CoopImpactHandler reports both an impact frame playing and a player being drawn. The first int
 * argument becomes a fixed light value, the second int argument an overlay picked by whiteFrame,
 * and the class_4588 argument is wrapped so its color calls emit one flat opaque color. Outside
 * that state each argument passes through unchanged. PlayerRenderFlagMixin sets and clears
 * renderingPlayer around player rendering.
 */
package com.norlelin.mixin.client.impactframemixin;

import com.norlelin.client.CoopImpactHandler;

import net.minecraft.class_4588;
import net.minecraft.class_4608;
import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(class_630.class)
public abstract class ImpactModelPartMixin {

    /**
     * Both flags are static fields read on every call, so each method_22698 call follows the
     * handler state at the moment it starts.
     */
    private static boolean shouldFlash() {
        return CoopImpactHandler.playing && CoopImpactHandler.renderingPlayer;
    }

    // Full brightness while the impact frame is drawn on a player
    @ModifyVariable(method = "method_22698", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private int forceLight(int light) {
        return shouldFlash() ? 0xF000F0 : light;
    }

    /**
     * Ordinal 1 selects the second int parameter. On the white frame it becomes
     * class_4608.field_21444, otherwise 0.
     */
    @ModifyVariable(method = "method_22698", at = @At("HEAD"), argsOnly = true, ordinal = 1)
    private int forceOverlay(int overlay) {
        if (!shouldFlash()) {
            return overlay;
        }
        return CoopImpactHandler.whiteFrame
                ? class_4608.field_21444
                : 0;
    }

    /**
     * No ordinal is given, so the match relies on the class_4588 type among the arguments.
     */
    @ModifyVariable(method = "method_22698", at = @At("HEAD"), argsOnly = true)
    private class_4588 wrapConsumer(class_4588 original) {
        if (!shouldFlash()) {
            return original;
        }
        // The flag is captured once, so every vertex passed through this wrapper gets the same
        // color even if whiteFrame changes later.
        boolean white = CoopImpactHandler.whiteFrame;
        // Forces an opaque flat color: black on the white frame, white otherwise
        return new class_4588() {
            // Positions are forwarded untouched, so the geometry stays the same and only the color
            // changes.
            @Override public class_4588 method_22912(float x, float y, float z) {
                return original.method_22912(x, y, z);
            }
            // The incoming argb is ignored: a translucent 0x80FF0000, for example, is written as
            // 0xFF000000 on the white frame.
            @Override public class_4588 method_39415(int argb) {
                return white ? original.method_39415(0xFF000000) : original.method_39415(0xFFFFFFFF);
            }
            public class_4588 method_22913(float u, float v) { return null; }
            public class_4588 method_60796(int u, int v) { return null; }
            public class_4588 method_22921(int u, int v) { return null; }
            public class_4588 method_22914(float x, float y, float z) { return null; }
            // Per-channel color follows the same rule, with alpha forced to 255.
            @Override public class_4588 method_1336(int r, int g, int b, int a) {
                return white ? original.method_1336(0, 0, 0, 255) : original.method_1336(255, 255, 255, 255);
            }
            @Override public class_4588 method_75298(float width) { return original.method_75298(width); }
        };
    }
}
