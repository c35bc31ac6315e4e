package com.norlelin.client;

/**
 * Flags of the co-op impact frame, read by the client render mixins. The render thread reads
 * what another thread sets, so every flag is volatile.
 */
public class CoopImpactHandler {

    // An impact frame is playing
    public static volatile boolean playing;
    // A player is being drawn (set and cleared by PlayerRenderFlagMixin)
    public static volatile boolean renderingPlayer;
    // The current frame of the impact is the white one
    public static volatile boolean whiteFrame;
}
