/*
 * Defines the animation-state payload, a player's UUID with an animation ordinal, along with its
 * id and codec. It sends that payload from the server to every player there, including the player
 * it describes. The codec must be in the server-to-client registry before any send; NorlelinMod
 * puts it there at start.
 */
package com.norlelin;

import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Sends players' animation states to the clients.
 */
public class PoseNetworking {

    public static final class_2960 ANIM_STATE_ID = class_2960.method_60655("norlelin", "anim_state");

    public record AnimStatePayload(UUID playerId, int ordinal) implements class_8710 {
        public static final class_8710.class_9154<AnimStatePayload> ID = new class_8710.class_9154<>(ANIM_STATE_ID);
        public static final class_9139<class_2540, AnimStatePayload> CODEC = class_9139.method_56438(
            (payload, buf) -> {
                // The UUID is written first and the ordinal second, and the decoder reads them
                // back in that order; changing only one side breaks decoding.
                buf.method_10797(payload.playerId);
                buf.method_10804(payload.ordinal);
            },
            buf -> new AnimStatePayload(buf.method_10790(), buf.method_10816())
        );

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /**
     * Sends the player's animation state (the animation's ordinal) to every player on its server.
     */
    public static void broadcastAnimState(class_3222 player, int ordinal) {
        AnimStatePayload payload = new AnimStatePayload(player.method_5667(), ordinal);
        // The list includes the player itself, so its own client learns its animation too.
        for (class_3222 p : player.method_5682().method_3760().method_14571()) {
            ServerPlayNetworking.send(p, payload);
        }
    }
}
