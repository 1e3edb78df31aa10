/*
 * Defines every challenge mode as a single shared instance in a fixed registry, plus the small
 * helpers they use. A ChallengeManager passed in as m drives each challenge through hooks such as
 * onInterval, tick, onLivingHurt, onLivingDeath, onPlayerJump, onItemTouch, onBlockBroken,
 * modifyBlockDrops, start and stop. All randomness comes from m.random. Items, mobs, effects and
 * chunk hashes come from m.pools(). Several challenges keep per-player state in maps keyed by
 * UUID, and that state is cleared in stop. Because each challenge exists only once, its instance
 * fields carry over between runs unless start or stop resets them.
 */
package com.alrelio.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * All challenges, each implemented as a {@link Challenge} subclass.
 */
public final class Challenges {

    /**
     * Static holder only; nothing creates instances of this class.
     */
    private Challenges() {}

    /**
     * Immutable registry built once at class load; its order is the order all() returns. Every
     * entry is the only instance of its class, so per-run fields live on these shared objects.
     */
    private static final List<Challenge> ALL = List.of(
            new RandomItem(),
            new BlockDrops(),
            new MobDrops(),
            new TntRain(),
            new MobMultiply(),
            new DamageEffect(),
            new JumpMob(),
            new XpBorder(),
            new ChunkEffect(),
            new FloorIsLava(),
            new MobRain(),
            new Lightning(),
            new RandomTeleport(),
            new DeathSwap(),
            new SharedHealth(),
            new OneHeart(),
            new SpeedUp(),
            new RandomPickup(),
            new ExplosiveBlocks(),
            new AnvilRain(),
            new RandomEffect()
    );

    /**
     * Returns the registry list itself; it comes from List.of, so any attempt to add or remove
     * throws UnsupportedOperationException.
     */
    public static List<Challenge> all() {
        return ALL;
    }

    /**
     * Linear scan comparing ids without regard to case, so "TNT_RAIN" finds tnt_rain; the first
     * match wins. An unknown or null id falls through and returns null, because
     * equalsIgnoreCase(null) is false.
     */
    public static Challenge byId(String id) {
        for (Challenge c : ALL) {
            if (c.id.equalsIgnoreCase(id)) {
                return c;
            }
        }
        return null;
    }

    // -----------------------------------------------------------------------------------------
    // Helpers
    // -----------------------------------------------------------------------------------------

    /** Gives an item to a player, dropping it at their feet if the inventory is full. */
    static void give(ServerPlayer player, ItemStack stack) {
        // Inventory.add moves as much of the stack as fits and shrinks the passed stack by that
        // amount, so whatever count is left afterwards is exactly the overflow.
        player.getInventory().add(stack);
        if (!stack.isEmpty()) {
            ItemEntity item = new ItemEntity(Compat.level(player), player.getX(),
                    player.getY() + 0.5, player.getZ(), stack);
            // The overflow is dropped with no pickup delay, so the player standing on it can
            // collect it at once when space frees up.
            item.setNoPickUpDelay();
            Compat.level(player).addFreshEntity(item);
        }
    }

    /**
     * Unlike give, this uses the standard pickup delay; RandomPickup skips items while that delay
     * is active.
     */
    static void spawnItem(ServerLevel level, double x, double y, double z, ItemStack stack) {
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
    }

