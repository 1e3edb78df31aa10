/*
 * Checks the mod against the live server and reports each check, plus a summary, to the log and
 * the command sender. run creates a fresh instance, drives runAll against the server's
 * ChallengeManager, and turns the outcome into a chat message and a command result of 1 or 0.
 * runAll first checks pool sizes and hook counters. It then starts specific challenges, triggers
 * real vanilla calls, and compares counters and entity counts in a box around a surface position
 * near the origin. Each challenge it starts is stopped again only if it was not active before, and
 * zombies and item entities added during the run are discarded at the end.
 */
package com.alrelio.core;

import com.alrelio.AlreLio;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

/**
 * In-game self-test: on the running server it drives every challenge and every
 * content pool and checks the live game state, including the mixin call sites,
 * the spawn/hurt/death pipeline, registry lookups and item/effect names.
 */
final class SelfTest {
    /**
     * Collects the description of each failed check; every check is logged whether it passes or
     * fails.
     */
    private final List<String> failures = new ArrayList<>();
    private int passed;

    private SelfTest() {
    }

    private void check(boolean ok, String what) {
        if (ok) {
            passed++;
        } else {
            failures.add(what);
        }
        AlreLio.LOGGER.info("[AlreLio] SELFTEST {} {}", ok ? "ok  " : "FAIL", what);
    }

    /**
     * An exception anywhere in runAll is caught and recorded as one extra failure, so the summary
     * still reaches the sender.
     */
    static int run(CommandSourceStack source) {
        SelfTest t = new SelfTest();
        ChallengeManager m = ChallengeManager.forServer(source.getServer());
        try {
            t.runAll(m);
        } catch (Throwable e) {
            AlreLio.LOGGER.error("[AlreLio] SELFTEST crashed", e);
            t.failures.add("crash: " + e);
        } finally {
            // Always leave self-test mode switched off, even after a crash.
            m.setSelfTestMode(false);
        }
        String summary = t.failures.isEmpty()
                ? "SELFTEST PASSED (" + t.passed + " checks)"
                : "SELFTEST FAILED (" + t.failures.size() + " failed, " + t.passed + " passed): "
                + String.join("; ", t.failures);
        AlreLio.LOGGER.info("[AlreLio] {}", summary);
        source.sendSuccess(() -> Component.literal(summary)
                .withStyle(t.failures.isEmpty() ? ChatFormatting.GREEN : ChatFormatting.RED), false);
        // The command result is 1 when every check passed and 0 otherwise.
        return t.failures.isEmpty() ? 1 : 0;
    }

    private void runAll(ChallengeManager m) {
        // All world checks run in the overworld.
        ServerLevel level = m.server.overworld();
        Pools pools = m.pools();

        // ---- infrastructure ----
        check(pools.items.size() > 500, "item pool (" + pools.items.size() + ")");
        // These thresholds are lower bounds on the filtered pools, not exact counts.
        check(pools.mobs.size() > 30, "mob pool (" + pools.mobs.size() + ")");
        check(pools.effects.size() > 15, "effect pool (" + pools.effects.size() + ")");
        // Only confirms that the tick hook has fired at least once.
        check(Hooks.tickCalls > 0, "MinecraftServer tick mixin");
        // The /but requirement must also work on a compilation-time source that has
        // no live server behind it.
        boolean compiled;
        try {
            // Only the absence of an exception counts as a pass; the returned value is not
            // checked.
            ButCommand.allowed(Commands.createCompilationContext(PermissionSet.NO_PERMISSIONS));
            compiled = true;
        } catch (Throwable e) {
            compiled = false;
        }
        check(compiled, "/but requirement works on server-less compilation sources");

        // Surface position near the world origin.
        int x = 8;
        int z = 8;
        // Loads chunk 0,0 so the heightmap lookup reads real terrain; y ends up one block above
        // the highest motion-blocking block at (8, 8), inside that chunk.
        level.getChunk(x >> 4, z >> 4);
        int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z) + 1;
        BlockPos pos = new BlockPos(x, y, z);
        // An 80-block box centred on the test position; every entity count below is taken inside
        // it.
        AABB box = new AABB(x - 40, y - 40, z - 40, x + 40, y + 40, z + 40);
        // Entities already in the box belong to the world; the cleanup leaves them.
        List<Entity> existing = level.getEntitiesOfClass(Entity.class, box);

        // ---- block_drops: via the real vanilla call ----
        Challenge blockDrops = Challenges.byId("block_drops");
        // Remembered so the stop below undoes only the start made here.
        boolean wasActive = m.isActive(blockDrops);
        m.start(blockDrops, false);
        long before = Hooks.dropCalls;
        // With a null entity and an empty tool, and with block_drops active, the drop hook is
        // expected to replace stone's drop, so exactly one stack of itemForBlock(STONE) must come
        // back.
        List<ItemStack> drops = Block.getDrops(
                Blocks.STONE.defaultBlockState(), level, pos,
                null, null, ItemStack.EMPTY);
        Item expected = pools.itemForBlock(Blocks.STONE);
        check(Hooks.dropCalls > before, "Block.getDrops mixin");
        check(drops.size() == 1 && drops.get(0).is(expected),
                "block_drops randomizes stone -> " + expected);
        if (!wasActive) {
            m.stop(blockDrops, false);
        }

