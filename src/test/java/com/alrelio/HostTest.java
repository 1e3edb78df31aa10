/*
 * Runs the mod through the host's own paths. A typed start relies on the registered command and
 * the tick hook. Stopping the server writes alrelio.properties in the world directory, whose
 * active key a new server reads to resume the challenge.
 */
package com.alrelio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alrelio.core.ChallengeManager;
import com.alrelio.core.Challenges;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import net.minecraft.world.entity.item.PrimedTnt;

import org.junit.jupiter.api.Test;

/** The mod as its host runs it: commands built by the server, mixins woven, state saved. */
class HostTest extends GameTest {
    @Test
    void typedStartRainsPrimedTntAfterFifteenSeconds() {
        run(player, "/but start tnt_rain");
        // At normal difficulty, TNT appears on the 300th tick and not before, all of it at least
        // 14 blocks above the player.
        tick(299);
        assertTrue(near(PrimedTnt.class, player, 30).isEmpty());
        tick(1);
        List<PrimedTnt> tnt = near(PrimedTnt.class, player, 30);
        assertFalse(tnt.isEmpty());
        assertTrue(tnt.stream().allMatch(t -> t.getY() >= player.getY() + 14));
    }

    @Test
    void stoppingSavesTheRunningChallengeAndANewServerResumesIt() throws IOException {
        run(player, "/but start tnt_rain");
        server.stopServer();
        Properties saved = new Properties();
        // Properties.load reads the key=value lines the mod wrote in the world directory.
        try (Reader r = Files.newBufferedReader(world.resolve("alrelio.properties"))) {
            saved.load(r);
        }
        assertEquals("tnt_rain", saved.getProperty("active"));
        // startServer reuses the same temporary world directory, so after one tick the new manager
        // reports tnt_rain as active.
        startServer();
        tick(1);
        assertTrue(ChallengeManager.current().isActive(Challenges.byId("tnt_rain")));
    }
}
