/*
 * Checks each /but subcommand as players type it: the menu and its clickable entries, start and
 * stop with their messages and completions, toggling by id, the roulette, chaos mode, the
 * stopwatch, difficulty, permissions, the boss bar, persistence across a restart and the selftest.
 * The checks read the lines each player's connection recorded, the dispatcher's suggestions and
 * world state such as the border and primed TNT.
 */
package com.alrelio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alrelio.core.Challenge;
import com.alrelio.core.Challenges;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.suggestion.Suggestion;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.level.border.WorldBorder;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Issue 5: each job of the /but command, typed by a player on the stand-in server. */
class CommandJobsTest extends GameTest {
    /**
     * The start announcement's prefix. Counting lines with it counts started challenges.
     */
    private static final String STARTED = "[chat] ▶ Minecraft BUT ";

    /** The boss bar's latest name as shown to the player. */
    private static String bar(ServerPlayer p) {
        // Keeps the last add or name line, so the result is the bar's current title, or an empty
        // string if no bar was ever shown.
        return received(p).stream().filter(l -> l.startsWith("[bossbar add] ") || l.startsWith("[bossbar name] "))
                .reduce((a, b) -> b).map(l -> l.substring(l.indexOf("] ") + 2)).orElse("");
    }

    private List<String> complete(String input) {
        CommandDispatcher<CommandSourceStack> d = server.getCommands().getDispatcher();
        // Parses the partial input as the operator would and asks the dispatcher for completions.
        // join waits for the suggestion future to finish.
        return d.getCompletionSuggestions(d.parse(input, player.createCommandSourceStack())).join().getList()
                .stream().map(Suggestion::getText).toList();
    }

    @Test
    void menuShowsEveryChallengeTwoALineAndButtonsAndAClickedEntryStartsIt() {
        List<Challenge> all = Challenges.all();
        for (String command : List.of("/but", "/but menu", "/but list", "/alrelio")) {
            int mark = received(player).size();
            run(player, command);
            List<String> menu = received(player).subList(mark, received(player).size());
            assertEquals(14, menu.size(), command);
            assertTrue(menu.get(0).contains("MINECRAFT BUT..."));
            for (int i = 0; i < all.size(); i++) assertTrue(menu.get(2 + i / 2).contains(all.get(i).shortName));
            assertEquals("[chat] [⚄ RANDOM] [⚡ CHAOS] [⌚ TIMER] [NORMAL] [■ STOP ALL]", menu.get(13));
        }
        List<?> sent = player.connection.sent;
        ClientboundSystemChatPacket line = (ClientboundSystemChatPacket) sent.get(sent.size() - 12);
        run(player, ((ClickEvent.RunCommand) line.content().getSiblings().get(0).getStyle().getClickEvent()).command());
        assertTrue(saw(player, STARTED + all.get(0).title));
    }

    @Test
    void startAnnouncesToEveryPlayerRefusesUnknownOrRunningAndCompletesIds() {
        ServerPlayer other = join("Bo", false);
        Challenge c = Challenges.byId("tnt_rain");
        run(player, "/but start tnt_rain");
        for (ServerPlayer p : List.of(player, other)) {
            assertTrue(saw(p, "[title] MINECRAFT BUT...") && saw(p, "[subtitle] " + c.title));
            // The start line carries the title, the description and a stop button, and every
            // player receives it.
            assertTrue(saw(p, STARTED + c.title + " - " + c.description + " [STOP]"));
        }
        run(player, "/but start nope");
        run(player, "/but start tnt_rain");
        assertTrue(saw(player, "[chat] Unknown challenge 'nope'. Type /but to see the list."));
        assertTrue(saw(player, "[chat] It Rains TNT is already running."));
        // Completing "r" lists the ids that begin with r, in alphabetical order.
        assertEquals(List.of("random_effect", "random_item", "random_pickup", "random_tp"), complete("but start r"));
    }

