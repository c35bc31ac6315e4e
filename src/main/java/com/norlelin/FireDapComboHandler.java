/*
 * Runs a timed two-player move on the server. startFireDap pairs two players, gives them one
 * shared start time, sets animation state 12 for both and tells each client that a J window is
 * open. A J packet is checked against the 210–960 ms window after the start. When both partners
 * press within 200 ms of each other, executeCombo switches to animation states 36 and 37, starts a
 * 3170 ms freeze and schedules two effects. Everything else is driven by tick, which compares
 * wall-clock milliseconds against static maps keyed by player UUID, so registerPayloads and
 * register must run before any packet is sent or received.
 */
package com.norlelin;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_8710;
import net.minecraft.class_9139;
import net.minecraft.server.MinecraftServer;

/**
 * Handles Fire Dap special combo system for multiplayer.
 *
 * All timings are in milliseconds, measured from the start of fire_dap_hit.
 */
public class FireDapComboHandler {

    // Animation timings (milliseconds)
    private static final long FIRE_DAP_HIT_LENGTH = 1458;
    /**
     * These are offsets from the start time recorded by startFireDap. Impact effects run only
     * during the 50 ms after IMPACT_TIME. The J window is inclusive at both ends, so a press at
     * 960 ms counts and one at 961 ms does not.
     */
    private static final long IMPACT_TIME = 210;
    private static final long WINDOW_START = IMPACT_TIME; // Same as impact
    private static final long WINDOW_END = 960;
    private static final long COMBO_WINDOW_MS = 750;
    /**
     * The last three values are measured from the clock reading taken in executeCombo, not from
     * the fire dap start. With a combo at time T, the arm impact is due at T+1330, the tornado at
     * T+1460 and the freeze ends at T+3170.
     */
    private static final long COMBO_FREEZE_MS = 3170; // How long to freeze after combo
    private static final long COMBO_ARM_IMPACT = 1330;
    private static final long COMBO_TORNADO = 1460;

    // Tracking
    private static final Map<UUID, Long> fireDapStartTime = new HashMap<>();
    /**
     * Pairs are stored in both directions (A→B and B→A), so either player can find the other. A
     * link is dropped when that player's freeze expires or when the player is no longer online
     * during the hit phase.
     */
    private static final Map<UUID, UUID> fireDapPartner = new HashMap<>();
    /**
     * The flag is set from startFireDap until either completion at FIRE_DAP_HIT_LENGTH or
     * executeCombo. A missing entry is read as false everywhere through getOrDefault.
     */
    private static final Map<UUID, Boolean> inFireDapHit = new HashMap<>();
    /**
     * Holds the last accepted J press per player. It is cleared when a combo fires or the hit
     * completes, so an old press cannot pair with a later one.
     */
    private static final Map<UUID, Long> comboRequestTime = new HashMap<>();
    /**
     * Two freezes share this map: the impact freeze set in tick and the combo freeze set by
     * executeCombo, which overwrites it. The presence of a key is what isPlayerFrozen reports.
     */
    private static final Map<UUID, Long> comboFreezeEnd = new HashMap<>();
    /**
     * Both pending maps are keyed by player1's UUID only. A pair therefore has at most one
     * scheduled arm impact and one tornado, and a new combo with the same player1 replaces a
     * pending one.
     */
    private static final Map<UUID, ScheduledEvent> pendingArmImpacts = new HashMap<>();
    private static final Map<UUID, ScheduledEvent> pendingTornadoSpawns = new HashMap<>();

    // Payload IDs
    public static final class_2960 FIRE_DAP_J_PRESS_ID = class_2960.method_60655("norlelin", "fire_dap_j_press");
    /**
     * The ids are namespaced under "norlelin" and wrapped in the payload types below. The
     * receiving side needs matching ids and codecs to decode the packets.
     */
    public static final class_2960 FIRE_DAP_WINDOW_ID = class_2960.method_60655("norlelin", "fire_dap_window");
    public static final class_2960 FIRE_DAP_FREEZE_ID = class_2960.method_60655("norlelin", "fire_dap_freeze");

