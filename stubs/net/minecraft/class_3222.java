package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

/**
 * Stand-in for Minecraft's ServerPlayerEntity: a player on a server, who keeps its position,
 * yaw and pitch, the action-bar messages and the payloads it received.
 */
public class class_3222 {
    private final UUID id = UUID.randomUUID();
    private final MinecraftServer server;
    private final class_3218 world;
    private class_243 pos;
    public float yaw;
    private float pitch;
    public final List<String> actionBar = new ArrayList<>();
    public final List<class_8710> received = new ArrayList<>();

    /** The player joins the server's player list. */
    public class_3222(MinecraftServer server, class_3218 world, class_243 pos) {
        this.server = server;
        this.world = world;
        this.pos = pos;
        server.method_3760().method_14571().add(this);
    }

    public UUID method_5667() {
        return id;
    }

    public MinecraftServer method_5682() {
        return server;
    }

    public class_3218 method_51469() {
        return world;
    }

    public class_243 method_19538() {
        return pos;
    }

    public float method_36455() {
        return pitch;
    }

    public void method_14251(class_3218 world, double x, double y, double z, float yaw, float pitch) {
        this.pos = new class_243(x, y, z);
        this.yaw = yaw;
        this.pitch = pitch;
    }

    /** Shows the message on the action bar when actionBar is set. */
    public void method_7353(class_2561 message, boolean actionBar) {
        // Chat messages are dropped here; Minecraft shows them in chat.
        if (actionBar) this.actionBar.add(message.text());
    }
}