    static int surfaceY(ServerLevel level, int x, int z) {
        // Loads the chunk containing the column first, so the heightmap read below reflects real
        // terrain; x >> 4 floors toward negative infinity, e.g. x = -1 gives chunk -1.
        level.getChunk(x >> 4, z >> 4);
        // MOTION_BLOCKING gives the first Y above the highest motion-blocking block, which is the
        // Y where something standing on that column would be.
        return level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);
    }

    static BlockPos around(ChallengeManager m, Entity e, int radius, int dy) {
        // nextInt(2r+1) - r is uniform over [-r, r]; with radius 8 that is nextInt(17) in 0..16
        // minus 8, giving -8..8 on each axis.
        int dx = m.random.nextInt(radius * 2 + 1) - radius;
        int dz = m.random.nextInt(radius * 2 + 1) - radius;
        // dy shifts only upward or downward from the entity's current Y; BlockPos.containing
        // floors the doubles to the enclosing block.
        return BlockPos.containing(e.getX() + dx, e.getY() + dy, e.getZ() + dz);
    }

    /**
     * Matches registry id strings for exactly four entity types; MobMultiply and DeathSwap use
     * this to leave them alone.
     */
    static boolean isBoss(EntityType<?> type) {
        String id = Compat.entityId(type);
        return id.equals("minecraft:ender_dragon") || id.equals("minecraft:wither")
                || id.equals("minecraft:warden") || id.equals("minecraft:elder_guardian");
    }

    static Component effectLabel(Compat.Effect effect, int amplifier) {
        // Appends to a copy so the effect's own name component is never changed. Amplifier 0 shows
        // the bare name, amplifier 1 shows "Name II", because the level shown is amplifier + 1.
        return effect.name().copy().append(amplifier > 0 ? " " + roman(amplifier + 1) : "");
    }

    static String roman(int n) {
        // Index 0 is the empty string so roman(0) adds nothing; indexes 1 to 10 map to their
        // numerals.
        String[] r = {"", "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"};
        // Anything outside 0..10 falls back to decimal, e.g. roman(11) returns "11" and roman(-1)
        // returns "-1".
        return n >= 0 && n < r.length ? r[n] : String.valueOf(n);
    }

    // =========================================================================================
    // 1. EVERY 10 SECONDS YOU GET A RANDOM ITEM
    // =========================================================================================
    static final class RandomItem extends Challenge {
        /**
         * The trailing 10 matches the interval in the description; the last argument is 0 here.
         */
        RandomItem() {
            super("random_item", "You Get a Random Item Every 10 Seconds",
                    "Random Item", "every 10 seconds everyone receives a completely random item",
                    ChatFormatting.AQUA, 10, 0);
        }

        @Override
        public void onInterval(ChallengeManager m) {
            // Each player in m.players() receives a separately rolled item.
            for (ServerPlayer p : m.players()) {
                ItemStack stack = m.pools().randomItem(m.random);
                // The name is copied before give, because Inventory.add may shrink the stack to
                // empty and an empty stack no longer reports the rolled item's name.
                Component name = stack.getHoverName().copy();
                give(p, stack);
                Compat.actionBar(p, Component.literal("+ ").withStyle(ChatFormatting.GREEN)
                        .append(name.copy().withStyle(ChatFormatting.AQUA)));
                Compat.sound(p, SoundEvents.ITEM_PICKUP, 0.7F, 1.3F);
            }
        }
    }

    // =========================================================================================
    // 2. EVERY BLOCK DROPS A RANDOM ITEM (DETERMINISTIC)
    // =========================================================================================
    static final class BlockDrops extends Challenge {
        BlockDrops() {
            super("block_drops", "Every Block Drops Random Items", "Random Block Drops",
                    "each block type drops a random item (same block = same item, find the OP ones!)",
                    ChatFormatting.GREEN, 0, 0);
        }

        @Override
        public List<ItemStack> modifyBlockDrops(ChallengeManager m, BlockState state, ServerLevel level,
                                                BlockPos pos, Entity breaker, List<ItemStack> drops) {
            // Air gives nothing. A block with no normal drops is still replaced when a player
            // broke it, so blocks that normally drop nothing still pay out to players; non-player
            // breaks of such blocks keep the vanilla result. Returning null leaves the drops
            // unchanged.
            if (state.isAir() || (drops.isEmpty() && !(breaker instanceof Player))) {
                // Returning null means the caller keeps the vanilla drops untouched.
                return null;
            }
            List<ItemStack> list = new ArrayList<>();
            // Looks up by Block rather than BlockState, so every state of one block type goes
            // through the same itemForBlock call. The normal drops are replaced by a single stack
            // of count 1.
            list.add(new ItemStack(m.pools().itemForBlock(state.getBlock())));
            return list;
        }
    }

    // =========================================================================================
    // 3. MOBS DROP RANDOM OP ITEMS
    // =========================================================================================
    static final class MobDrops extends Challenge {
        MobDrops() {
            super("mob_drops", "Mobs Drop Random OP Loot", "Random Mob Drops",
                    "every mob you kill drops 1 to 3 random items", ChatFormatting.DARK_GREEN, 0, 0);
        }

        @Override
        public void onLivingDeath(ChallengeManager m, LivingEntity entity, DamageSource source) {
            // Player deaths are excluded so dying never spawns bonus loot.
            if (entity instanceof Player) {
                return;
            }
            ServerLevel level = Compat.level(entity);
            // nextInt(3) is 0..2, so n is 1..3 items; they are spawned in addition to whatever the
            // mob drops normally, since this method does not touch those drops.
            int n = 1 + m.random.nextInt(3);
            for (int i = 0; i < n; i++) {
                // Each item is rolled separately and placed half a block above the corpse's feet,
                // with the standard pickup delay.
                spawnItem(level, entity.getX(), entity.getY() + 0.5, entity.getZ(),
                        m.pools().randomItem(m.random));
            }
        }
    }

    // =========================================================================================
    // 4. TNT RAIN
    // =========================================================================================
    static final class TntRain extends Challenge {
        TntRain() {
            super("tnt_rain", "It Rains TNT", "TNT Rain",
                    "lit TNT falls from the sky around you every 15 seconds", ChatFormatting.RED, 15, 3);
        }

        @Override
        public void onInterval(ChallengeManager m) {
            for (ServerPlayer p : m.players()) {
                ServerLevel level = Compat.level(p);
                // Three tries per player each interval; a try whose spot is blocked is simply
                // skipped, so a player under a roof may get fewer than three TNT.
                for (int i = 0; i < 3; i++) {
                    // Horizontal offset -8..8 and height 14..19 blocks above the player.
                    BlockPos pos = around(m, p, 8, 14 + m.random.nextInt(6));
                    if (level.isEmptyBlock(pos)) {
                        // Centred on the block's X and Z, with no owner (null igniter) and the
                        // PrimedTnt default fuse.
                        level.addFreshEntity(new PrimedTnt(level, pos.getX() + 0.5, pos.getY(),
                                pos.getZ() + 0.5, null));
                    }
                }
            }
        }
    }

    // =========================================================================================
    // 5. MOBS MULTIPLY WHEN YOU HIT THEM
    // =========================================================================================
    static final class MobMultiply extends Challenge {
        MobMultiply() {
            super("mob_multiply", "Mobs Multiply When You Hit Them", "Mobs Multiply",
                    "every hit clones the mob... think twice before attacking",
                    ChatFormatting.DARK_RED, 0, 0);
        }

        @Override
        public void onLivingHurt(ChallengeManager m, LivingEntity victim, DamageSource source, float amount) {
            // Only Mob instances can be cloned, and the four boss types never are.
            if (!(victim instanceof Mob) || isBoss(victim.getType())) {
                return;
            }
            // Normally only player attacks count; selfTestMode lets any damage source trigger
            // cloning.
            if (!(source.getEntity() instanceof ServerPlayer) && !m.selfTestMode()) {
                return;
            }
            ServerLevel level = Compat.level(victim);
            // Safety valve so a big group cannot go infinite.
            int nearby = level.getEntitiesOfClass(Mob.class,
                    victim.getBoundingBox().inflate(24), e -> e.getType() == victim.getType()).size();
            // Once 40 or more are nearby no clone is made, which caps growth when many hits land
            // in one area.
            if (nearby >= 40) {
                return;
            }
            // Compat.spawn can return null, for example if nothing was spawned, so the push is
            // applied only to a real copy.
            Entity copy = Compat.spawn(victim.getType(), level, victim.blockPosition());
            if (copy != null) {
                // Gives the clone a random horizontal push in ±0.3 on X and Z and a fixed upward
                // 0.4, so it pops away from the original.
                copy.setDeltaMovement((m.random.nextDouble() - 0.5) * 0.6, 0.4,
                        (m.random.nextDouble() - 0.5) * 0.6);
            }
        }
    }

    // =========================================================================================
    // 6. TAKING DAMAGE GIVES YOU A RANDOM EFFECT
    // =========================================================================================
    static final class DamageEffect extends Challenge {
        /**
         * Game tick of the last effect given to each player, used as a 20-tick cooldown; it is
         * shared across runs and emptied in stop.
         */
        private final Map<UUID, Long> cooldown = new HashMap<>();

        DamageEffect() {
            super("damage_effect", "Taking Damage Gives a Random Effect", "Damage = Effect",
                    "each time you get hurt you receive a random potion effect",
                    ChatFormatting.LIGHT_PURPLE, 0, 0);
        }

        @Override
        public void onLivingHurt(ChallengeManager m, LivingEntity victim, DamageSource source, float amount) {
            if (!(victim instanceof ServerPlayer p)) {
                return;
            }
            Long last = cooldown.get(p.getUUID());
            // Tick-based cooldown: an effect at tick 100 blocks any new one at tick 115 (15 < 20),
            // and the next one can come at tick 120. Rapid multi-hit damage therefore yields at
            // most one effect per second.
            if (last != null && m.tickCount() - last < 20) {
                return;
            }
            cooldown.put(p.getUUID(), m.tickCount());
            Compat.Effect effect = m.pools().randomEffect(m.random);
            int amp = m.random.nextInt(2);
            // Lasts 200 ticks (10 seconds); the third argument is passed through to
            // Compat.Effect.instance as given.
            p.addEffect(effect.instance(200, amp, true));
            Compat.actionBar(p, Component.literal("Ouch! → ").withStyle(ChatFormatting.LIGHT_PURPLE)
                    .append(effectLabel(effect, amp)));
        }

        @Override
        public void stop(ChallengeManager m) {
            // Clears cooldowns so a restarted run starts with nobody on cooldown.
            cooldown.clear();
        }
    }

    // =========================================================================================
    // 7. EVERY JUMP SPAWNS A MOB
    // =========================================================================================
    static final class JumpMob extends Challenge {
        /**
         * Tick of each player's last jump spawn, giving a 15-tick gap between spawns.
         */
        private final Map<UUID, Long> cooldown = new HashMap<>();

        JumpMob() {
            super("jump_mob", "Every Jump Spawns a Random Mob", "Jump = Mob",
                    "each jump spawns a random mob next to you", ChatFormatting.GOLD, 0, 0);
        }

        @Override
        public void onPlayerJump(ChallengeManager m, ServerPlayer player) {
            Long last = cooldown.get(player.getUUID());
            // Jumps less than 15 ticks after the last spawn are ignored, so bunny-hopping spawns
            // at most about one mob every three-quarters of a second.
            if (last != null && m.tickCount() - last < 15) {
                return;
            }
            cooldown.put(player.getUUID(), m.tickCount());
            ServerLevel level = Compat.level(player);
            // Random spot within ±3 blocks horizontally at the player's own height (dy 0).
            BlockPos pos = around(m, player, 3, 0);
            // The spot and the block above it must both be empty for a two-tall mob to fit;
            // otherwise the mob appears in the player's own block.
            if (!level.isEmptyBlock(pos) || !level.isEmptyBlock(pos.above())) {
                pos = player.blockPosition();
            }
            Compat.spawn(m.pools().randomMob(m.random), level, pos);
        }

        @Override
        public void stop(ChallengeManager m) {
            cooldown.clear();
        }
    }

    // =========================================================================================
    // 8. WORLD BORDER = XP LEVEL
    // =========================================================================================
    static final class XpBorder extends Challenge {
        /**
         * Key under which m.data stores the original border as "size;centerX;centerZ" so that stop
         * can restore it.
         */
        private static final String SAVED = "xp_border.original";
        /**
         * True once this run has taken over the border; reset by stop.
         */
        private boolean centered;
        /**
         * Last size applied; -1 means none yet this run, so the next tick always applies a size
         * and makes no announcement.
         */
        private double lastSize = -1;

        XpBorder() {
            super("xp_border", "The World Border = Your XP Level", "XP Border",
                    "you are trapped in a tiny border that grows with your XP level",
                    ChatFormatting.YELLOW, 0, 0);
        }

        /**
         * Size is 3 blocks plus 2 per level: level 0 gives 3, and level 5 gives 3 + 10 = 13.
         */
        private static double sizeFor(int level) {
            return 3 + 2.0 * level;
        }

        @Override
        public void tick(ChallengeManager m) {
            // Runs only every 10th tick.
            if (m.tickCount() % 10 != 0) {
                return;
            }
            List<ServerPlayer> players = m.players();
            // Only the overworld border is changed, whatever dimension players are in.
            WorldBorder border = m.server.overworld().getWorldBorder();

            if (!centered) {
                // Setup waits until a player exists, because the border is centred on one.
                if (players.isEmpty()) {
                    return;
                }
                // If an entry already exists, it is kept and the centre is left alone. The stored
                // values therefore stay the ones from before the border was first taken over.
                if (m.data(SAVED) == null) {
                    m.setData(SAVED, border.getSize() + ";" + border.getCenterX() + ";" + border.getCenterZ());
                    ServerPlayer first = players.get(0);
                    // Centres on the middle of the first listed player's block.
                    border.setCenter(first.getBlockX() + 0.5, first.getBlockZ() + 0.5);
                }
                centered = true;
                // Forces the next size to be applied even if it matches a stale value.
                lastSize = -1;
            }

            // The highest XP level among players sets the size; with no players max stays 0 and
            // the border is 3.
            int max = 0;
            for (ServerPlayer p : players) {
                max = Math.max(max, p.experienceLevel);
            }
            double size = sizeFor(max);
            // setSize is called only when the size changes, not every 10 ticks.
            if (size != lastSize) {
                border.setSize(size);
                // Announces only growth after the first size has been applied; the first
                // application and any shrink stay silent.
                if (lastSize >= 0 && size > lastSize) {
                    for (ServerPlayer p : m.allPlayers()) {
                        Compat.actionBar(p, Component.literal("Border grew to " + (int) size + " blocks!")
                                .withStyle(ChatFormatting.YELLOW));
                        Compat.sound(p, SoundEvents.PLAYER_LEVELUP, 0.6F, 1.0F);
                    }
                }
                lastSize = size;
            }
        }

        @Override
        public void stop(ChallengeManager m) {
            String saved = m.data(SAVED);
            if (saved != null) {
                // parts[0] is the size, parts[1] and parts[2] the centre, matching the order
                // written in tick.
                String[] parts = saved.split(";");
                WorldBorder border = m.server.overworld().getWorldBorder();
                try {
                    border.setCenter(Double.parseDouble(parts[1]), Double.parseDouble(parts[2]));
                    border.setSize(Double.parseDouble(parts[0]));
                } catch (RuntimeException e) {
                    border.setCenter(0, 0);
                    border.setSize(59_999_968D);
                }
                // Removes the saved entry so the next run records the border as it is then.
                m.setData(SAVED, null);
            }
            // Both fields are reset so a later run on this shared instance sets up again.
            centered = false;
            lastSize = -1;
        }
    }

    // =========================================================================================
    // 9. EVERY CHUNK GIVES A RANDOM EFFECT
    // =========================================================================================
    static final class ChunkEffect extends Challenge {
        /**
         * Packed chunk key each player was last in, used so the action-bar message appears only
         * when the player enters a new chunk.
         */
        private final Map<UUID, Long> lastChunk = new HashMap<>();

        ChunkEffect() {
            super("chunk_effect", "Every Chunk Gives a Random Effect", "Chunk Effects",
                    "each chunk applies its own random potion effect while you stand in it",
                    ChatFormatting.DARK_AQUA, 0, 0);
        }

        @Override
        public void tick(ChallengeManager m) {
            // Re-applies effects every 10 ticks.
            if (m.tickCount() % 10 != 0) {
                return;
            }
            Pools pools = m.pools();
            for (ServerPlayer p : m.players()) {
                // Shifting block coordinates right by 4 gives chunk coordinates, flooring
                // negatives (block -1 is chunk -1).
                int cx = p.getBlockX() >> 4;
                int cz = p.getBlockZ() >> 4;
                long h = pools.chunkHash(cx, cz);
                // Bits above the lowest 8 of the chunk hash choose the effect; the low bits are
                // kept for the amplifier. pools.effects must be non-empty, since floorMod by zero
                // throws ArithmeticException.
                Compat.Effect effect = pools.effects.get(Math.floorMod(h >>> 8, pools.effects.size()));
                // The lowest two bits being 00 gives amplifier 1; one in four possible hash values
                // has that. E.g. a hash ending in ...100 gives 1, and one ending in ...101 gives
                // 0.
                int amp = ((h & 0b11) == 0) ? 1 : 0;
                // Night vision gets 300 ticks instead of 40, so it never reaches the flicker of its
                // last 10 seconds. Other effects last 40 ticks and are refreshed every 10 ticks, so
                // they drop off about 2 seconds after the player leaves the chunk.
                boolean longOne = effect.id().endsWith("night_vision");
                p.addEffect(effect.instance(longOne ? 300 : 40, amp, false));

                // Packs cx into the high 32 bits and cz into the low 32; the mask stops a negative
                // cz from sign-extending over cx. E.g. cx=1, cz=-1 packs to 0x00000001FFFFFFFF.
                long key = ((long) cx << 32) ^ (cz & 0xFFFFFFFFL);
                Long prev = lastChunk.put(p.getUUID(), key);
                // prev is unboxed for the comparison, so the test is by value; a first sighting
                // (null) also shows the message.
                if (prev == null || prev != key) {
                    Compat.actionBar(p, Component.literal("Chunk effect: ").withStyle(ChatFormatting.DARK_AQUA)
                            .append(effectLabel(effect, amp)));
                }
            }
        }

        @Override
        public void stop(ChallengeManager m) {
            // Forgets last chunks so each player gets the message again when a new run starts.
            lastChunk.clear();
        }
    }

    // =========================================================================================
    // 10. THE FLOOR IS LAVA
    // =========================================================================================
    static final class FloorIsLava extends Challenge {
        FloorIsLava() {
            super("floor_lava", "The Floor Is Lava", "Floor Is Lava",
                    "every block you walk on turns into magma (sneak to survive!)",
                    ChatFormatting.GOLD, 0, 0);
        }

        @Override
        public void tick(ChallengeManager m) {
            // Checks every 4 ticks.
            if (m.tickCount() % 4 != 0) {
                return;
            }
            for (ServerPlayer p : m.players()) {
                // Players in the air or in creative mode leave no magma.
                if (!p.onGround() || p.isCreative()) {
                    continue;
                }
                ServerLevel level = Compat.level(p);
                // Probes 0.2 below the feet to hit the block being stood on rather than the
                // player's own block.
                BlockPos pos = BlockPos.containing(p.getX(), p.getY() - 0.2, p.getZ());
                BlockState state = level.getBlockState(pos);
                // Skips air, anything holding fluid (such as waterlogged blocks), blocks with
                // block entities like chests, blocks already magma, unbreakable blocks (destroy
                // speed below 0), and partial shapes such as slabs.
                if (state.isAir() || !state.getFluidState().isEmpty() || state.hasBlockEntity()
                        || state.is(Blocks.MAGMA_BLOCK) || state.getDestroySpeed(level, pos) < 0
                        || !state.isCollisionShapeFullBlock(level, pos)) {
                    continue;
                }
                // The block is replaced outright; its own drops and contents are not kept.
                level.setBlockAndUpdate(pos, Blocks.MAGMA_BLOCK.defaultBlockState());
            }
        }
    }

    // =========================================================================================
    // 11. IT RAINS MOBS
    // =========================================================================================
    static final class MobRain extends Challenge {
        MobRain() {
            super("mob_rain", "It Rains Mobs", "Mob Rain",
                    "random mobs fall from the sky every 10 seconds", ChatFormatting.DARK_PURPLE, 10, 0);
        }

        @Override
        public void onInterval(ChallengeManager m) {
            for (ServerPlayer p : m.players()) {
                ServerLevel level = Compat.level(p);
                // One spot per player: offset -6..6 horizontally and 12..17 blocks up.
                BlockPos pos = around(m, p, 6, 12 + m.random.nextInt(6));
                // Both the spot and the block above must be empty; otherwise this player gets no
                // mob this interval.
                if (level.isEmptyBlock(pos) && level.isEmptyBlock(pos.above())) {
                    Compat.spawn(m.pools().randomMob(m.random), level, pos);
                }
            }
        }
    }

    // =========================================================================================
    // 12. LIGHTNING EVERY 30 SECONDS
    // =========================================================================================
    static final class Lightning extends Challenge {
        Lightning() {
            super("lightning", "Lightning Strikes Every 30 Seconds", "Lightning",
                    "lightning strikes next to you (or ON you) every 30 seconds",
                    ChatFormatting.WHITE, 30, 3);
        }

        @Override
        public void onInterval(ChallengeManager m) {
            for (ServerPlayer p : m.players()) {
                ServerLevel level = Compat.level(p);
                double x = p.getX();
                double z = p.getZ();
                // nextInt(4) is 0 one time in four; in that case the bolt lands exactly on the
                // player.
                if (m.random.nextInt(4) != 0) { // 75% of the time it hits right next to you
                    // Offsets are -6..6 blocks on each axis.
                    x += m.random.nextInt(13) - 6;
                    z += m.random.nextInt(13) - 6;
                }
                // Capping at the player's Y + 1 and then raising to at least the player's Y puts
                // the bolt at Y if the surface is at or below the player, else at Y + 1. E.g. a
                // player at 30 in a cave under ground at 70 gets min(70, 31) = 31, then max(31,
                // 30) = 31.
                int y = Math.min(surfaceY(level, (int) Math.floor(x), (int) Math.floor(z)),
                        p.getBlockY() + 1);
                // Compat.lightning may return null, and then no bolt is placed for this player.
                LightningBolt bolt = Compat.lightning(level);
                if (bolt != null) {
                    bolt.setPos(x, Math.max(y, p.getBlockY()), z);
                    level.addFreshEntity(bolt);
                }
            }
        }
    }

    // =========================================================================================
    // 13. RANDOM TELEPORT EVERY MINUTE
    // =========================================================================================
    static final class RandomTeleport extends Challenge {
        RandomTeleport() {
            super("random_tp", "You Get Randomly Teleported Every Minute", "Random TP",
                    "every 60 seconds you are teleported somewhere random", ChatFormatting.BLUE, 60, 3);
        }

        @Override
        public void onInterval(ChallengeManager m) {
            for (ServerPlayer p : m.players()) {
                ServerLevel level = Compat.level(p);
                // Players in the Nether are skipped, where a top-down height scan finds the roof
                // rather than open ground.
                if (level.dimension() == Level.NETHER) {
                    continue;
                }
                // Up to 6 random spots are tried; if all fail the player stays put this interval.
                for (int attempt = 0; attempt < 6; attempt++) {
                    // Target is within ±300 blocks of the player on each axis.
                    int x = p.getBlockX() + m.random.nextInt(601) - 300;
                    int z = p.getBlockZ() + m.random.nextInt(601) - 300;
                    int y = surfaceY(level, x, z);
                    BlockState below = level.getBlockState(new BlockPos(x, y - 1, z));
                    // Needs something under the landing block other than air or lava; water and
                    // other blocks are accepted.
                    if (below.isAir() || below.is(Blocks.LAVA)) {
                        continue; // no solid ground to land on, try another spot
                    }
                    // Lands in the middle of the block, in the same level, keeping the player's
                    // facing.
                    Compat.teleport(p, level, x + 0.5, y, z + 0.5, p.getYRot(), p.getXRot());
                    Compat.title(p, Component.literal("WHOOSH!").withStyle(ChatFormatting.BLUE, ChatFormatting.BOLD),
                            Component.literal("Random teleport").withStyle(ChatFormatting.GRAY), 0, 30, 10);
                    Compat.sound(p, SoundEvents.ENDERMAN_TELEPORT, 1.0F, 1.0F);
                    break;
                }
            }
        }
    }

    // =========================================================================================
    // 14. DEATH SWAP
    // =========================================================================================
    static final class DeathSwap extends Challenge {
        DeathSwap() {
            super("death_swap", "Death Swap", "Death Swap",
                    "every 5 minutes all players swap places (solo: you swap with a random mob)",
                    ChatFormatting.DARK_RED, 300, 5);
        }

        @Override
        public void onInterval(ChallengeManager m) {
            // Copied because it is shuffled below.
            List<ServerPlayer> players = new ArrayList<>(m.players());
            if (players.size() >= 2) {
                // Shuffling makes the cycle order random each interval.
                Collections.shuffle(players, m.random);
                List<double[]> pos = new ArrayList<>();
                List<ServerLevel> levels = new ArrayList<>();
                for (ServerPlayer p : players) {
                    // All positions, rotations and levels are captured before anyone moves.
                    // Without this snapshot, later players would be sent to spots that earlier
                    // teleports had already changed.
                    pos.add(new double[]{p.getX(), p.getY(), p.getZ(), p.getYRot(), p.getXRot()});
                    levels.add(Compat.level(p));
                }
                for (int i = 0; i < players.size(); i++) {
                    // Each player takes the next player's old spot and the last wraps to the
                    // first. With A, B and C, A goes to B's spot, B to C's and C to A's. The
                    // target's level is used, so swaps can cross dimensions.
                    int j = (i + 1) % players.size();
                    double[] t = pos.get(j);
                    Compat.teleport(players.get(i), levels.get(j), t[0], t[1], t[2], (float) t[3], (float) t[4]);
                }
            } else if (players.size() == 1) {
                ServerPlayer p = players.get(0);
                ServerLevel level = Compat.level(p);
                // Solo case: alive, non-boss mobs within 96 blocks on each side, in the player's
                // own level.
                List<Mob> mobs = level.getEntitiesOfClass(Mob.class,
                        p.getBoundingBox().inflate(96), e -> e.isAlive() && !isBoss(e.getType()));
                if (mobs.isEmpty()) {
                    p.sendSystemMessage(Component.literal("Death Swap: no mob nearby to swap with... lucky you.")
                            .withStyle(ChatFormatting.GRAY));
                    return;
                }
                // Any of them with equal chance.
                Mob mob = mobs.get(m.random.nextInt(mobs.size()));
                // The player's position is stored before the player moves, so the mob can be sent
                // there afterwards.
                double px = p.getX();
                double py = p.getY();
                double pz = p.getZ();
                Compat.teleport(p, level, mob.getX(), mob.getY(), mob.getZ(), p.getYRot(), p.getXRot());
                mob.teleportTo(px, py, pz);
                p.sendSystemMessage(Component.literal("You swapped with a ").withStyle(ChatFormatting.GRAY)
                        .append(mob.getName().copy().withStyle(ChatFormatting.RED)));
            }
            // The title goes out after either swap and also when there are no players at all; only
            // the solo case with no mob returns early and skips it.
            for (ServerPlayer p : m.allPlayers()) {
                Compat.title(p, Component.literal("SWAP!").withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD),
                        Component.empty(), 0, 30, 10);
                Compat.sound(p, SoundEvents.ENDERMAN_TELEPORT, 1.0F, 0.6F);
            }
        }
    }

    // =========================================================================================
    // 15. ALL PLAYERS SHARE THE SAME HEARTS
    // =========================================================================================
    static final class SharedHealth extends Challenge {
        /**
         * Each player's health recorded after the last sync, used as the baseline for measuring
         * change since then.
         */
        private final Map<UUID, Float> seen = new HashMap<>();
        /**
         * The pooled health; NaN means no pool is active and the next tick starts one.
         */
        private float shared = Float.NaN;

        SharedHealth() {
            super("shared_health", "All Players Share the Same Hearts", "Shared Hearts",
                    "multiplayer: damage and healing are shared by everyone", ChatFormatting.RED, 0, 0);
        }

        @Override
        public void tick(ChallengeManager m) {
            // Spectators and creative players are left out of sharing.
            List<ServerPlayer> players = new ArrayList<>();
            for (ServerPlayer p : m.allPlayers()) {
                if (!p.isSpectator() && !p.isCreative()) {
                    players.add(p);
                }
            }
            // With fewer than two sharing players nothing is synced, and the pool and baselines
            // are dropped.
            if (players.size() < 2) {
                seen.clear();
                shared = Float.NaN;
                return;
            }

            if (Float.isNaN(shared)) {
                // A new pool starts at the lowest health among living players; if none is alive,
                // the method returns without syncing.
                shared = Float.MAX_VALUE;
                for (ServerPlayer p : players) {
                    if (p.isAlive()) {
                        shared = Math.min(shared, p.getHealth());
                    }
                }
                if (shared == Float.MAX_VALUE) {
                    return;
                }
            }

            // Collect everyone's damage/healing since the last tick.
            float delta = 0;
            float maxHealth = Float.MAX_VALUE;
            for (ServerPlayer p : players) {
                // Sums every player's change since the last tick. E.g. A goes 20 to 16 and B 20 to
                // 17, so the delta is -7 and a pool of 20 becomes 13; healing adds the same way.
                Float last = seen.get(p.getUUID());
                // Dead or dying players count as 0 health.
                float now = p.isDeadOrDying() ? 0 : p.getHealth();
                // Players with no baseline are skipped, and so is a jump from 0 to positive
                // health, so joining or respawning does not count as healing.
                if (last != null && !(last <= 0 && now > 0)) {
                    delta += now - last;
                }
                if (p.isAlive()) {
                    // The pool is capped by the smallest max health among living players, with 20
                    // as the fallback when none is alive.
                    maxHealth = Math.min(maxHealth, p.getMaxHealth());
                }
            }
            if (maxHealth == Float.MAX_VALUE) {
                maxHealth = 20;
            }
            // Clamps the pool to 0..maxHealth.
            shared = Math.max(0, Math.min(maxHealth, shared + delta));

            for (ServerPlayer p : players) {
                if (p.isAlive()) {
                    if (shared <= 0) {
                        // A pool of 0 kills every living sharing player.
                        Compat.kill(p);
                    } else if (Math.abs(p.getHealth() - shared) > 0.001F) {
                        p.setHealth(shared);
                    }
                }
                // Records health after the sync as the next baseline, so this tick's own setHealth
                // calls are not counted as change next tick.
                seen.put(p.getUUID(), p.isDeadOrDying() ? 0 : p.getHealth());
            }

            if (shared <= 0) {
                shared = Float.NaN; // everyone is down, next life deals a fresh shared pool
                seen.clear();
            }
        }

        @Override
        public void stop(ChallengeManager m) {
            // Resets the pool so a later run starts from current health.
            seen.clear();
            shared = Float.NaN;
        }
    }

    // =========================================================================================
    // 16. ONLY HAVE ONE HEART
    // =========================================================================================
    static final class OneHeart extends Challenge {
        OneHeart() {
            super("one_heart", "You Only Have One Heart", "One Heart",
                    "everyone has a single heart. Good luck.", ChatFormatting.DARK_RED, 0, 0);
        }

        @Override
        public void tick(ChallengeManager m) {
            // Re-applied every 10 ticks to everyone in m.allPlayers(), so players appearing
            // mid-run are covered within half a second.
            if (m.tickCount() % 10 != 0) {
                return;
            }
            for (ServerPlayer p : m.allPlayers()) {
                Compat.setOneHeart(p, true);
            }
        }

        @Override
        public void stop(ChallengeManager m) {
            for (ServerPlayer p : m.allPlayers()) {
                // Reverses the change for everyone online when the challenge stops.
                Compat.setOneHeart(p, false);
            }
        }
    }

    // =========================================================================================
    // 17. EVERY MINUTE YOU GET FASTER
    // =========================================================================================
    static final class SpeedUp extends Challenge {
        /**
         * Number of intervals elapsed, capped at 10; reset in start.
         */
        private int level;
        /**
         * Speed effect found in the pool, cached after the first successful lookup.
         */
        private Compat.Effect speed;

        SpeedUp() {
            super("speed_up", "Every Minute You Get Faster", "Speed Up",
                    "you gain one level of Speed every 60 seconds (up to X)", ChatFormatting.AQUA, 60, 0);
        }

        @Override
        public void start(ChallengeManager m) {
            level = 0;
        }

        @Override
        public void onInterval(ChallengeManager m) {
            // Stops rising at 10; later intervals do nothing.
            if (level < 10) {
                level++;
                for (ServerPlayer p : m.allPlayers()) {
                    Compat.title(p, Component.literal("SPEED " + roman(level))
                                    .withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD),
                            Component.literal("You got faster!").withStyle(ChatFormatting.GRAY), 5, 30, 10);
                }
            }
        }

        @Override
        public void tick(ChallengeManager m) {
            // No effect before the first interval; afterwards it is refreshed once a second.
            if (level <= 0 || m.tickCount() % 20 != 0) {
                return;
            }
            if (speed == null) {
                // Scans the whole list; if no speed entry exists, speed stays null and the lookup
                // is retried next time.
                for (Compat.Effect e : m.pools().effects) {
                    if (e.id().equals("minecraft:speed")) {
                        speed = e;
                    }
                }
                if (speed == null) {
                    return;
                }
            }
            for (ServerPlayer p : m.players()) {
                // Amplifier is level - 1, so level 1 gives Speed I. It lasts 60 ticks and is
                // renewed every 20, so it holds steadily while the run lasts.
                p.addEffect(speed.instance(60, level - 1, false));
            }
        }
    }

    // =========================================================================================
    // 18. EVERY ITEM YOU PICK UP IS RANDOM
    // =========================================================================================
    static final class RandomPickup extends Challenge {
        /**
         * Marker put on rerolled item entities so they are not changed again.
         */
        static final String TAG = "alrelio.randomized";

        RandomPickup() {
            super("random_pickup", "Every Item You Pick Up Is Random", "Random Pickups",
                    "items transform into something random when you pick them up",
                    ChatFormatting.GREEN, 0, 0);
        }

        @Override
        public void onItemTouch(ChallengeManager m, ItemEntity item, ServerPlayer player) {
            // Items still under a pickup delay, or already tagged, are left as they are.
            if (item.hasPickUpDelay() || Compat.hasTag(item, TAG)) {
                return;
            }
            ItemStack old = item.getItem();
            if (old.isEmpty()) {
                return;
            }
            ItemStack fresh = m.pools().randomItem(m.random);
            // Keeps the old count but within the new item's stack limit and at least 1. E.g. 64
            // dirt becoming ender pearls gives 16, and 5 of anything becoming a sword gives 1.
            fresh.setCount(Math.max(1, Math.min(old.getCount(), fresh.getMaxStackSize())));
            item.setItem(fresh);
            Compat.addTag(item, TAG); // so the same item is not rerolled forever
        }
    }

    // =========================================================================================
    // 19. EXPLOSIVE BLOCKS (10%)
    // =========================================================================================
    static final class ExplosiveBlocks extends Challenge {
        ExplosiveBlocks() {
            super("explosive_blocks", "Any Block Can Be TNT", "Explosive Blocks",
                    "every block you mine has a 10% chance to turn into lit TNT", ChatFormatting.RED, 0, 0);
        }

        @Override
        public void onBlockBroken(ChallengeManager m, ServerPlayer player, BlockPos pos, BlockState state) {
            // nextInt(10) is 0 one time in ten; the other nine breaks do nothing.
            if (m.random.nextInt(10) != 0) {
                return;
            }
            ServerLevel level = Compat.level(player);
            // Placed at the centre of the broken block's position, with no owner.
            PrimedTnt tnt = new PrimedTnt(level, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, null);
            // A 30-tick fuse, 1.5 seconds, gives the player time to run.
            tnt.setFuse(30);
            level.addFreshEntity(tnt);
            Compat.actionBar(player, Component.literal("THAT BLOCK WAS TNT! RUN!")
                    .withStyle(ChatFormatting.RED, ChatFormatting.BOLD));
        }
    }

    // =========================================================================================
    // 20. ANVILS FALL FROM THE SKY
    // =========================================================================================
    static final class AnvilRain extends Challenge {
        AnvilRain() {
            super("anvil_rain", "Anvils Fall From the Sky", "Anvil Rain",
                    "anvils rain down around you every 8 seconds, keep looking up!",
                    ChatFormatting.GRAY, 8, 0);
        }

        @Override
        public void onInterval(ChallengeManager m) {
            for (ServerPlayer p : m.players()) {
                ServerLevel level = Compat.level(p);
                for (int i = 0; i < 3; i++) {
                    // Three tries per player: offset -4..4 horizontally and 16..20 blocks up; a
                    // blocked spot is just skipped.
                    BlockPos pos = around(m, p, 4, 16 + m.random.nextInt(5));
                    if (level.isEmptyBlock(pos)) {
                        // FallingBlockEntity.fall places the falling block in the level itself, so
                        // no addFreshEntity call is needed.
                        FallingBlockEntity anvil = FallingBlockEntity.fall(level, pos,
                                Blocks.ANVIL.defaultBlockState());
                        // Deals 2 damage per block fallen, capped at 40.
                        anvil.setHurtsEntities(2.0F, 40);
                    }
                }
            }
        }
    }

    // =========================================================================================
    // 21. EVERY 30 SECONDS YOU GET A RANDOM EFFECT
    // =========================================================================================
    static final class RandomEffect extends Challenge {
        RandomEffect() {
            super("random_effect", "Random Potion Effect Every 30 Seconds", "Random Effect",
                    "every 30 seconds you get a random effect (good... or very bad)",
                    ChatFormatting.LIGHT_PURPLE, 30, 0);
        }

        @Override
        public void onInterval(ChallengeManager m) {
            for (ServerPlayer p : m.players()) {
                Compat.Effect effect = m.pools().randomEffect(m.random);
                int amp = m.random.nextInt(3);
                // Lasts 500 ticks (25 seconds), ending before the next 30-second roll.
                p.addEffect(effect.instance(500, amp, true));
                Compat.actionBar(p, Component.literal("New effect: ").withStyle(ChatFormatting.LIGHT_PURPLE)
                        .append(effectLabel(effect, amp)));
                Compat.sound(p, SoundEvents.BREWING_STAND_BREW, 0.8F, 1.0F);
            }
        }
    }
}
