/*
 * Tests the fire dap's timing and messages with two players 5 blocks apart, at (0, 64, 0) and (3,
 * 64, 4), whose midpoint (1.5, 64, 2) is the dap's centre. The mod is started once for the class
 * through its main entrypoints, while JUnit makes a new instance, and so a new server, world and
 * players, for each test. Helpers start the dap, feed J presses in as client payloads, tick the
 * server every 10 ms against the wall clock, and look for payloads among what a client received.
 * Because timing is real, each bound sits some milliseconds before or after the expected step.
 */
package com.norlelin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import com.norlelin.FireDapComboHandler.FireDapFreezePayload;
import com.norlelin.FireDapComboHandler.FireDapJPressPayload;
import com.norlelin.FireDapComboHandler.FireDapWindowPayload;
import com.norlelin.PoseNetworking.AnimStatePayload;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.Launcher;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Two players on their own server perform a fire dap, in real time, with the mod started as fabric.mod.json says. */
class FireDapComboHandlerTest {
    private final MinecraftServer server = new MinecraftServer();
    private final class_3218 world = new class_3218();
    private final class_3222 a = new class_3222(server, world, new class_243(0, 64, 0));
    private final class_3222 b = new class_3222(server, world, new class_243(3, 64, 4));
    /**
     * Wall-clock time at which the dap started, the zero that tickUntil measures from.
     */
    private long start;

    @BeforeAll
    static void startMod() throws Exception {
        Launcher.start(FireDapComboHandlerTest.class.getClassLoader());
    }

    private void startFireDap() {
        start = System.currentTimeMillis();
        FireDapComboHandler.startFireDap(a, b, a.method_19538().method_1019(b.method_19538()).method_1021(0.5));
    }

    private void press(class_3222 player) {
        ServerPlayNetworking.receive(player, new FireDapJPressPayload());
    }

    /** Ticks the server every 10 ms until that many ms have passed since the fire dap started. */
    private void tickUntil(long ms) throws InterruptedException {
        // A do-while ticks at least once, even when the bound has already passed.
        do {
            server.tick();
            Thread.sleep(10);
        } while (System.currentTimeMillis() - start < ms);
    }

    private static boolean got(class_3222 player, class_8710 payload) {
        // Relies on the payloads' equals, so a payload only counts if one with the same fields
        // arrived.
        return player.received.contains(payload);
    }

    private boolean bothFrozen(boolean frozen) {
        return FireDapComboHandler.isPlayerFrozen(a.method_5667()) == frozen && FireDapComboHandler.isPlayerFrozen(b.method_5667()) == frozen;
    }

    /** Both players were told of both players' freeze, and of both players' animation. */
    private boolean allTold(boolean frozen, int animation) {
        for (class_3222 to : List.of(a, b)) {
            for (UUID id : List.of(a.method_5667(), b.method_5667())) {
                // For every receiver, both players' freeze payload with the given state and both
                // players' animation payload with the given ordinal must have arrived: four checks
                // per receiver, eight in all.
                if (!got(to, new FireDapFreezePayload(id, frozen)) || !got(to, new AnimStatePayload(id, animation))) return false;
            }
        }
        return true;
    }

    @Test
    void startRegistersThePayloadTypesTheJPressReceiverAndTheTickHandler() {
        // Sending through the registry encodes and decodes each payload, which throws for a type
        // with no codec, so equal results prove all three types are registered.
        ServerPlayNetworking.send(a, new AnimStatePayload(b.method_5667(), 300));
        ServerPlayNetworking.send(a, new FireDapWindowPayload(b.method_5667()));
        ServerPlayNetworking.send(a, new FireDapFreezePayload(b.method_5667(), true));
        assertEquals(List.of(new AnimStatePayload(b.method_5667(), 300), new FireDapWindowPayload(b.method_5667()),
                new FireDapFreezePayload(b.method_5667(), true)), a.received);
        // Reaches the registered J press receiver; with none, the lookup gives null and the call
        // throws.
        press(a);
        // Exactly one listener: the mod, started once for the whole class, registered its tick
        // handler once.
        assertEquals(1, ServerTickEvents.END_SERVER_TICK.listeners().size());
    }

    @Test
    void startFireDapBroadcastsTheAnimationOpensTheWindowAndBlocks() {
        startFireDap();
        for (class_3222 to : List.of(a, b)) {
            // Both clients must see ordinal 12 for both players, and each client its own window
            // payload.
            assertTrue(got(to, new AnimStatePayload(a.method_5667(), 12)) && got(to, new AnimStatePayload(b.method_5667(), 12)));
            assertTrue(got(to, new FireDapWindowPayload(to.method_5667())));
            assertTrue(FireDapComboHandler.isInBlockingState(to.method_5667()));
        }
    }

