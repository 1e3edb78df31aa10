/*
 * Runs each challenge end to end on the server GameTest starts: the operator types /but commands,
 * the test ticks the server, then it checks entities, blocks, effects and the text lines players
 * received. Helpers spawn zombies, look up items by id, fill or read the 36 main inventory slots
 * and compare exact positions. Timed challenges are mostly started at insane difficulty, so their
 * timers fire within a few hundred ticks.
 */
package com.alrelio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alrelio.core.ChallengeManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** Issue 6: each challenge, typed in by the operator, on the ticking stand-in world. */
class ChallengesTest extends GameTest {

    /** Starts {@code id} at insane difficulty: timers run 4 times faster. */
    private void insane(String id) {
        // Difficulty is set before the start, so the challenge's first wait is already scaled:
        // tnt_rain's 300 ticks at normal become 300 / 4 = 75 here.
        run(player, "/but difficulty insane");
        run(player, "/but start " + id);
    }

    private ServerLevel level() {
        return server.overworld();
    }

    private Mob zombieAt(int x, int z) {
        // Spawned at y 64, the height players stand at, so radius searches around the player find
        // it.
        return EntityTypes.ZOMBIE.spawn(level(), new BlockPos(x, 64, z), EntitySpawnReason.MOB_SUMMONED);
    }

    private static Item item(String id) {
        // An id without a namespace parses into the default minecraft namespace, so "stone" names
        // minecraft:stone.
        return BuiltInRegistries.ITEM.getValue(Identifier.parse(id));
    }

    private static void fill(ServerPlayer p) {
        // 36 stacks of 64 stone fill every main inventory slot (hotbar plus storage), so the
        // player has no room for any other item.
        for (int i = 0; i < 36; i++) {
            p.getInventory().add(new ItemStack(item("stone"), 64));
        }
    }

    private static List<ItemStack> stacks(ServerPlayer p) {
        List<ItemStack> out = new ArrayList<>();
        for (int i = 0; i < 36; i++) {
            // Only the 36 main slots are read and empty ones are skipped, so the list size counts
            // occupied slots.
            if (!p.getInventory().getItem(i).isEmpty()) {
                out.add(p.getInventory().getItem(i));
            }
        }
        return out;
    }

    private static String name(MobEffectInstance e) {
        // Effects are compared by display name, the same text the challenge messages print.
        return e.getEffect().value().getDisplayName().getString();
    }

    private static void assertAt(Entity e, double x, double z) {
        // Both coordinates go into one assertion and the entity's toString labels a failure. The
        // doubles must match exactly, for example block centres such as 5.5.
        assertEquals(List.of(x, z), List.of(e.getX(), e.getZ()), e.toString());
    }

    @Test
    void randomItemGivesEachPlayerOneItemOrDropsItAtAFullPlayersFeet() {
        ServerPlayer bob = join("Bob", false);
        bob.teleportTo(50.5, 64, 50.5);
        fill(bob);
        // At insane the random item fires within 50 ticks. Bob's full inventory forces his item
        // onto the ground.
        insane("random_item");
        tick(50);
        List<ItemStack> got = stacks(player);
        // Alex starts with an empty inventory, so exactly one occupied slot means exactly one item
        // was given.
        assertEquals(1, got.size());
        assertTrue(saw(player, "[actionbar] + " + got.get(0).getHoverName().getString()));
        // All of Bob's stacks are still 64 stone, so his item was not squeezed into his inventory.
        assertTrue(stacks(bob).stream().allMatch(s -> s.is(item("stone")) && s.getCount() == 64));
        // Bob stands at 50.5, 50.5, far from Alex at the origin, so a 1-block search finds only
        // the item dropped at his feet.
        List<ItemEntity> dropped = near(ItemEntity.class, bob, 1);
        assertEquals(1, dropped.size());
        assertTrue(saw(bob, "[actionbar] + " + dropped.get(0).getItem().getHoverName().getString()));
    }