    @Test
    void stopStopsOneOrAllReportsAndCompletesRunningIds() {
        run(player, "/but start tnt_rain");
        run(player, "/but start one_heart");
        // Stop completes only running ids, plus "all".
        assertEquals(List.of("all", "one_heart", "tnt_rain"), complete("but stop "));
        run(player, "/but stop tnt_rain");
        assertTrue(saw(player, "[chat] ■ Stopped: It Rains TNT"));
        run(player, "/but stop tnt_rain");
        run(player, "/but stop nope");
        assertTrue(saw(player, "[chat] 'tnt_rain' is not running.") && saw(player, "[chat] 'nope' is not running."));
        run(player, "/but stop all");
        run(player, "/but start tnt_rain");
        run(player, "/but stop");
        // Both "stop all" and a bare "stop" stopped one running challenge each, so the count line
        // appears twice.
        assertEquals(2, lines(player, "[chat] Stopped 1 challenge(s).").size());
        assertEquals(List.of("all"), complete("but stop "));
    }

    @Test
    void typedIdTogglesThatChallenge() {
        // A bare id starts that challenge, and typing it again stops it.
        run(player, "/but one_heart");
        tick(10);
        assertEquals(2f, player.getMaxHealth());
        run(player, "/but one_heart");
        assertTrue(saw(player, "[chat] ■ Stopped: You Only Have One Heart"));
        assertEquals(20f, player.getMaxHealth());
    }

    @Test
    void randomSpinsFiftyTicksOfTitlesThenStartsExactlyOne() {
        run(player, "/but random");
        // A second random while the roulette spins is refused.
        run(player, "/but random");
        assertTrue(saw(player, "[chat] The roulette is already spinning"));
        tick(40);
        long titles = lines(player, "[title] MINECRAFT BUT...").size();
        tick(9);
        // Titles keep changing through tick 49, yet nothing has started.
        assertTrue(titles > 0 && lines(player, "[title] MINECRAFT BUT...").size() > titles && saw(player, "[subtitle] » "));
        assertEquals(0, lines(player, STARTED).size());
        tick(1);
        // The start comes on tick 50, and only one challenge starts.
        assertEquals(1, lines(player, STARTED).size());
    }

    @Test
    void chaosSpinsAtOnceThenEveryScaledIntervalKeepsThreeAndTurnsOff() {
        for (String id : List.of("block_drops", "mob_multiply", "random_pickup")) run(player, "/but start " + id);
        run(player, "/but difficulty insane"); // 180 s x 0.25 = 900 ticks
        run(player, "/but chaos");
        // Chaos spins at once. By tick 50 a fourth challenge has started, and the oldest,
        // block_drops, has been stopped so three remain in the bar.
        tick(50);
        assertEquals(4, lines(player, STARTED).size());
        assertTrue(saw(player, "[chat] ■ Stopped: Every Block Drops Random Items"));
        assertTrue(bar(player).startsWith("CHAOS » Mobs Multiply • Random Pickups • "));
        tick(890);
        // At 940 ticks no further challenge has started. By 1000 a fifth has, and Mobs Multiply,
        // now the oldest, has been stopped, leaving three names.
        assertEquals(4, lines(player, STARTED).size());
        tick(60);
        assertEquals(5, lines(player, STARTED).size());
        assertTrue(saw(player, "[chat] ■ Stopped: Mobs Multiply When You Hit Them"));
        assertEquals(3, bar(player).split(" • ").length);
        run(player, "/but chaos");
        tick(5);
        assertTrue(saw(player, "[chat] Chaos mode off.") && bar(player).startsWith("MINECRAFT BUT » "));
    }

    @Test
    void timerShowsSecondsInTheActionBarUntilStopped() {
        run(player, "/but timer");
        // The first second is shown after 20 ticks, not 19. After stopping, 20 more ticks bring no
        // 00:00:02.
        tick(19);
        assertFalse(saw(player, "00:00:01"));
        tick(1);
        assertTrue(saw(player, "[chat] Stopwatch started.") && saw(player, "[actionbar] ⌚ 00:00:01"));
        run(player, "/but timer");
        tick(20);
        assertTrue(saw(player, "[chat] Stopwatch stopped."));
        assertFalse(saw(player, "00:00:02"));
    }

