/*
 * Checks the impact frame's render mixins by calling Example.draw through reflection, on the class
 * as the launcher's weaving class loader loads it. That way the mixins are applied, whereas the
 * class on the test's own class path would be drawn without them.
 */
package com.norlelin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.lang.reflect.Method;

import net.fabricmc.loader.Launcher;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Draws through the example as the launcher weaves it, so the mixins run as in the game. */
class ImpactFrameTest {
    /**
     * What the consumer records when nothing changes: colour FFC68642, overlay A0000, and light
     * 500050 from the 0x500050 that draw passes in.
     */
    private static final String UNCHANGED = "color FFC68642, overlay A0000, light 500050";
    private static Method draw;

    @BeforeAll
    static void weave() throws Exception {
        draw = Launcher.weave().loadClass("com.norlelin.example.Example").getMethod("draw", boolean.class, boolean.class, boolean.class);
    }

    private static String draw(boolean player, boolean playing, boolean whiteFrame) throws Exception {
        return (String) draw.invoke(null, player, playing, whiteFrame);
    }

    @Test
    void playerIsOneOpaqueFlatColourWhileAnImpactFramePlays() throws Exception {
        // With the white frame flag on the player is recorded black, and with it off white, fully
        // opaque either way, with no overlay or light.
        assertEquals("player flag on, color FF000000", draw(true, true, true));
        assertEquals("player flag on, color FFFFFFFF", draw(true, true, false));
    }

    @Test
    void verticesReachTheConsumerUnchangedWithNoImpactFrameOrForOtherEntities() throws Exception {
        assertEquals("player flag on, " + UNCHANGED, draw(true, false, true));
        assertEquals(UNCHANGED, draw(false, true, true));
    }

    @Test
    void renderingPlayerIsSetOnlyWhileAPlayerIsDrawn() throws Exception {
        assertEquals("player flag on", draw(true, false, false).split(", ")[0]);
        assertFalse(draw(true, true, false).contains("still on"));
        assertFalse(draw(false, false, false).contains("player flag"));
    }
}