    @Test
    void blockDropsGiveTheSameItemForEveryStoneBlock() {
        run(player, "/but start block_drops");
        // The expected item comes from the running manager's pools, so the test holds for whatever
        // item stone maps to.
        Item expected = ChallengeManager.current().pools().itemForBlock(Blocks.STONE);
        for (int i = 0; i < 5; i++) {
            // Breaks stone at (0,63,2), (3,62,2) … (12,59,2). Every break must give the same
            // single item.
            player.gameMode.destroyBlock(new BlockPos(3 * i, 63 - i, 2));
        }
        List<ItemEntity> drops = near(ItemEntity.class, player, 20);
        assertEquals(5, drops.size());
        assertTrue(drops.stream().allMatch(d -> d.getItem().is(expected) && d.getItem().getCount() == 1));
    }

    @Test
    void mobDropsLeaveOneToThreeItemsForAZombieAndNoneForAPlayer() {
        run(player, "/but start mob_drops");
        Mob zombie = zombieAt(8, 8);
        zombie.kill(level());
        // Counted right after the kill with no tick in between, within 1 block of where the zombie
        // died.
        int n = near(ItemEntity.class, zombie, 1).size();
        assertTrue(n >= 1 && n <= 3, "items: " + n);
        // A player's death under this challenge must leave no items at all.
        player.kill(level());
        assertTrue(near(ItemEntity.class, player, 1).isEmpty());
    }

    @Test
    void tntRainCountsDownThreeTwoOneThenPrimesTntHighAbovePlayer() {
        insane("tnt_rain");
        // 74 ticks is one short of the scaled 75-tick wait. The three countdown titles are already
        // sent, but no TNT may exist yet.
        tick(74);
        // The regex keeps only titles that are a bare number, leaving out other titles such as the
        // start banner.
        assertEquals(List.of("[title] 3", "[title] 2", "[title] 1"),
                received(player).stream().filter(l -> l.matches("\\[title\\] \\d+")).toList());
        assertTrue(near(PrimedTnt.class, player, 30).isEmpty());
        tick(1);
        List<PrimedTnt> tnt = near(PrimedTnt.class, player, 30);
        assertFalse(tnt.isEmpty());
        for (PrimedTnt t : tnt) {
            double dy = t.getY() - player.getY();
            // Each TNT must be 14 to 19 blocks above the player and at most 8 blocks away on x.
            assertTrue(dy >= 14 && dy <= 19 && Math.abs(t.getX() - player.getX()) <= 8, t.toString());
        }
    }

    @Test
    void mobMultiplyClonesAZombieOnlyOnAPlayersHit() {
        run(player, "/but start mob_multiply");
        Mob zombie = zombieAt(2, 2);
        // A hit from a generic damage source is not a player's hit, so no clone appears. Players
        // are not Mobs, so the count of 1 is the zombie.
        zombie.hurtServer(level(), level().damageSources().generic(), 1);
        assertEquals(1, near(Mob.class, player, 10).size());
        // The player's own attack triggers the clone, giving two zombies.
        player.attack(zombie);
        List<Mob> mobs = near(Mob.class, player, 10);
        assertEquals(2, mobs.size());
        assertTrue(mobs.stream().allMatch(m -> m.getType() == EntityTypes.ZOMBIE));
    }

    @Test
    void damageEffectGivesOneEffectPerSecondOfHits() {
        run(player, "/but start damage_effect");
        player.hurtServer(level(), level().damageSources().generic(), 1);
        assertEquals(1, player.getActiveEffects().size());
        String effect = name(player.getActiveEffects().iterator().next());
        // The action bar names the effect just given, after the arrow.
        assertTrue(lines(player, "Ouch!").get(0).startsWith("[actionbar] Ouch! → " + effect));
        // 10 ticks is under a second, so the next hit adds neither an effect nor a message.
        tick(10);
        player.hurtServer(level(), level().damageSources().generic(), 1);
        assertEquals(1, lines(player, "Ouch!").size());
        assertEquals(1, player.getActiveEffects().size());
        // 20 ticks after the first hit, one full second has passed, so this hit gives a second
        // message.
        tick(10);
        player.hurtServer(level(), level().damageSources().generic(), 1);
        assertEquals(2, lines(player, "Ouch!").size());
    }

