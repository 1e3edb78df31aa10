/*
 * Receives the game events that mixins forward and passes each one to the running challenges, so
 * no exception from challenge code escapes into the server. Each handler first bumps its call
 * counter, then asks ChallengeManager for the current manager and returns at once when there is
 * none or nothing in it is active. serverTick also records the server that currentServer returns,
 * and serverStopping clears it. Errors go through error, which logs each combination of site and
 * exception class only once, because the reported set is never cleared in this class.
 */
package com.alrelio.core;

import com.alrelio.AlreLio;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Static entry points the Mixins call into. Every entry point swallows its errors
 * so a broken challenge does not break the game, and logs each distinct error
 * only once per call site.
 */
public final class Hooks {
    private Hooks() {
    }

    // Call counters, checked by SelfTest to verify that the hooks fire.
    public static long tickCalls;
    public static long dropCalls;
    public static long brokenCalls;
    public static long hurtCalls;
    public static long deathCalls;
    public static long jumpCalls;
    public static long touchCalls;

    /**
     * Each key is the site name joined with the exception class name, so a different exception
     * class at the same site is still logged.
     */
    private static final Set<String> reported = new HashSet<>();
    /**
     * Re-entry flag for livingHurt. The finally block resets it even when a challenge throws, so
     * one failure does not silence later hurt events.
     */
    private static boolean inHurt;

    /** Server seen by the most recent tick; cleared when that server stops. */
    private static MinecraftServer server;

    /**
     * Package-private so other core classes can report through the same deduplication set.
     */
    static void error(String where, Throwable t) {
        if (reported.add(where + t.getClass().getName())) {
            AlreLio.LOGGER.error("[AlreLio] Error in {} (further identical errors hidden)", where, t);
        }
    }

    private static ChallengeManager active() {
        ChallengeManager m = ChallengeManager.current();
        // Also returns null when a manager exists but nothing is running, which lets every hook
        // skip its work cheaply.
        return (m != null && m.anyActive()) ? m : null;
    }

    public static MinecraftServer currentServer() {
        return server;
    }

    public static void serverTick(MinecraftServer server) {
        tickCalls++;
        // Stored before the tick runs, so currentServer already returns this server inside
        // challenge code during the same tick.
        Hooks.server = server;
        try {
            // Uses forServer rather than current(), so the manager ticks even while no challenge
            // is active.
            ChallengeManager.forServer(server).tick();
        } catch (Throwable t) {
            error("server tick", t);
        }
    }

    public static void serverStopping(MinecraftServer server) {
        // Cleared before the manager's own cleanup, so an exception there cannot
        // skip resetting it.
        if (Hooks.server == server) {
            Hooks.server = null;
        }
        try {
            ChallengeManager.serverStopping(server);
        } catch (Throwable t) {
            error("server stop", t);
        }
    }

    /** Null means "do not modify". */
    public static List<ItemStack> modifyBlockDrops(BlockState state, ServerLevel level, BlockPos pos,
                                                   Entity breaker, List<ItemStack> drops) {
        dropCalls++;
        ChallengeManager m = active();
        if (m == null) {
            return null;
        }
        // Stays null until some challenge returns a list, and a challenge that returns null passes
        // the current list on unchanged. For example, if A returns [diamond] and B returns null,
        // then C receives [diamond] and its result is final.
        List<ItemStack> result = null;
        try {
            // Each active challenge rewrites the drops produced by the previous one.
            for (ChallengeManager.Active a : m.activeChallenges()) {
                List<ItemStack> r = a.challenge.modifyBlockDrops(
                        m, state, level, pos, breaker, result != null ? result : drops);
                if (r != null) {
                    result = r;
                }
            }
        } catch (Throwable t) {
            // If a later challenge throws, the list built by the earlier ones is still returned.
            error("block drops", t);
        }
        return result;
    }

    public static void blockBroken(ServerPlayer player, BlockPos pos, BlockState state) {
        brokenCalls++;
        ChallengeManager m = active();
        if (m == null) {
            return;
        }
        try {
            // Walks a copy, so a challenge that starts or stops challenges inside its callback
            // does not change the list being iterated.
            for (ChallengeManager.Active a : List.copyOf(m.activeChallenges())) {
                a.challenge.onBlockBroken(m, player, pos, state);
            }
        } catch (Throwable t) {
            error("block broken", t);
        }
    }

    public static void livingHurt(LivingEntity victim, DamageSource source, float amount) {
        // Checked before counting, so client-side hurt calls are neither counted nor passed to
        // challenges.
        if (!(victim.level() instanceof ServerLevel)) {
            return;
        }
        // Counted even when no challenge is active or when the call is nested inside another hurt.
        hurtCalls++;
        ChallengeManager m = active();
        if (m == null || inHurt) {
            return; // guards against recursion when a challenge itself deals damage
        }
        inHurt = true;
        try {
            for (ChallengeManager.Active a : List.copyOf(m.activeChallenges())) {
                a.challenge.onLivingHurt(m, victim, source, amount);
            }
        } catch (Throwable t) {
            error("living hurt", t);
        } finally {
            inHurt = false;
        }
    }

    public static void livingDeath(LivingEntity entity, DamageSource source) {
        if (!(entity.level() instanceof ServerLevel)) {
            return;
        }
        deathCalls++;
        ChallengeManager m = active();
        if (m == null) {
            return;
        }
        try {
            for (ChallengeManager.Active a : List.copyOf(m.activeChallenges())) {
                a.challenge.onLivingDeath(m, entity, source);
            }
        } catch (Throwable t) {
            error("living death", t);
        }
    }

    public static void playerJump(ServerPlayer player) {
        jumpCalls++;
        ChallengeManager m = active();
        if (m == null) {
            return;
        }
        try {
            for (ChallengeManager.Active a : List.copyOf(m.activeChallenges())) {
                a.challenge.onPlayerJump(m, player);
            }
        } catch (Throwable t) {
            error("player jump", t);
        }
    }

    public static void itemTouch(ItemEntity item, ServerPlayer player) {
        touchCalls++;
        ChallengeManager m = active();
        if (m == null) {
            return;
        }
        try {
            for (ChallengeManager.Active a : List.copyOf(m.activeChallenges())) {
                a.challenge.onItemTouch(m, item, player);
            }
        } catch (Throwable t) {
            error("item touch", t);
        }
    }
}
