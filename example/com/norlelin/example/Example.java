/*
 * Runs a fire dap between two players on one server in real time, with both pressing J once, 300
 * ms after it starts. It then prints what each player's client received, each player's action bar,
 * position and yaw, and a count of the world's effects by kind. Last, it draws a player and
 * another entity under three impact-frame cases. The drawing uses a vertex consumer that records
 * colours, overlay, light and whether the player flag was set. The draw method writes the static
 * flags of CoopImpactHandler, so calls to it must not overlap.
 */
package com.norlelin.example;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import com.norlelin.FireDapComboHandler;
import com.norlelin.client.CoopImpactHandler;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.Launcher;
import net.minecraft.class_10017;
import net.minecraft.class_10055;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_8710;
import net.minecraft.class_922;
import net.minecraft.server.MinecraftServer;

/**
 * The host's part, as the launcher runs it: a server where two players perform a fire dap and
 * press J inside its window, then, as the client, players drawn while an impact frame plays.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        Launcher.start(Example.class.getClassLoader());
        MinecraftServer server = new MinecraftServer();
        class_3218 world = new class_3218();
        class_3222 a = new class_3222(server, world, new class_243(0, 64, 0));
        class_3222 b = new class_3222(server, world, new class_243(3, 64, 2));

        System.out.println("A presses J before any fire dap:");
        // A press with no fire dap running, which the tests count as refused.
        ServerPlayNetworking.receive(a, new FireDapComboHandler.FireDapJPressPayload());
        server.tick();

        // The centre is the players' midpoint, (a + b) * 0.5: with a at (0, 64, 0) and b at (3,
        // 64, 2) it is (1.5, 64, 1).
        FireDapComboHandler.startFireDap(a, b, a.method_19538().method_1019(b.method_19538()).method_1021(0.5));
        long start = System.currentTimeMillis();
        boolean pressed = false;
        // Loops, ticking the server every 50 ms, until neither player is in the blocking state.
        while (FireDapComboHandler.isInBlockingState(a.method_5667()) || FireDapComboHandler.isInBlockingState(b.method_5667())) {
            // The pressed flag makes both presses happen once, on the first pass at or after 300
            // ms; with 50 ms sleeps that lands somewhere from 300 to about 350 ms in.
            if (!pressed && System.currentTimeMillis() - start >= 300) {
                System.out.println("A and B press J, " + (System.currentTimeMillis() - start) + " ms in:");
                ServerPlayNetworking.receive(a, new FireDapComboHandler.FireDapJPressPayload());
                ServerPlayNetworking.receive(b, new FireDapComboHandler.FireDapJPressPayload());
                pressed = true;
            }
            server.tick();
            Thread.sleep(50);
        }
        System.out.println("Over after " + (System.currentTimeMillis() - start) + " ms.");

        for (class_3222 player : List.of(a, b)) {
            String name = player == a ? "A" : "B";
            List<String> received = new ArrayList<>();
            for (class_8710 payload : player.received) {
                // The players' UUIDs in each payload's text are swapped for A and B, so the lines
                // stay short and match from run to run.
                received.add(payload.toString().replace(a.method_5667().toString(), "A").replace(b.method_5667().toString(), "B"));
            }
            System.out.println(name + " received: " + String.join(", ", received));
            System.out.println(name + " action bar: " + player.actionBar);
            System.out.printf("%s stands at %s, yaw %.1f%n", name, player.method_19538(), player.yaw);
        }
        Map<String, Integer> effects = new TreeMap<>();
        for (class_3218.Effect effect : world.effects) {
            // Counts effects per kind; the TreeMap orders kinds by their text, so the printed map
            // keeps the same order each run.
            effects.merge(effect.kind().toString(), 1, Integer::sum);
        }
        System.out.println("The world spawned and played: " + effects);

        for (String frame : List.of("white frame", "black frame", "no impact frame")) {
            // Only the no impact frame case has nothing playing, and only the white frame case
            // sets the white flag.
            boolean playing = !frame.startsWith("no");
            boolean white = frame.startsWith("white");
            System.out.println(frame + ": player drawn with " + draw(true, playing, white)
                    + "; other entity drawn with " + draw(false, playing, white));
        }
    }

    /**
     * Draws a player's render state, or another entity's, as an impact frame plays on its white or
     * black frame, or as none plays, and tells what reached the vertex consumer.
     */
    public static String draw(boolean player, boolean playing, boolean whiteFrame) {
        // The recorder and the render both read these static flags, so they are written before
        // anything is drawn.
        CoopImpactHandler.playing = playing;
        CoopImpactHandler.whiteFrame = whiteFrame;
        // A LinkedHashSet keeps each distinct entry once, in the order first seen, so many
        // vertices with the same colour give a single entry.
        Set<String> seen = new LinkedHashSet<>();
        class_4588 recorder = new class_4588() {
            public class_4588 method_22912(float x, float y, float z) {
                // Notes whether the player flag was set at the moment a vertex was emitted.
                if (CoopImpactHandler.renderingPlayer) seen.add("player flag on");
                return this;
            }

            public class_4588 method_1336(int red, int green, int blue, int alpha) {
                // Packs the channels as ARGB hex: alpha 255, red 198, green 134 and blue 66 give
                // FFC68642.
                seen.add(String.format("color %08X", alpha << 24 | red << 16 | green << 8 | blue));
                return this;
            }

            public class_4588 method_60796(int u, int v) {
                // The second value goes in the high 16 bits: u 0 and v 10 give A0000.
                seen.add(String.format("overlay %X", v << 16 | u));
                return this;
            }

            public class_4588 method_22921(int u, int v) {
                // Packed the same way, so the light 0x500050 passed below, split into u 0x50 and v
                // 0x50, prints as 500050.
                seen.add(String.format("light %X", v << 16 | u));
                return this;
            }
        };
        // The render state is a player's when player is true and a plain entity's otherwise; the
        // consumer supplier always hands back the same recorder.
        new class_922().method_4054(player ? new class_10055() : new class_10017(), new class_4587(), () -> recorder, 0x500050);
        // Checked after the render has returned, so an entry here means the player flag was left
        // set.
        if (CoopImpactHandler.renderingPlayer) seen.add("player flag still on after the render");
        // Reset so that a later draw does not find an impact frame still playing.
        CoopImpactHandler.playing = false;
        return String.join(", ", seen);
    }
}