    @Test
    void jumpMobSpawnsOneMobNearbyPerFifteenTicks() {
        run(player, "/but start jump_mob");
        player.jumpFromGround();
        assertEquals(1, near(Mob.class, player, 4).size());
        // 10 ticks is under the 15-tick gap, so this jump spawns nothing. After 5 more ticks the
        // gap is reached and the third jump spawns a second mob.
        tick(10);
        player.jumpFromGround();
        assertEquals(1, near(Mob.class, player, 4).size());
        tick(5);
        player.jumpFromGround();
        assertEquals(2, near(Mob.class, player, 4).size());
    }

    @Test
    void xpBorderCentresOnPlayerGrowsWithLevelsAndIsRestoredOnStop() {
        var border = level().getWorldBorder();
        // A custom centre and size are set before the start so that stop can be checked to restore
        // them.
        border.setCenter(7, 8);
        border.setSize(1000);
        player.teleportTo(10.3, 64, -20.7);
        run(player, "/but start xp_border");
        tick(10);
        // Size 3, centred on the player's block: x 10.3 and z -20.7 fall in blocks 10 and -21,
        // whose centres are 10.5 and -20.5.
        assertEquals(List.of(3.0, 10.5, -20.5), List.of(border.getSize(), border.getCenterX(), border.getCenterZ()));
        assertFalse(saw(player, "Border grew"));
        player.giveExperienceLevels(5);
        tick(10);
        // Five levels take the size from 3 to 13, two blocks per level.
        assertEquals(13, border.getSize());
        assertTrue(saw(player, "[actionbar] Border grew to 13 blocks!"));
        run(player, "/but stop xp_border");
        assertEquals(List.of(1000.0, 7.0, 8.0), List.of(border.getSize(), border.getCenterX(), border.getCenterZ()));
    }

    @Test
    void chunkEffectGivesEachChunkItsOwnEffectAndSpeaksOnlyOnEntering() {
        run(player, "/but start chunk_effect");
        tick(10);
        assertEquals(1, player.getActiveEffects().size());
        String first = lines(player, "Chunk effect").get(0);
        assertTrue(first.startsWith("[actionbar] Chunk effect: " + name(player.getActiveEffects().iterator().next())));
        // 12.5, 9.5 is still in chunk (0,0), since chunks are 16 blocks wide, so no new message is
        // sent.
        player.teleportTo(12.5, 64, 9.5);
        tick(10);
        assertEquals(1, lines(player, "Chunk effect").size());
        // 20.5, -3.5 lies in chunk (1,-1) and gives the second message. Going back to the origin
        // chunk gives a third that equals the first, so each chunk keeps its own effect.
        player.teleportTo(20.5, 64, -3.5);
        tick(10);
        player.teleportTo(0.5, 64, 0.5);
        tick(10);
        List<String> said = lines(player, "Chunk effect");
        assertEquals(3, said.size());
        assertEquals(first, said.get(2));
    }

    @Test
    void floorLavaTurnsASurvivalPlayersFloorToMagmaButNotACreativePlayers() {
        run(player, "/but start floor_lava");
        tick(4);
        // The block under the survival player's feet at the origin has become magma.
        assertTrue(level().getBlockState(new BlockPos(0, 63, 0)).is(Blocks.MAGMA_BLOCK));
        // In creative mode, the floor at the new spot must stay stone.
        player.setGameMode(GameType.CREATIVE);
        player.teleportTo(10.5, 64, 10.5);
        tick(8);
        assertTrue(level().getBlockState(new BlockPos(10, 63, 10)).is(Blocks.STONE));
    }

    @Test
    void mobRainDropsOneRandomMobAboveThePlayer() {
        insane("mob_rain");
        tick(50);
        List<Mob> mobs = near(Mob.class, player, 20);
        assertEquals(1, mobs.size());
        double dy = mobs.get(0).getY() - player.getY();
        // The mob is dropped 12 to 17 blocks above the player.
        assertTrue(dy >= 12 && dy <= 17, "height " + dy);
    }

