/*
 * Keeps one manager per running server in a static field, replacing it when a different server
 * asks and restoring its state from a properties file in the world folder. tick is driven once per
 * server tick: it finishes a pending roulette spin, counts each challenge's interval down to its
 * onInterval call, runs the chaos countdown and on-screen clock, and refreshes the boss bar every
 * fifth tick. Most state changes call save at once, so the file tracks active ids, difficulty,
 * chaos and the free-form data map. forServer must run before current returns anything, and
 * serverStopping clears it again.
 */
package com.alrelio.core;

import com.alrelio.AlreLio;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.BossEvent;

/**
 * Per-server state and behaviour: running challenges, intervals, chaos mode,
 * difficulty, timers, boss bar and roulette animation.
 */
public final class ChallengeManager {

    /**
     * Applied only when a chaos spin finishes; start itself never checks it, so manual starts can
     * push the count higher.
     */
    public static final int MAX_CHAOS_ACTIVE = 3;
    /**
     * Base spacing of chaos spins before the difficulty multiplier: 180*20*1.0 = 3600 ticks at
     * NORMAL, 900 ticks at INSANE.
     */
    private static final int CHAOS_INTERVAL_SECONDS = 180;
    private static final String SAVE_FILE = "alrelio.properties";

    /**
     * Null until forServer runs and again after serverStopping, so callers of current must handle
     * null.
     */
    private static ChallengeManager current;

    public final MinecraftServer server;
    public final Random random = new Random();

    /**
     * Keyed by challenge id in insertion order; the chaos cap stops the first-inserted entry, and
     * the boss bar lists names in this order.
     */
    private final LinkedHashMap<String, Active> active = new LinkedHashMap<>();
    /**
     * Free-form values; save writes each key with a "data." prefix and load strips it back off.
     */
    private final Properties data = new Properties();

    private Difficulty difficulty = Difficulty.NORMAL;
    private boolean chaos;
    /**
     * Counted down only while chaos is on and no roulette is running.
     */
    private int chaosTicksLeft;
    private boolean timer;
    /**
     * Never saved; reset to zero only when the timer is switched on.
     */
    private long timerTicks;
    /**
     * Non-null while a spin animation plays; spin refuses to start another until tick clears it.
     */
    private Roulette roulette;
    private ServerBossEvent bossBar;
    /**
     * Built on first use by pools(), since it needs the overworld.
     */
    private Pools pools;
    /**
     * Counts ticks since this manager was built; only used to run the boss-bar update every fifth
     * tick.
     */
    private long tickCount;
    private boolean selfTestMode;

    private ChallengeManager(MinecraftServer server) {
        this.server = server;
    }

    public static ChallengeManager current() {
        return current;
    }

    /**
     * The instance is reused only for the same server object; otherwise a new manager replaces it
     * and load runs, which also resumes saved challenges by calling their start.
     */
    public static ChallengeManager forServer(MinecraftServer server) {
        if (current == null || current.server != server) {
            current = new ChallengeManager(server);
            current.load();
        }
        return current;
    }

    /**
     * Saves first so the file still lists every running id, then calls each challenge's own stop
     * directly, leaving the map untouched so nothing is re-saved as empty. Each stop is caught
     * separately so one failure doesn't block the rest.
     */
    public static void serverStopping(MinecraftServer server) {
        if (current != null && current.server == server) {
            current.save();
            for (Active a : new ArrayList<>(current.active.values())) {
                try {
                    a.challenge.stop(current);
                } catch (Throwable t) {
                    AlreLio.LOGGER.warn("[AlreLio] Error while stopping {}", a.challenge.id, t);
                }
            }
            if (current.bossBar != null) {
                current.bossBar.removeAllPlayers();
            }
            // With current cleared, the next forServer builds and loads a fresh manager.
            current = null;
        }
    }

    /** Pool storage holder, built lazily. */
    public Pools pools() {
        if (pools == null) {
            pools = new Pools(server.overworld());
        }
        return pools;
    }

    public boolean anyActive() {
        return !active.isEmpty();
    }

    public boolean isActive(Challenge c) {
        return active.containsKey(c.id);
    }

    public Collection<Active> activeChallenges() {
        return active.values();
    }

    public Difficulty difficulty() {
        return difficulty;
    }

    public boolean chaos() {
        return chaos;
    }