        // Switched on only for the mob section; the finally block in run also turns it off if
        // anything below throws.
        m.setSelfTestMode(true);

        // ---- mob_multiply: hurt -> clone ----
        Challenge multiply = Challenges.byId("mob_multiply");
        Challenge mobDrops = Challenges.byId("mob_drops");
        boolean multiplyWas = m.isActive(multiply);
        boolean mobDropsWas = m.isActive(mobDrops);
        m.start(multiply, false);
        m.start(mobDrops, false);
        Entity zombie = Compat.spawn(Compat.ZOMBIE, level, pos);
        check(zombie instanceof LivingEntity, "spawn zombie");
        if (zombie instanceof LivingEntity living) {
            int zombiesBefore = countZombies(level, box);
            long hurtBefore = Hooks.hurtCalls;
            // One point of generic damage fires the hurt hook, and the check passes when more
            // zombies are in the box than before.
            Compat.hurt(living, level.damageSources().generic(), 1f);
            check(Hooks.hurtCalls > hurtBefore, "LivingEntity hurt mixin");
            check(countZombies(level, box) > zombiesBefore, "mob_multiply clones the mob");

            // ---- mob_drops: death -> random item entities on the ground ----
            int itemsBefore = level.getEntitiesOfClass(ItemEntity.class, box).size();
            long deathBefore = Hooks.deathCalls;
            // The kill goes through the death hook, and the check passes when new item entities
            // appear in the box.
            Compat.kill(living);
            check(Hooks.deathCalls > deathBefore, "LivingEntity die mixin");
            check(level.getEntitiesOfClass(ItemEntity.class, box).size() > itemsBefore,
                    "mob_drops drops random items");
        }
        if (!multiplyWas) {
            m.stop(multiply, false);
        }
        if (!mobDropsWas) {
            m.stop(mobDrops, false);
        }
        m.setSelfTestMode(false);

        // ---- summoning paths the challenges rely on ----
        check(Compat.lightning(level) != null, "create lightning bolt");
        // The TNT is added and removed at once, since the test only needs addFreshEntity to accept
        // it.
        PrimedTnt tnt = new PrimedTnt(level, x + 0.5, y + 10, z + 0.5, null);
        check(level.addFreshEntity(tnt), "spawn primed TNT");
        tnt.discard();
        FallingBlockEntity anvil =
                FallingBlockEntity.fall(level, pos.above(12), Blocks.ANVIL.defaultBlockState());
        // The anvil is placed 12 blocks above the test position and discarded right away.
        check(anvil != null, "spawn falling anvil");
        if (anvil != null) {
            anvil.discard();
        }
        int spawned = 0;
        // Eight random picks are made; spawn can return null for some types, so four or more
        // successes count as a pass.
        for (int i = 0; i < 8; i++) {
            Entity e = Compat.spawn(pools.randomMob(m.random), level, pos);
            if (e != null) {
                spawned++;
                e.discard();
            }
        }
        check(spawned >= 4, "random mob spawns (" + spawned + "/8)");

        // ---- content integrity over the WHOLE pools ----
        int badEffects = 0;
        // Each effect must build an instance and a display name; failures are counted instead of
        // stopping the loop.
        for (Compat.Effect e : pools.effects) {
            try {
                e.instance(20, 1, true);
                e.name();
            } catch (Throwable ex) {
                badEffects++;
            }
        }
        check(badEffects == 0, "all effects usable");
        int badItems = 0;
        for (Item item : pools.items) {
            try {
                new ItemStack(item).getHoverName();
            } catch (Throwable ex) {
                badItems++;
            }
        }
        check(badItems == 0, "all items usable");

        // ---- smoke-run every challenge's lifecycle + ticks ----
        for (Challenge c : Challenges.all()) {
            boolean was = m.isActive(c);
            try {
                m.start(c, false);
                // Three tick and interval calls per challenge exercise each loop without waiting
                // for real time.
                for (int i = 0; i < 3; i++) {
                    c.tick(m);
                    c.onInterval(m);
                }
                if (!was) {
                    m.stop(c, false);
                }
                // A challenge passes when the start, the loop and the optional stop all finish
                // without throwing; a throw is logged and recorded, and the loop moves on to the
                // next challenge.
                check(true, "challenge " + c.id);
            } catch (Throwable ex) {
                AlreLio.LOGGER.error("[AlreLio] challenge {} failed", c.id, ex);
                check(false, "challenge " + c.id + ": " + ex);
            }
        }

        // ---- cleanup ----
        for (Entity e : level.getEntitiesOfClass(Entity.class, box,
                e1 -> (e1.getType() == Compat.ZOMBIE || e1 instanceof ItemEntity) && !existing.contains(e1))) {
            // Removes only the zombies and item entities that were not in the box when the test
            // began.
            e.discard();
        }
    }

    /**
     * Counts the Mob entities in the box whose type is zombie.
     */
    private static int countZombies(ServerLevel level, AABB box) {
        return level.getEntitiesOfClass(Mob.class, box, e -> e.getType() == Compat.ZOMBIE).size();
    }
}