    @Test
    void lightningStrikesAtOrNearThePlayer() {
        insane("lightning");
        tick(150);
        List<LightningBolt> bolts = near(LightningBolt.class, player, 10);
        assertEquals(1, bolts.size());
        LightningBolt b = bolts.get(0);
        // The bolt lands within 6 blocks on x and z, at ground height 64.
        assertTrue(Math.abs(b.getX() - player.getX()) <= 6 && Math.abs(b.getZ() - player.getZ()) <= 6
                && b.getY() == 64, b.toString());
    }

    @Test
    void randomTpPutsThePlayerOnSolidGroundWithinThreeHundredBlocks() {
        // Starting at y 70 shows the teleport puts the player on the ground at 64 rather than
        // keeping the old height.
        player.teleportTo(0.5, 70, 0.5);
        insane("random_tp");
        tick(300);
        assertEquals(64, player.getY());
        assertTrue(level().getBlockState(new BlockPos(player.getBlockX(), 63, player.getBlockZ())).is(Blocks.STONE));
        assertTrue(Math.abs(player.getX() - 0.5) <= 300 && Math.abs(player.getZ() - 0.5) <= 300);
        assertTrue(saw(player, "[title] WHOOSH!"));
    }

    @Test
    void deathSwapTellsOfNoMobThenSwapsWithAMobThenWithAnotherPlayer() {
        insane("death_swap");
        // At insane a swap comes every 1500 ticks. With no mob around, the first swap only reports
        // it.
        tick(1500);
        assertTrue(saw(player, "[chat] Death Swap: no mob nearby"));
        Mob zombie = zombieAt(5, 5);
        tick(1500);
        // Alex and the zombie trade places: Alex goes to 5.5, 5.5 and the zombie to Alex's 0.5,
        // 0.5.
        assertAt(player, 5.5, 5.5);
        assertAt(zombie, 0.5, 0.5);
        // With another player present, the swap picks Bob over the zombie: Alex goes to Bob's spot
        // and Bob to Alex's spot at the zombie's old place.
        ServerPlayer bob = join("Bob", false);
        bob.teleportTo(30.5, 64, -30.5);
        tick(1500);
        assertAt(player, 30.5, -30.5);
        assertAt(bob, 5.5, 5.5);
    }

    @Test
    void sharedHealthLowersBothPlayersToTheSameHealth() {
        ServerPlayer bob = join("Bob", false);
        run(player, "/but start shared_health");
        tick(1);
        // A 5-point hit takes Alex from full 20 health to 15, and the next tick copies that to
        // Bob.
        player.hurtServer(level(), level().damageSources().generic(), 5);
        tick(1);
        assertEquals(List.of(15f, 15f), List.of(player.getHealth(), bob.getHealth()));
    }

    @Test
    void oneHeartCapsEveryPlayerAtTwoHealthUntilStopped() {
        ServerPlayer bob = join("Bob", false);
        run(player, "/but start one_heart");
        tick(10);
        // Bob's current health is cut down to the new maximum of 2 as well.
        assertEquals(List.of(2f, 2f, 2f), List.of(player.getMaxHealth(), bob.getMaxHealth(), bob.getHealth()));
        run(player, "/but stop one_heart");
        assertEquals(List.of(20f, 20f), List.of(player.getMaxHealth(), bob.getMaxHealth()));
    }