    public boolean timer() {
        return timer;
    }

    public boolean selfTestMode() {
        return selfTestMode;
    }

    public void setSelfTestMode(boolean selfTestMode) {
        this.selfTestMode = selfTestMode;
    }

    public long tickCount() {
        return tickCount;
    }

    /** Living, non-spectator players (the usual challenge victims). */
    public List<ServerPlayer> players() {
        // A new list on each call, holding only living players who aren't spectators.
        List<ServerPlayer> list = new ArrayList<>();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (p.isAlive() && !p.isSpectator()) {
                list.add(p);
            }
        }
        return list;
    }

    public List<ServerPlayer> allPlayers() {
        return server.getPlayerList().getPlayers();
    }

    /**
     * Zero means the challenge has no periodic hit and tick skips its countdown. Example: 30
     * seconds at HARD gives round(30*20*0.5) = 300 ticks; results are floored at 20 ticks, so no
     * interval drops below one second.
     */
    private int intervalTicks(Challenge c) {
        if (c.intervalSeconds <= 0) {
            return 0;
        }
        // Difficulty scales time between hits: EASY = slower = longer interval.
        return Math.max(20, (int) Math.round(c.intervalSeconds * 20 * difficulty.multiplier));
    }

    /**
     * An already active challenge returns false with no side effects. The entry is added before
     * c.start so the challenge counts as active while starting; if start throws, the error is
     * logged but the challenge stays active and is saved.
     */
    public boolean start(Challenge c, boolean announce) {
        if (active.containsKey(c.id)) {
            return false;
        }
        Active a = new Active(c, intervalTicks(c));
        active.put(c.id, a);
        try {
            c.start(this);
        } catch (Throwable t) {
            AlreLio.LOGGER.error("[AlreLio] Failed to start {}", c.id, t);
        }
        // With announce, every player gets a title and sound, and chat gets a line with a
        // clickable button running "/but stop <id>".
        if (announce) {
            for (ServerPlayer p : allPlayers()) {
                Compat.title(p,
                        Component.literal("MINECRAFT BUT...").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD),
                        Component.literal(c.title).withStyle(c.color, ChatFormatting.BOLD), 5, 60, 15);
                Compat.sound(p, SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, 0.7f, 1.0f);
            }
            broadcast(Component.literal("▶ ").withStyle(ChatFormatting.GREEN)
                    .append(Component.literal("Minecraft BUT " + c.title).withStyle(c.color, ChatFormatting.BOLD))
                    .append(Component.literal(" - " + c.description + " ").withStyle(ChatFormatting.GRAY))
                    .append(button("[STOP]", ChatFormatting.RED, "/but stop " + c.id, "Stop this challenge")));
        }
        save();
        return true;
    }

    /**
     * Removed before c.stop so isActive is already false during stop; a throwing stop is logged
     * and the challenge stays removed.
     */
    public boolean stop(Challenge c, boolean announce) {
        Active a = active.remove(c.id);
        if (a == null) {
            return false;
        }
        try {
            c.stop(this);
        } catch (Throwable t) {
            AlreLio.LOGGER.error("[AlreLio] Failed to stop {}", c.id, t);
        }
        if (announce) {
            broadcast(Component.literal("■ ").withStyle(ChatFormatting.RED)
                    .append(Component.literal("Stopped: " + c.title).withStyle(ChatFormatting.GRAY)));
        }
        save();
        return true;
    }

    /**
     * Iterates a copy because stop removes from the map; each stop saves, and the final save
     * records chaos as off. The count excludes chaos, but the message also shows if only chaos was
     * on.
     */
    public int stopAll(boolean announce) {
        int n = 0;
        for (Active a : new ArrayList<>(active.values())) {
            if (stop(a.challenge, false)) {
                n++;
            }
        }
        boolean wasChaos = chaos;
        chaos = false;
        // Dropping the roulette cancels a pending spin so it can't start a challenge after
        // everything was stopped.
        roulette = null;
        if (announce && (n > 0 || wasChaos)) {
            broadcast(Component.literal("■ All challenges stopped. Back to normal Minecraft... for now.")
                    .withStyle(ChatFormatting.RED));
        }
        save();
        return n;
    }

    /** Picks a random challenge that is not currently active. */
    public Challenge pickRandomInactive() {
        // Returns null once every challenge in Challenges.all() is active.
        List<Challenge> candidates = new ArrayList<>();
        for (Challenge c : Challenges.all()) {
            if (!active.containsKey(c.id)) {
                candidates.add(c);
            }
        }
        if (candidates.isEmpty()) {
            return null;
        }
        return candidates.get(random.nextInt(candidates.size()));
    }

    /** Starts the roulette animation that ends on a random challenge. */
    public boolean spin(boolean fromChaos) {
        // The winner is fixed here; the animation only shows random titles before tick starts this
        // pick.
        if (roulette != null) {
            return false;
        }
        Challenge pick = pickRandomInactive();
        if (pick == null) {
            return false; // everything is already running
        }
        roulette = new Roulette(pick, fromChaos);
        return true;
    }

    public boolean rouletteRunning() {
        return roulette != null;
    }

    /**
     * The countdown is reset whether enabling or disabling. Enabling also spins at once, which
     * quietly does nothing if a spin is running or all challenges are active. At EASY the message
     * shows 180*20*2 = 7200 ticks as 360s.
     */
    public void setChaos(boolean enabled) {
        chaos = enabled;
        chaosTicksLeft = (int) Math.round(CHAOS_INTERVAL_SECONDS * 20 * difficulty.multiplier);
        if (enabled) {
            broadcast(Component.literal("⚡ CHAOS MODE ON: ").withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD)
                    .append(Component.literal("a new random challenge every "
                            + chaosTicksLeft / 20 + "s (max " + MAX_CHAOS_ACTIVE
                            + " at once). Good luck.").withStyle(ChatFormatting.GRAY)));
            spin(true); // first one starts right away
        } else {
            broadcast(Component.literal("Chaos mode off.").withStyle(ChatFormatting.GRAY));
        }
        save();
    }

    /**
     * Intervals are recomputed, but ticksLeft is only clamped down: harder difficulty shortens the
     * current wait at once, easier keeps it until the next reset. Example: a 60s challenge with
     * 1000 ticks left moved from NORMAL to HARD gets interval 600 and ticksLeft 600. The chaos
     * countdown is not rescaled here.
     */
    public void setDifficulty(Difficulty d) {
        difficulty = d;
        for (Active a : active.values()) { // re-scale running timers
            a.intervalTicks = intervalTicks(a.challenge);
            a.ticksLeft = Math.min(a.ticksLeft, a.intervalTicks);
        }
        broadcast(Component.literal("Difficulty: ").withStyle(ChatFormatting.GRAY)
                .append(Component.literal(d.id().toUpperCase(Locale.ROOT))
                        .withStyle(d.color, ChatFormatting.BOLD))
                .append(Component.literal(" (timers x" + d.multiplier + ")")
                        .withStyle(ChatFormatting.GRAY)));
        save();
    }

    /**
     * Not saved; switching off keeps the count, but it restarts from zero when switched on again.
     */
    public void setTimer(boolean enabled) {
        timer = enabled;
        if (enabled) {
            timerTicks = 0;
        }
    }

    // ---------------------------------------------------------------- tick

    public void tick() {
        // Order matters: a finished spin starts its challenge before challenges tick, so the new
        // one ticks in the same pass.
        tickCount++;

        if (roulette != null && roulette.tick()) {
            // Cleared before stop and start run, so a new spin can be requested during them.
            Roulette r = roulette;
            roulette = null;
            // Stops oldest entries until one slot is free; with the cap of 3 and three active, the
            // first inserted is stopped and the pick makes three again. If manual starts went over
            // the cap, several are stopped.
            if (r.fromChaos) {
                // A chaos spin must not exceed the cap.
                while (active.size() >= MAX_CHAOS_ACTIVE) {
                    Active oldest = active.values().iterator().next();
                    stop(oldest.challenge, true);
                }
            }
            start(r.result, true);
        }

        // Iterates a copy because challenge code may start or stop challenges; the containsKey
        // check skips ones stopped earlier in this pass.
        for (Active a : new ArrayList<>(active.values())) {
            if (!active.containsKey(a.challenge.id)) {
                continue; // stopped meanwhile
            }
            try {
                a.challenge.tick(this);
                if (a.intervalTicks > 0) {
                    a.ticksLeft--;
                    int warn = a.challenge.warnSeconds;
                    // Shows a countdown on whole-second boundaries within the last warnSeconds,
                    // never at zero. Example warn=3: ticksLeft 60, 40, 20 shows 3, 2, 1 at pitch
                    // 0.5, 0.6, 0.7.
                    if (warn > 0 && a.ticksLeft > 0 && a.ticksLeft <= warn * 20 && a.ticksLeft % 20 == 0) {
                        int s = a.ticksLeft / 20;
                        for (ServerPlayer p : allPlayers()) {
                            Compat.title(p,
                                    Component.literal(String.valueOf(s)).withStyle(ChatFormatting.RED, ChatFormatting.BOLD),
                                    Component.literal(a.challenge.title).withStyle(a.challenge.color),
                                    0, 22, 0);
                            Compat.sound(p, SoundEvents.EXPERIENCE_ORB_PICKUP, 0.6f, 0.5f + 0.1f * (warn - s));
                        }
                    }
                    // The timer is reloaded before onInterval, so it still restarts if onInterval
                    // throws.
                    if (a.ticksLeft <= 0) {
                        a.ticksLeft = a.intervalTicks;
                        a.challenge.onInterval(this);
                    }
                }
            } catch (Throwable t) {
                Hooks.error("tick " + a.challenge.id, t); // keep other challenges alive
            }
        }

        // Paused during a spin. If the spin fails because everything is active, a full interval
        // passes before the next try.
        if (chaos && roulette == null) {
            chaosTicksLeft--;
            if (chaosTicksLeft <= 0) {
                chaosTicksLeft = (int) Math.round(CHAOS_INTERVAL_SECONDS * 20 * difficulty.multiplier);
                spin(true);
            }
        }

        if (timer) {
            timerTicks++;
            // Example: timerTicks 74000 gives s = 3700, shown as 01:01:40.
            if (timerTicks % 20 == 0) {
                long s = timerTicks / 20;
                Component text = Component.literal(String.format(Locale.ROOT, "⌚ %02d:%02d:%02d",
                        s / 3600, s / 60 % 60, s % 60)).withStyle(ChatFormatting.WHITE, ChatFormatting.BOLD);
                for (ServerPlayer p : allPlayers()) {
                    Compat.actionBar(p, text);
                }
            }
        }

        // Updates every fifth tick, four times per second at 20 ticks per second.
        if (tickCount % 5 == 0) {
            updateBossBar();
        }
    }

    /**
     * With nothing active and chaos off, the bar loses all viewers but the object is kept for
     * reuse.
     */
    private void updateBossBar() {
        boolean show = !active.isEmpty() || chaos;
        if (!show) {
            if (bossBar != null) {
                bossBar.removeAllPlayers();
            }
            return;
        }
        if (bossBar == null) {
            bossBar = Compat.bossBar(Component.literal("AlreLio"));
        }

        // soonest becomes the interval challenge with the fewest ticks left; on a tie the earlier
        // entry wins.
        Active soonest = null;
        StringBuilder names = new StringBuilder();
        for (Active a : active.values()) {
            if (names.length() > 0) {
                names.append(" • ");
            }
            names.append(a.challenge.shortName);
            if (a.intervalTicks > 0 && (soonest == null || a.ticksLeft < soonest.ticksLeft)) {
                soonest = a;
            }
        }

        MutableComponent title = Component.literal(chaos ? "CHAOS » " : "MINECRAFT BUT » ")
                .withStyle(chaos ? ChatFormatting.LIGHT_PURPLE : ChatFormatting.GOLD, ChatFormatting.BOLD)
                .append(Component.literal(names.length() == 0 ? "..." : names.toString()).withStyle(ChatFormatting.WHITE));

        float progress = 1f;
        BossEvent.BossBarColor color = chaos ? BossEvent.BossBarColor.PURPLE : BossEvent.BossBarColor.YELLOW;
        // The chaos countdown is shown when it comes before every challenge's next hit and no spin
        // is running; otherwise the soonest challenge is shown, turning red in its last 60 ticks.
        if (chaos && roulette == null && (soonest == null || chaosTicksLeft < soonest.ticksLeft)) {
            int total = (int) Math.round(CHAOS_INTERVAL_SECONDS * 20 * difficulty.multiplier);
            progress = (float) chaosTicksLeft / total;
            title.append(Component.literal("  ⌛ next challenge " + formatSeconds(chaosTicksLeft))
                    .withStyle(ChatFormatting.LIGHT_PURPLE));
        } else if (soonest != null) {
            progress = (float) soonest.ticksLeft / soonest.intervalTicks;
            title.append(Component.literal("  ⌛ " + soonest.challenge.shortName + " " + formatSeconds(soonest.ticksLeft))
                    .withStyle(soonest.ticksLeft <= 60 ? ChatFormatting.RED : ChatFormatting.YELLOW));
            if (soonest.ticksLeft <= 60) {
                color = BossEvent.BossBarColor.RED;
            }
        }

        bossBar.setName(title);
        bossBar.setColor(color);
        // Clamped because chaosTicksLeft may date from an older difficulty: 7200 ticks left after
        // switching EASY to NORMAL gives 7200/3600 = 2.0, shown as 1.
        bossBar.setProgress(Math.max(0f, Math.min(1f, progress)));

        // Removes viewers who left the player list and adds any online player not yet watching.
        List<ServerPlayer> online = allPlayers();
        for (ServerPlayer p : new ArrayList<>(bossBar.getPlayers())) {
            if (!online.contains(p)) {
                bossBar.removePlayer(p);
            }
        }
        for (ServerPlayer p : online) {
            if (!bossBar.getPlayers().contains(p)) {
                bossBar.addPlayer(p);
            }
        }
    }

    /**
     * Rounds up so 1 tick shows "1s", not "0s"; 1300 ticks gives 65 seconds, shown as "1:05".
     */
    private static String formatSeconds(int ticks) {
        int s = (ticks + 19) / 20;
        return s >= 60 ? String.format(Locale.ROOT, "%d:%02d", s / 60, s % 60) : s + "s";
    }

    // ---------------------------------------------------------------- chat

    public void broadcast(Component message) {
        server.getPlayerList().broadcastSystemMessage(message, false);
    }

    /** A coloured, clickable [LABEL] button with a hover tooltip. */
    public static MutableComponent button(String label, ChatFormatting color, String command, String hover) {
        // Compat.click and Compat.hover attach the command and tooltip to the bold coloured style.
        Style style = Style.EMPTY.withColor(color).withBold(true);
        style = Compat.click(style, command);
        style = Compat.hover(style, Component.literal(hover));
        return Component.literal(label).withStyle(style);
    }

    // ---------------------------------------------------------------- data + persistence

    private Path saveFile() {
        // Resolved against the world directory, so each world keeps its own state.
        return Compat.worldDir(server).resolve(SAVE_FILE);
    }

    public String data(String key) {
        return data.getProperty(key);
    }

    /**
     * Null removes the key; every change rewrites the whole file at once.
     */
    public void setData(String key, String value) {
        if (value == null) {
            data.remove(key);
        } else {
            data.setProperty(key, value);
        }
        save();
    }

    /**
     * A new snapshot is built each time, so removed data keys and stopped challenges drop out of
     * the file. The "data." prefix keeps data keys from colliding with active, difficulty and
     * chaos. Active ids are comma-joined in insertion order, and an IO failure is only logged.
     * Timer state is not written.
     */
    public void save() {
        Properties p = new Properties();
        for (String key : data.stringPropertyNames()) {
            p.setProperty("data." + key, data.getProperty(key));
        }
        p.setProperty("active", String.join(",", active.keySet()));
        p.setProperty("difficulty", difficulty.id());
        p.setProperty("chaos", String.valueOf(chaos));
        try (Writer w = Files.newBufferedWriter(saveFile(), StandardCharsets.UTF_8)) {
            p.store(w, "AlreLio state for this world");
        } catch (IOException e) {
            AlreLio.LOGGER.warn("[AlreLio] Could not save state", e);
        }
    }

    /**
     * Only called from forServer, on a new manager. A missing file keeps the defaults; an
     * unreadable one is logged and also keeps them.
     */
    private void load() {
        Path file = saveFile();
        if (!Files.exists(file)) {
            return;
        }
        Properties p = new Properties();
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            p.load(r);
        } catch (IOException e) {
            AlreLio.LOGGER.warn("[AlreLio] Could not load state", e);
            return;
        }
        for (String key : p.stringPropertyNames()) {
            if (key.startsWith("data.")) {
                data.setProperty(key.substring(5), p.getProperty(key));
            }
        }
        // A missing or unknown difficulty falls back to NORMAL; byId ignores case.
        Difficulty d = Difficulty.byId(p.getProperty("difficulty", "normal"));
        difficulty = d == null ? Difficulty.NORMAL : d;
        chaos = Boolean.parseBoolean(p.getProperty("chaos", "false"));
        // Remaining chaos time is not saved, so the countdown restarts at a full interval.
        chaosTicksLeft = (int) Math.round(CHAOS_INTERVAL_SECONDS * 20 * difficulty.multiplier);

        // Ids that Challenges.byId doesn't find are skipped. Resumed challenges start without an
        // announcement, with full timers, and in saved order, so the oldest-first order for the
        // chaos cap survives a restart.
        for (String id : p.getProperty("active", "").split(",")) {
            Challenge c = Challenges.byId(id.trim());
            if (c != null) {
                Active a = new Active(c, intervalTicks(c));
                active.put(c.id, a);
                try {
                    c.start(this);
                } catch (Throwable t) {
                    AlreLio.LOGGER.error("[AlreLio] Failed to resume {}", c.id, t);
                }
            }
        }
        if (!active.isEmpty()) {
            AlreLio.LOGGER.info("[AlreLio] Resumed challenges: {}", active.keySet());
        }
    }

    /** Difficulty levels; the multiplier scales challenge and chaos intervals. */
    public enum Difficulty {
        /**
         * Multipliers scale waits: EASY doubles every interval, INSANE cuts it to a quarter.
         */
        EASY(2.0, ChatFormatting.GREEN),
        NORMAL(1.0, ChatFormatting.YELLOW),
        HARD(0.5, ChatFormatting.RED),
        INSANE(0.25, ChatFormatting.DARK_PURPLE);

        public final double multiplier;
        public final ChatFormatting color;

        Difficulty(double multiplier, ChatFormatting color) {
            this.multiplier = multiplier;
            this.color = color;
        }

        public String id() {
            return name().toLowerCase(Locale.ROOT);
        }

        /**
         * Wraps around, so INSANE is followed by EASY.
         */
        public Difficulty next() {
            return values()[(ordinal() + 1) % values().length];
        }

        /**
         * Returns null for an unknown id; a null id matches nothing, since equalsIgnoreCase
         * returns false for null.
         */
        public static Difficulty byId(String id) {
            for (Difficulty d : values()) {
                if (d.id().equalsIgnoreCase(id)) {
                    return d;
                }
            }
            return null;
        }
    }

    /** An active challenge with its live interval timer. */
    public static final class Active {
        /**
         * ticksLeft and intervalTicks are public and changed by tick and setDifficulty.
         */
        public final Challenge challenge;
        public int ticksLeft;
        public int intervalTicks;

        Active(Challenge challenge, int intervalTicks) {
            this.challenge = challenge;
            this.intervalTicks = intervalTicks;
            this.ticksLeft = intervalTicks;
        }
    }

    /** The roulette spin animation. */
    private final class Roulette {
        /**
         * Fixed when the spin starts; the titles shown are drawn from every challenge, so they may
         * include active ones and need not match it.
         */
        final Challenge result;
        final boolean fromChaos;
        int ticks;

        Roulette(Challenge result, boolean fromChaos) {
            this.result = result;
            this.fromChaos = fromChaos;
        }

        /** @return true when the spin has ended */
        boolean tick() {
            // The spin lasts 50 ticks. Titles change every 2 ticks below tick 25, every 3 below
            // 40, then every 5, so the reel visibly slows; pitch climbs from 0.64 at tick 2 to 1.5
            // at tick 45.
            ticks++;
            int duration = 50;
            if (ticks >= duration) {
                return true;
            }
            int step = ticks < 25 ? 2 : ticks < 40 ? 3 : 5; // slow down towards the end
            if (ticks % step == 0) {
                List<Challenge> all = Challenges.all();
                Challenge shown = all.get(random.nextInt(all.size()));
                for (ServerPlayer p : allPlayers()) {
                    Compat.title(p,
                            Component.literal("MINECRAFT BUT...").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD),
                            Component.literal("» " + shown.title + " «").withStyle(ChatFormatting.GRAY),
                            0, 8, 0);
                    Compat.sound(p, SoundEvents.EXPERIENCE_ORB_PICKUP, 0.4f, 0.6f + ticks / (float) duration);
                }
            }
            return false;
        }
    }
}