    @Test
    void difficultyCyclesSetsByNameAndRescalesARunningTimer() {
        for (int i = 0; i < 4; i++) run(player, "/but difficulty");
        // From the default NORMAL the cycle goes HARD, INSANE, EASY and back to NORMAL. The third
        // space-separated word is the name.
        assertEquals(List.of("HARD", "INSANE", "EASY", "NORMAL"), received(player).stream()
                .filter(l -> l.startsWith("[chat] Difficulty: ")).map(l -> l.split(" ")[2]).toList());
        run(player, "/but difficulty extreme");
        assertTrue(saw(player, "[chat] Difficulty must be easy, normal, hard or insane."));
        run(player, "/but start tnt_rain");
        run(player, "/but difficulty hard");
        // At hard, TNT comes on tick 150, half the 300 seen at normal, so changing the difficulty
        // after the start rescales the running timer.
        tick(149);
        assertTrue(near(PrimedTnt.class, player, 30).isEmpty());
        tick(1);
        assertFalse(near(PrimedTnt.class, player, 30).isEmpty());
    }

    @Test
    void onlyOperatorsOnADedicatedServerAnyoneInSingleplayerSelftestOperatorsOnly(@TempDir Path single) {
        ServerPlayer guest = join("Bo", false);
        for (String command : List.of("/but", "/alrelio", "/but start tnt_rain")) run(guest, command);
        // On a dedicated server each /but form is unknown to a non-operator, and none of its text
        // leaks.
        assertEquals(3, lines(guest, "[chat] Unknown or incomplete command").size());
        assertFalse(saw(guest, "MINECRAFT BUT"));
        run(player, "/but");
        assertTrue(saw(player, "MINECRAFT BUT..."));
        server.stopServer();
        // false gives the singleplayer case, where a guest may open the menu but gets no selftest.
        server = new MinecraftServer(single, false);
        guest = join("Bo", false);
        run(guest, "/but");
        run(guest, "/but selftest");
        assertTrue(saw(guest, "MINECRAFT BUT..."));
        assertFalse(saw(guest, "SELFTEST"));
    }

    @Test
    void bossBarNamesRunningChallengesAndSoonestCountdownUntilTheLastStops() {
        run(player, "/but start tnt_rain");
        run(player, "/but start random_item");
        ServerPlayer other = join("Bo", false);
        tick(5);
        for (ServerPlayer p : List.of(player, other))
            assertEquals("MINECRAFT BUT » TNT Rain • Random Item  ⌛ Random Item 10s", bar(p));
        run(player, "/but stop random_item");
        tick(5);
        assertEquals("MINECRAFT BUT » TNT Rain  ⌛ TNT Rain 15s", bar(player));
        run(player, "/but stop tnt_rain");
        tick(5);
        for (ServerPlayer p : List.of(player, other))
            assertEquals("[bossbar remove]", received(p).get(received(p).size() - 1));
    }

    @Test
    void difficultyChaosRunningChallengesAndChallengeDataSurviveARestart() {
        WorldBorder border = server.overworld().getWorldBorder();
        border.setSize(500);
        border.setCenter(100, 100);
        run(player, "/but difficulty hard");
        run(player, "/but start xp_border");
        tick(10);
        assertEquals(3, border.getSize());
        run(player, "/but chaos");
        restart();
        tick(10);
        // Chaos survives the restart, and its 180 s interval halved by hard shows as 1:30.
        assertEquals("CHAOS » XP Border  ⌛ next challenge 1:30", bar(player));
        // The border stays shrunk, centred on the player at 0.5, 0.5 after the restart.
        assertEquals(List.of(3.0, 0.5, 0.5), borderOf(server));
        // The server ends without a clean stop, its world last saved with the shrunken border (the
        // stand-in saves it only on a stop): the next server reads the saved original back.
        startServer();
        // The border is set by hand to the challenge's shape, so the stop can only get 500 at 100,
        // 100 back from the saved challenge data.
        server.overworld().getWorldBorder().setSize(3);
        server.overworld().getWorldBorder().setCenter(0.5, 0.5);
        run(player, "/but stop xp_border");
        assertEquals(List.of(500.0, 100.0, 100.0), borderOf(server));
    }

    private static List<Double> borderOf(MinecraftServer s) {
        WorldBorder b = s.overworld().getWorldBorder();
        return List.of(b.getSize(), b.getCenterX(), b.getCenterZ());
    }

    @Test
    void selftestByAnOperatorPassesEveryCheck() {
        run(player, "/but selftest");
        // On failure the supplier prints every line the player received.
        assertTrue(saw(player, "[chat] SELFTEST PASSED (39 checks)"), () -> String.join("\n", received(player)));
    }
}