    @Test
    void speedUpAddsALevelOfSpeedEachMinuteUpToTen() {
        insane("speed_up");
        var speed = BuiltInRegistries.MOB_EFFECT.wrapAsHolder(
                BuiltInRegistries.MOB_EFFECT.getValue(Identifier.parse("speed")));
        // At insane a level comes every 300 ticks, so 320 ticks give exactly one, SPEED I.
        tick(320);
        assertEquals(List.of("[title] SPEED I"), lines(player, "[title] SPEED"));
        assertTrue(player.hasEffect(speed));
        // 3620 ticks in total pass the tenth step at 3000. The cap keeps the titles at ten.
        tick(3300);
        List<String> titles = lines(player, "[title] SPEED");
        assertEquals(10, titles.size());
        assertEquals("[title] SPEED X", titles.get(9));
        // Amplifier 9 is level X, since amplifiers count from 0.
        assertEquals(9, player.getActiveEffects().stream()
                .filter(e -> e.getEffect().equals(speed)).findFirst().orElseThrow().getAmplifier());
    }

    @Test
    void randomPickupRerollsATouchedItemOnceCuttingItsCount() {
        // A full inventory keeps the player from picking items up, so the touched items stay on
        // the ground to be read.
        fill(player);
        run(player, "/but start random_pickup");
        List<ItemEntity> items = new ArrayList<>();
        // 30 dirt stacks at the player's feet make it all but certain that at least one rolls to a
        // different item.
        for (int i = 0; i < 30; i++) {
            items.add(new ItemEntity(level(), 0.5, 64, 0.5, new ItemStack(item("dirt"), 64)));
            level().addFreshEntity(items.get(i));
        }
        tick(1);
        List<ItemStack> rolled = items.stream().map(ItemEntity::getItem).toList();
        assertTrue(rolled.stream().anyMatch(s -> !s.is(item("dirt"))));
        // Each count is cut to the new item's maximum stack size, for example 16 for an item that
        // stacks to 16.
        assertTrue(rolled.stream().allMatch(s -> s.getCount() == Math.min(64, s.getMaxStackSize())));
        tick(5);
        // After five more ticks of touching, the stacks are the same as after the first roll, so
        // each item is rerolled only once.
        assertEquals(rolled, items.stream().map(ItemEntity::getItem).toList());
    }

    @Test
    void explosiveBlocksTurnSomeButNotAllBrokenBlocksIntoShortFusedTnt() {
        run(player, "/but start explosive_blocks");
        for (int i = 0; i < 200; i++) {
            // Breaks 200 blocks in a row, from x -100 to 99 at y 63.
            player.gameMode.destroyBlock(new BlockPos(i - 100, 63, 0));
        }
        List<PrimedTnt> tnt = near(PrimedTnt.class, player, 110);
        // Some blocks must turn into TNT, but not all 200.
        assertTrue(tnt.size() > 0 && tnt.size() < 200, "tnt: " + tnt.size());
        // Each TNT has a 30-tick fuse and sits at the broken block's height, with one warning line
        // per TNT.
        assertTrue(tnt.stream().allMatch(t -> t.getFuse() == 30 && t.getY() == 63));
        assertEquals(tnt.size(), lines(player, "[actionbar] THAT BLOCK WAS TNT! RUN!").size());
    }

    @Test
    void anvilRainDropsFallingAnvilsAboveThePlayer() {
        insane("anvil_rain");
        tick(40);
        List<FallingBlockEntity> anvils = near(FallingBlockEntity.class, player, 25);
        assertFalse(anvils.isEmpty());
        for (FallingBlockEntity a : anvils) {
            double dy = a.getY() - player.getY();
            // Every falling block is an anvil, 16 to 20 blocks above the player.
            assertTrue(a.getBlockState().is(Blocks.ANVIL) && dy >= 16 && dy <= 20, a.toString());
        }
    }

    @Test
    void randomEffectGivesEveryPlayerAFiveHundredTickEffect() {
        ServerPlayer bob = join("Bob", false);
        insane("random_effect");
        tick(150);
        for (ServerPlayer p : List.of(player, bob)) {
            assertEquals(1, p.getActiveEffects().size());
            MobEffectInstance e = p.getActiveEffects().iterator().next();
            // Both players must hold exactly one effect with a duration of exactly 500 ticks, plus
            // the matching action-bar line.
            assertEquals(500, e.getDuration());
            assertTrue(saw(p, "[actionbar] New effect: " + name(e)));
        }
    }
}