    @Test
    void impactSpawnsTheFireCircleFreezesAndHoldsBothFacingEachOther() throws Exception {
        startFireDap();
        tickUntil(300);
        class_243 mid = new class_243(1.5, 64, 2);
        List<class_3218.Effect> flames = world.effects.stream().filter(e -> e.kind() == class_2398.field_11240).toList();
        assertEquals(60, flames.size());
        // After 300 ms the test expects 60 flame particles, each between 5 and 20 blocks from the
        // centre.
        assertTrue(flames.stream().allMatch(e -> e.pos().method_1022(mid) >= 5 && e.pos().method_1022(mid) <= 20));
        assertTrue(world.effects.stream().anyMatch(e -> e.kind() == class_3417.field_15013));
        assertTrue(world.effects.stream().anyMatch(e -> e.kind() == ModSounds.EPIC_DAP));
        assertTrue(bothFrozen(true));
        // After the impact the players stand exactly 1 block apart, down from 5.
        assertEquals(1.0, a.method_19538().method_1022(b.method_19538()), 1e-9);
        for (class_3222[] pair : new class_3222[][] {{a, b}, {b, a}}) {
            // The yaw is in degrees, and a facing of yaw y points along (-sin y, cos y) in x and
            // z, so yaw 0 faces +z and yaw 90 faces -x. Because the partner is exactly 1 block
            // away, the offset to it must equal that unit direction.
            double yaw = Math.toRadians(pair[0].yaw);
            class_243 toPartner = pair[1].method_19538().method_1020(pair[0].method_19538());
            assertEquals(-Math.sin(yaw), toPartner.field_1352, 1e-4);
            assertEquals(Math.cos(yaw), toPartner.field_1350, 1e-4);
        }
    }

    @Test
    void withoutAComboBothStayFrozenUntilTheFireDapEnds() throws Exception {
        startFireDap();
        tickUntil(1350);
        // Still frozen at 1350 ms and released by 1550 ms, so the release must land between the
        // two.
        assertTrue(bothFrozen(true));
        tickUntil(1550);
        assertTrue(bothFrozen(false));
        // The release reaches both clients as freeze false and animation ordinal 0 for both
        // players.
        assertTrue(allTold(false, 0));
        assertFalse(FireDapComboHandler.isInBlockingState(a.method_5667()) || FireDapComboHandler.isInBlockingState(b.method_5667()));
    }

    @Test
    void bothPressingJInTheWindowStartsTheCombo() throws Exception {
        startFireDap();
        tickUntil(300);
        // Both press at 300 ms, inside the window; 50 ms later the combo's action bar and the
        // animations 36 and 37 must have arrived.
        press(a);
        press(b);
        tickUntil(350);
        assertEquals(List.of("§c§l🔥 DIVINE FLAME COMBO! 🔥"), a.actionBar);
        assertEquals(a.actionBar, b.actionBar);
        // Player b's animation is 36 and a's is 37, both seen by a's client.
        assertTrue(got(a, new AnimStatePayload(b.method_5667(), 36)) && got(a, new AnimStatePayload(a.method_5667(), 37)));
        // Times count from the 300 ms press. The galactic sound must not have played at 1530 ms
        // from start, 100 ms before its 1330 ms mark. It must have played by 1820 ms, 60 ms past
        // 1460.
        tickUntil(300 + 1330 - 100);
        assertFalse(world.effects.stream().anyMatch(e -> e.kind() == ModSounds.GALACTIC_DAP));
        tickUntil(300 + 1460 + 60);
        assertTrue(world.effects.stream().anyMatch(e -> e.kind() == ModSounds.GALACTIC_DAP));
        assertTrue(world.effects.stream().anyMatch(e -> e.kind() == class_3417.field_14671));
        tickUntil(300 + 3170 - 100);
        // The freeze lasts until 3170 ms after the press, checked 100 ms either side: still frozen
        // at 3370 ms from start, released with everyone told by 3570.
        assertTrue(bothFrozen(true));
        tickUntil(300 + 3170 + 100);
        assertTrue(bothFrozen(false) && allTold(false, 0));
    }

    @Test
    void refusedPressesStartNoCombo() throws Exception {
        press(a); // not in a fire dap
        server.tick();
        startFireDap();
        press(a); // before the window
        press(b);
        tickUntil(300);
        press(a); // alone
        // Ticking on to 600 ms gives any accepted press time to show, so empty action bars and no
        // ordinal 36 mean none of the four presses was accepted.
        tickUntil(600);
        assertTrue(a.actionBar.isEmpty() && b.actionBar.isEmpty());
        assertFalse(got(a, new AnimStatePayload(a.method_5667(), 36)) || got(a, new AnimStatePayload(b.method_5667(), 36)));
    }
}
