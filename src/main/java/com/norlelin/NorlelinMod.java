/*
 * On start, registers the animation-state payload for server-to-client sending, then lets
 * FireDapComboHandler register its payload types before its other handlers.
 */
package com.norlelin;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

/**
 * The mod's main entrypoint, named in fabric.mod.json.
 */
public class NorlelinMod implements ModInitializer {

    @Override
    public void onInitialize() {
        PayloadTypeRegistry.playS2C().register(PoseNetworking.AnimStatePayload.ID, PoseNetworking.AnimStatePayload.CODEC);
        FireDapComboHandler.registerPayloads();
        FireDapComboHandler.register();
    }
}
