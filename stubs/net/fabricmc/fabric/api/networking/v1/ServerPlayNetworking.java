package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

/**
 * Stand-in for Fabric API's ServerPlayNetworking: payloads cross between the server and the
 * players' clients through the codecs of PayloadTypeRegistry.
 */
public final class ServerPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> receivers = new HashMap<>();

    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public record Context(class_3222 player, MinecraftServer server) {
    }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return receivers.put(type.id(), handler) == null;
    }

    /** The player's client receives the payload. */
    public static void send(class_3222 player, class_8710 payload) {
        player.received.add(PayloadTypeRegistry.playS2C().cross(payload));
    }

    /** The host's part: the server receives the payload as if the player's client had sent it. */
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> void receive(class_3222 player, T payload) {
        T decoded = PayloadTypeRegistry.playC2S().cross(payload);
        ((PlayPayloadHandler<T>) receivers.get(payload.method_56479().id())).receive(decoded, new Context(player, player.method_5682()));
    }
}
