/*
 * Brackets method_4054 of class_922 with head and return injections that raise and lower
 * CoopImpactHandler.renderingPlayer. ImpactModelPartMixin flashes parts only while this flag is
 * set. Render states that are not class_10055 leave the flag as it was.
 */
package com.norlelin.mixin.client.impactframemixin;

import com.norlelin.client.CoopImpactHandler;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10017;
import net.minecraft.class_10055;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_922.class)
public class PlayerRenderFlagMixin {

    @Inject(method = "method_4054", at = @At("HEAD"))
    private void onRenderStart(class_10017 state, class_4587 matrices,
                               class_4597 vcp, int light, CallbackInfo ci) {
        // Only class_10055 states raise the flag, so other entities drawn while a frame plays keep
        // their normal look.
        if (state instanceof class_10055) {
            CoopImpactHandler.renderingPlayer = true;
        }
    }

    /**
     * A RETURN injection runs at each normal return, clearing the flag before the next entity is
     * rendered.
     */
    @Inject(method = "method_4054", at = @At("RETURN"))
    private void onRenderEnd(class_10017 state, class_4587 matrices,
                             class_4597 vcp, int light, CallbackInfo ci) {
        if (state instanceof class_10055) {
            CoopImpactHandler.renderingPlayer = false;
        }
    }
}