    /**
     * Stores both players and an absolute wall-clock due time. tick checks it once per tick and
     * runs it on the first tick where now has reached executeTime, so the real delay is rounded up
     * to the next tick.
     */
    private static class ScheduledEvent {
        final class_3222 player1;
        final class_3222 player2;
        final long executeTime;

        ScheduledEvent(class_3222 player1, class_3222 player2, long executeTime) {
            this.player1 = player1;
            this.player2 = player2;
            this.executeTime = executeTime;
        }
    }

    /**
     * Carries no fields. The codec is built from a single instance, so the packet holds nothing
     * beyond its type, and the sender comes from the receiving context.
     */
    public record FireDapJPressPayload() implements class_8710 {
        public static final class_8710.class_9154<FireDapJPressPayload> ID = new class_8710.class_9154<>(FIRE_DAP_J_PRESS_ID);
        public static final class_9139<class_2540, FireDapJPressPayload> CODEC =
            class_9139.method_56431(new FireDapJPressPayload());

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /**
     * Sent from the server to each of the two players when the hit starts. The codec writes and
     * reads only the UUID.
     */
    public record FireDapWindowPayload(UUID playerId) implements class_8710 {
        public static final class_8710.class_9154<FireDapWindowPayload> ID = new class_8710.class_9154<>(FIRE_DAP_WINDOW_ID);
        public static final class_9139<class_2540, FireDapWindowPayload> CODEC = class_9139.method_56438(
            (payload, buf) -> buf.method_10797(payload.playerId),
            buf -> new FireDapWindowPayload(buf.method_10790())
        );

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /**
     * Broadcast to every online player, so all clients learn who is frozen. The boolean follows
     * the UUID on the wire, and the reader must read them back in that same order.
     */
    public record FireDapFreezePayload(UUID playerId, boolean frozen) implements class_8710 {
        public static final class_8710.class_9154<FireDapFreezePayload> ID = new class_8710.class_9154<>(FIRE_DAP_FREEZE_ID);
        public static final class_9139<class_2540, FireDapFreezePayload> CODEC = class_9139.method_56438(
            (payload, buf) -> {
                buf.method_10797(payload.playerId);
                buf.method_52964(payload.frozen);
            },
            buf -> new FireDapFreezePayload(buf.method_10790(), buf.readBoolean())
        );

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /**
     * Each type is registered only for the direction it travels: the J press from client to
     * server, and the window and freeze packets from server to client.
     */
    public static void registerPayloads() {
        PayloadTypeRegistry.playC2S().register(FireDapJPressPayload.ID, FireDapJPressPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(FireDapWindowPayload.ID, FireDapWindowPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(FireDapFreezePayload.ID, FireDapFreezePayload.CODEC);
    }

    /**
     * After this call, all timed work runs from tick at the end of each server tick. Timers
     * therefore advance only while the server ticks.
     */
    public static void register() {
        // Register J press handler
        ServerPlayNetworking.registerGlobalReceiver(FireDapJPressPayload.ID, (payload, context) -> {
            class_3222 player = context.player();
            // onPlayerPressJ is queued with the server's execute rather than called directly, so
            // the press is handled as a server task.
            context.server().execute(() -> onPlayerPressJ(player));
        });

        // Register tick handler for timing
        ServerTickEvents.END_SERVER_TICK.register(FireDapComboHandler::tick);
    }

    /**
     * Called when regular players perform fire dap
     */
    public static void startFireDap(class_3222 player1, class_3222 player2, class_243 midpoint) {
        // Both players get the same now, so their elapsed times in tick stay equal and the impact
        // step can set one shared freeze for the pair. Any earlier entries for either player are
        // overwritten, which restarts the timer and the pairing.
        UUID id1 = player1.method_5667();
        UUID id2 = player2.method_5667();
        long now = System.currentTimeMillis();

        System.out.println("[Fire Dap Combo] 🔥 STARTING FIRE DAP!");

        // Track fire dap state
        fireDapStartTime.put(id1, now);
        fireDapStartTime.put(id2, now);
        fireDapPartner.put(id1, id2);
        fireDapPartner.put(id2, id1);
        inFireDapHit.put(id1, true);
        inFireDapHit.put(id2, true);

        // Play fire_dap_hit animation for both players (ordinal 12)
        System.out.println("[Fire Dap Combo] Playing fire_dap_hit animation (ordinal 12)");
        // Both clients play animation state 12. tick resets it to 0 at completion, or when a
        // freeze expires.
        PoseNetworking.broadcastAnimState(player1, 12);
        PoseNetworking.broadcastAnimState(player2, 12);

        // Notify clients that J is now valid (send to both players)
        ServerPlayNetworking.send(player1, new FireDapWindowPayload(id1));
        // Each player receives only the window packet carrying their own id. The window itself is
        // enforced on the server in onPlayerPressJ.
        ServerPlayNetworking.send(player2, new FireDapWindowPayload(id2));

        System.out.println("[Fire Dap Combo] Window notification sent to clients");
    }

    /**
     * Rejects presses made outside the fire dap state, outside the window or without an online
     * partner, and records every accepted press. The first press of a pair only records. The
     * second one starts the combo if the gap is under 200 ms. Example: the partner is accepted at
     * 400 ms and this player at 550 ms; the gap is 150 ms, so executeCombo(player, partner) runs
     * with the later presser as player1.
     */
    private static void onPlayerPressJ(class_3222 player) {
        UUID playerId = player.method_5667();

        // Check if player is in fire dap state
        if (!inFireDapHit.getOrDefault(playerId, false)) {
            System.out.println("[Fire Dap Combo] Player not in fire dap!");
            return;
        }

        long now = System.currentTimeMillis();
        Long startTime = fireDapStartTime.get(playerId);
        if (startTime == null) return;

        // Elapsed is wall-clock time since startFireDap. Because WINDOW_START equals IMPACT_TIME,
        // J counts from the impact (210 ms) through 960 ms.
        long elapsed = now - startTime;

        // Check if within the window
        if (elapsed < WINDOW_START || elapsed > WINDOW_END) {
            System.out.println("[Fire Dap Combo] Outside window! Elapsed: " + elapsed + "ms");
            return;
        }

        // Find partner
        UUID partnerId = fireDapPartner.get(playerId);
        if (partnerId == null) return;

        // The partner is looked up by UUID among online players. If they have left, the press is
        // ignored before it is recorded.
        class_3222 partner = player.method_5682().method_3760().method_14602(partnerId);
        if (partner == null) return;

        // Mark this request
        comboRequestTime.put(playerId, now);

        System.out.println("[Fire Dap Combo] Player pressed J! Elapsed: " + elapsed + "ms");

        // Check if partner also pressed J
        Long partnerRequestTime = comboRequestTime.get(partnerId);
        // The 200 ms tolerance is strict, so presses exactly 200 ms apart do not combo. An older
        // partner press stays recorded, so a later press by that partner can still pair with this
        // one.
        if (partnerRequestTime != null && (now - partnerRequestTime) < 200) {
            // BOTH PRESSED! ACTIVATE COMBO!
            executeCombo(player, partner);
        }
    }

    /**
     * Clears the hit flags and press records before anything else. This stops a repeat trigger,
     * and it makes tick skip the hit-phase steps (impact, hold, completion) for the pair, so the
     * combo hold pass takes over.
     */
    private static void executeCombo(class_3222 player1, class_3222 player2) {
        UUID id1 = player1.method_5667();
        UUID id2 = player2.method_5667();
        // This single reading is the base for the freeze and both scheduled effects. A combo at T
        // gives a freeze end of T+3170, which replaces any impact freeze end.
        long now = System.currentTimeMillis();

        System.out.println("[Fire Dap Combo] 🔥🔥🔥 COMBO ACTIVATED! 🔥🔥🔥");

        // Remove from fire dap state immediately
        inFireDapHit.remove(id1);
        inFireDapHit.remove(id2);
        comboRequestTime.remove(id1);
        comboRequestTime.remove(id2);

        // Start freeze
        comboFreezeEnd.put(id1, now + COMBO_FREEZE_MS);
        comboFreezeEnd.put(id2, now + COMBO_FREEZE_MS);

        // Notify clients about freeze
        for (class_3222 player : player1.method_5682().method_3760().method_14571()) {
            // Every online player gets freeze packets for both ids, the same as the impact freeze
            // broadcast in tick.
            ServerPlayNetworking.send(player, new FireDapFreezePayload(id1, true));
            ServerPlayNetworking.send(player, new FireDapFreezePayload(id2, true));
        }

        // Play fire_dap_hitp1 and fire_dap_hitp2 animations (ordinals 36, 37)
        System.out.println("[Fire Dap Combo] Playing fire_dap_hitp1 (ordinal 36) for P1");
        System.out.println("[Fire Dap Combo] Playing fire_dap_hitp2 (ordinal 37) for P2");
        // player1, the later presser, gets state 36 and player2 gets state 37, so which side plays
        // which depends on press order.
        PoseNetworking.broadcastAnimState(player1, 36);
        PoseNetworking.broadcastAnimState(player2, 37);

        // Show combo message on the action bar
        player1.method_7353(class_2561.method_43470("§c§l🔥 DIVINE FLAME COMBO! 🔥"), true);
        player2.method_7353(class_2561.method_43470("§c§l🔥 DIVINE FLAME COMBO! 🔥"), true);

        // Schedule arm impact and tornado
        pendingArmImpacts.put(id1, new ScheduledEvent(player1, player2, now + COMBO_ARM_IMPACT));
        pendingTornadoSpawns.put(id1, new ScheduledEvent(player1, player2, now + COMBO_TORNADO));
    }

    /**
     * Advances every timer by comparing System.currentTimeMillis with stored times. It runs five
     * passes in order: hit-phase players, the combo hold, arm impacts, tornadoes and freeze
     * expiry. The order matters: when the hit completes, the first pass removes the impact freeze
     * entry itself, so the expiry pass later in the same tick does not send a second unfreeze.
     */
    private static void tick(MinecraftServer server) {
        long now = System.currentTimeMillis();

        // Check players who are in fire_dap_hit animation
        Iterator<Map.Entry<UUID, Long>> fireDapIt = fireDapStartTime.entrySet().iterator();
        while (fireDapIt.hasNext()) {
            var entry = fireDapIt.next();
            UUID playerId = entry.getKey();
            long startTime = entry.getValue();
            long elapsed = now - startTime;

            class_3222 player = server.method_3760().method_14602(playerId);
            // A player who is no longer online is dropped from the hit-phase maps through the
            // iterator, which avoids a ConcurrentModificationException while iterating
            // fireDapStartTime.
            if (player == null) {
                fireDapIt.remove();
                inFireDapHit.remove(playerId);
                fireDapPartner.remove(playerId);
                continue;
            }

            // At impact time: spawn fire circle and sync freeze timing, once for both players: a
            // player whose freeze end the partner already set is skipped
            if (elapsed >= IMPACT_TIME && elapsed < IMPACT_TIME + 50 && inFireDapHit.getOrDefault(playerId, false)
                    && !comboFreezeEnd.containsKey(playerId)) {
                // The 50 ms band (210 up to but not including 260 ms) plus the freeze check makes
                // this run once per pair. Whichever partner is processed first sets comboFreezeEnd
                // for both, so the other is skipped. If no tick falls inside the band, neither the
                // circle nor the impact freeze happens.
                UUID partnerId = fireDapPartner.get(playerId);
                if (partnerId != null && fireDapStartTime.containsKey(partnerId)) {
                    class_3222 partner = server.method_3760().method_14602(partnerId);
                    if (partner != null) {
                        spawnFireCircle(player, partner);

                        // Synchronize freeze timing - use player's elapsed time, not partner's
                        // This will be set only once when the first player reaches impact
                        long freezeEnd = now + (FIRE_DAP_HIT_LENGTH - elapsed);
                        // freezeEnd = now + (1458 − elapsed), which equals start + 1458. For
                        // example, elapsed 230 gives now + 1228, so the freeze lasts until the hit
                        // animation ends for both players.
                        comboFreezeEnd.put(playerId, freezeEnd);
                        comboFreezeEnd.put(partnerId, freezeEnd);

                        // Notify all with FireDapFreezePayload for camera/input freeze
                        for (class_3222 p : server.method_3760().method_14571()) {
                            ServerPlayNetworking.send(p, new FireDapFreezePayload(playerId, true));
                            ServerPlayNetworking.send(p, new FireDapFreezePayload(partnerId, true));
                        }

                        System.out.println("[Fire Dap Combo] 🔥 Fire circle spawned! Players frozen!");
                    }
                }
            }

            // MAINTAIN position during freeze - keep players facing each other with fixed distance
            if (elapsed >= IMPACT_TIME && inFireDapHit.getOrDefault(playerId, false)) {
                // From impact onward, each pass re-snaps the pair while they are still in the hit
                // phase. The call runs once from each partner's entry, but after the first snap
                // they are 1.0 apart, so the mirrored call moves nothing.
                UUID partnerId = fireDapPartner.get(playerId);
                if (partnerId != null) {
                    class_3222 partner = server.method_3760().method_14602(partnerId);
                    if (partner != null) {
                        teleportFacingEachOther(player, partner, 1.0); // Hug distance for tight hold
                    }
                }
            }

            // After fire_dap_hit animation completes
            if (elapsed >= FIRE_DAP_HIT_LENGTH && inFireDapHit.getOrDefault(playerId, false)) {
                // Clean up fire dap state
                fireDapIt.remove();
                // Completion applies only while the hit flag is set. Players who entered a combo
                // skip this step and are released by the freeze expiry pass instead.
                inFireDapHit.remove(playerId);
                comboRequestTime.remove(playerId); // Also clean up J-press request so late presses don't trigger

                System.out.println("[Fire Dap Combo] fire_dap_hit complete, cleaning up");

                // End the impact freeze and stop the animation
                if (comboFreezeEnd.containsKey(playerId)) {
                    // The impact freeze is lifted and state 0 broadcast only when an impact freeze
                    // entry exists. If the impact band was missed, the animation state is left
                    // unchanged here.
                    comboFreezeEnd.remove(playerId);
                    for (class_3222 p : server.method_3760().method_14571()) {
                        ServerPlayNetworking.send(p, new FireDapFreezePayload(playerId, false));
                    }

                    PoseNetworking.broadcastAnimState(player, 0);
                }
            }
        }

        // Teleport players during combo freeze - keep them in place and facing each other
        for (var entry : new HashMap<>(comboFreezeEnd).entrySet()) {
            // Iterates a snapshot copy of comboFreezeEnd. Only frozen players who have a partner
            // link and no hit flag are held here, which means those in a combo freeze; hit-phase
            // players were already held in the first pass.
            UUID playerId = entry.getKey();
            class_3222 player = server.method_3760().method_14602(playerId);
            if (player == null) continue;

            UUID partnerId = fireDapPartner.get(playerId);
            if (partnerId != null && !inFireDapHit.getOrDefault(playerId, false)) {
                // Not in fire_dap_hit anymore, but in combo freeze - MOVE THEM
                class_3222 partner = server.method_3760().method_14602(partnerId);
                if (partner != null) {
                    teleportFacingEachOther(player, partner, 1.0); // Hug distance for tight hold during combo
                }
            }
        }

        // Process pending arm impacts
        var armIt = pendingArmImpacts.entrySet().iterator();
        while (armIt.hasNext()) {
            ScheduledEvent event = armIt.next().getValue();
            // Events hold player references, not UUIDs. Each one runs on the first tick at or
            // after its due time and is removed right after, so it fires once.
            if (now >= event.executeTime) {
                executeArmImpact(event.player1, event.player2);
                armIt.remove();
            }
        }

        // Process pending tornado spawns
        var tornadoIt = pendingTornadoSpawns.entrySet().iterator();
        while (tornadoIt.hasNext()) {
            ScheduledEvent event = tornadoIt.next().getValue();
            if (now >= event.executeTime) {
                spawnFireTornado(event.player1, event.player2);
                tornadoIt.remove();
            }
        }

        // Process combo freeze ends
        var freezeIt = comboFreezeEnd.entrySet().iterator();
        while (freezeIt.hasNext()) {
            var entry = freezeIt.next();
            // An expired freeze sends frozen=false to everyone, then drops the entry and the
            // player's partner link, which also ends the combo hold for them. Both partners'
            // entries hold the same end time, so they expire in the same pass.
            if (now >= entry.getValue()) {
                UUID playerId = entry.getKey();

                // Notify clients freeze is over
                for (class_3222 p : server.method_3760().method_14571()) {
                    ServerPlayNetworking.send(p, new FireDapFreezePayload(playerId, false));
                }

                freezeIt.remove();
                fireDapPartner.remove(playerId);

                // Clear animation state to allow movement again
                class_3222 player = server.method_3760().method_14602(playerId);
                if (player != null) {
                    // State 0 is broadcast only for players still online.
                    PoseNetworking.broadcastAnimState(player, 0);
                }

                System.out.println("[Fire Dap Combo] Player unfrozen and cleaned up!");
            }
        }
    }

    /**
     * Builds the effect around the midpoint of the two players. It spawns a burst of 5 particles
     * one block above the midpoint, then 60 points at random angles and radii at the midpoint's
     * height, each with 3 particles of one type and 1 of another, and finally two sounds at the
     * midpoint. Everything goes to player1's world.
     */
    private static void spawnFireCircle(class_3222 player1, class_3222 player2) {
        class_3218 world = player1.method_51469();
        class_243 midpoint = player1.method_19538().method_1019(player2.method_19538()).method_1021(0.5);

        // Fire circle effect
        world.method_14199(class_2398.field_11236, midpoint.field_1352, midpoint.field_1351 + 1, midpoint.field_1350, 5, 0.5, 0.5, 0.5, 0);

        Random random = new Random();
        for (int i = 0; i < 60; i++) {
            double angle = random.nextDouble() * Math.PI * 2;
            // Because nextDouble is in [0, 1), the radius runs from 5.0 up to but not including
            // 20.0 blocks.
            double radius = 5.0 + random.nextDouble() * 15.0;
            double x = midpoint.field_1352 + Math.cos(angle) * radius;
            double z = midpoint.field_1350 + Math.sin(angle) * radius;
            double y = midpoint.field_1351;

            world.method_14199(class_2398.field_11240, x, y, z, 3, 0.2, 0.5, 0.2, 0.05);

            world.method_14199(class_2398.field_11239, x, y, z, 1, 0.1, 0.1, 0.1, 0);
        }

        // sounds
        world.method_43128(null, midpoint.field_1352, midpoint.field_1351, midpoint.field_1350, class_3417.field_15013, class_3419.field_15248, 2.0f, 0.8f);
        world.method_43128(null, midpoint.field_1352, midpoint.field_1351, midpoint.field_1350, ModSounds.EPIC_DAP, class_3419.field_15248, 1.5f, 1.1f);
    }

    /**
     * Spawns three particle bursts of 3, 50 and 30 and plays the GALACTIC_DAP sound, all 1.2
     * blocks above the players' midpoint. Everything is sent to player1's world.
     */
    private static void executeArmImpact(class_3222 player1, class_3222 player2) {
        class_3218 world = player1.method_51469();
        class_243 midpoint = player1.method_19538().method_1019(player2.method_19538()).method_1021(0.5).method_1031(0, 1.2, 0);

        world.method_14199(class_2398.field_11236, midpoint.field_1352, midpoint.field_1351, midpoint.field_1350, 3, 0.3, 0.3, 0.3, 0);

        world.method_14199(class_2398.field_11240, midpoint.field_1352, midpoint.field_1351, midpoint.field_1350, 50, 0.5, 0.5, 0.5, 0.1);

        world.method_14199(class_2398.field_22246, midpoint.field_1352, midpoint.field_1351, midpoint.field_1350, 30, 0.4, 0.4, 0.4, 0.08);

        world.method_43128(null, midpoint.field_1352, midpoint.field_1351, midpoint.field_1350, ModSounds.GALACTIC_DAP, class_3419.field_15248, 2.0f, 1.0f);

        System.out.println("[Fire Dap Combo] 🔥 ARM IMPACT!");
    }

    /**
     * Builds a helix of 50 layers rising one block apart from the players' midpoint. Each layer is
     * a ring of 20 points at radius 10, and one sound plays at the base.
     */
    private static void spawnFireTornado(class_3222 player1, class_3222 player2) {
        class_3218 world = player1.method_51469();
        class_243 center = player1.method_19538().method_1019(player2.method_19538()).method_1021(0.5);

        // Epic fire tornado effect
        for (int y = 0; y < 50; y++) {
            double currentY = center.field_1351 + y;
            for (int i = 0; i < 20; i++) {
                // The angle in degrees is y*0.5 + i*18, converted to radians. Twenty steps of 18°
                // close each ring, and each layer turns a further 0.5°; for example, layer 10
                // starts at 5°.
                double angle = (y * 0.5 + i * 18) * Math.PI / 180.0;
                double radius = 10.0;
                double x = center.field_1352 + Math.cos(angle) * radius;
                double z = center.field_1350 + Math.sin(angle) * radius;

                double dx = x - center.field_1352;
                double dz = z - center.field_1350;
                if (Math.abs(dx) < 1.5 && Math.abs(dz) < 1.5) continue;

                world.method_14199(class_2398.field_11240, x, currentY, z, 1, 0.1, 0.1, 0.1, 0.02);

                // Every fifth layer (0, 5, …, 45), 10 layers in all, also gets a second particle
                // type at each point.
                if (y % 5 == 0) {
                    world.method_14199(class_2398.field_22246, x, currentY, z, 1, 0.1, 0.1, 0.1, 0.02);
                }
            }
        }

        world.method_43128(null, center.field_1352, center.field_1351, center.field_1350, class_3417.field_14671, class_3419.field_15248, 3.0f, 0.5f);

        System.out.println("[Fire Dap Combo] 🌪️ FIRE TORNADO!");
    }

    /**
     * Forces two players to maintain a specific distance and face each other during fire dap.
     * Pulls players back to targetDistance apart, facing each other, once they drift too far.
     */
    private static void teleportFacingEachOther(class_3222 player1, class_3222 player2, double targetDistance) {
        // Calculate current midpoint
        class_243 player1Pos = player1.method_19538();
        // Does nothing while the pair is within targetDistance + 0.3. With the 1.0 used by tick, a
        // pair 1.3 apart stays put and a pair 1.31 apart is snapped back.
        class_243 player2Pos = player2.method_19538();
        double distance = player1Pos.method_1022(player2Pos);
        if (distance > targetDistance + 0.3) {

            // Both players are moved symmetrically along the line between them, so their midpoint
            // stays fixed and each ends targetDistance/2 from it. Example: a pair 3 blocks apart
            // along x ends 0.5 blocks either side of the same midpoint.
            class_243 direction = player2Pos.method_1020(player1Pos).method_1029();
            class_243 midpoint = player1Pos.method_1019(player2Pos).method_1021(0.5);

            // Position players at targetDistance apart along the direction axis
            class_243 offset = direction.method_1021(targetDistance / 2.0);
            class_243 targetPlayer1 = midpoint.method_1020(offset);
            class_243 targetPlayer2 = midpoint.method_1019(offset);

            // Calculate yaw for each player to face the other player
            double dx = player2Pos.field_1352 - player1Pos.field_1352;
            double dz = player2Pos.field_1350 - player1Pos.field_1350;
            // Yaw uses only the horizontal offset. With player2 directly on +z of player1 (dx 0,
            // dz 1), atan2 gives 90°, so yaw1 is 0 and yaw2 is 180, giving the two players
            // opposite headings.
            float yaw1 = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0f;
            float yaw2 = yaw1 + 180.0f;

            // The second angle is each player's own method_36455 value, so only position and
            // heading are forced.
            player1.method_14251(player1.method_51469(), targetPlayer1.field_1352, targetPlayer1.field_1351, targetPlayer1.field_1350, yaw1, player1.method_36455());
            player2.method_14251(player2.method_51469(), targetPlayer2.field_1352, targetPlayer2.field_1351, targetPlayer2.field_1350, yaw2, player2.method_36455());
        }
    }

    /**
     * True while any freeze end is stored, which covers both the impact freeze and the combo
     * freeze. Entries are cleared only inside tick.
     */
    public static boolean isPlayerFrozen(UUID playerId) {
        return comboFreezeEnd.containsKey(playerId);
    }

    /**
     * Blocking covers the whole hit phase, including the time before impact, plus any freeze. A
     * player is in both between impact and completion.
     */
    public static boolean isInBlockingState(UUID playerId) {
        return inFireDapHit.getOrDefault(playerId, false) || comboFreezeEnd.containsKey(playerId);
    }
}
