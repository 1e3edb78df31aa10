package com.alrelio.core;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * One "Minecraft but..." challenge.
 *
 * <p>A challenge acts through one or more of the hooks below. Every hook
 * receives the {@link ChallengeManager}; the default implementations do nothing.
 */
public abstract class Challenge {

	/** Command suffix used in {@code /but <id>}. */
	public final String id;
	/** Display title. */
	public final String title;
	/** Short button label. */
	public final String shortName;
	/** One sentence describing what happens. */
	public final String description;
	/** Color used in the menu. */
	public final ChatFormatting color;
	/** Default timer interval in seconds (0 means "no interval behaviour"). */
	public final int intervalSeconds;
	/** Seconds of warning before an {@link #onInterval}. */
	public final int warnSeconds;

	/**
	 * Fields are final and set only here, so a challenge's id, texts, color and timings never
	 * change after construction.
	 */
	protected Challenge(String id, String title, String shortName, String description,
	                    ChatFormatting color, int intervalSeconds, int warnSeconds) {
		this.id = id;
		this.title = title;
		this.shortName = shortName;
		this.description = description;
		this.color = color;
		this.intervalSeconds = intervalSeconds;
		this.warnSeconds = warnSeconds;
	}


	/** Called when the challenge is started. */
	public void start(ChallengeManager m) {}

	/** Called when the challenge is stopped. */
	public void stop(ChallengeManager m) {}

	/** Called periodically while running. */
	public void tick(ChallengeManager m) {}


	/** Fired when the interval elapsed while running. */
	public void onInterval(ChallengeManager m) {}

	// ---------------------------------------------------------------- event hooks

	/**
	 * Called when a block finished breaking. Rewrite the drops by returning a new
	 * list, or return {@code null} to keep the drops unchanged.
	 */
	public List<ItemStack> modifyBlockDrops(ChallengeManager m, BlockState state, ServerLevel level,
	                                        BlockPos pos, Entity breaker, List<ItemStack> drops) {
		// Null here, rather than the given list, is the signal to keep the drops as they are; an
		// empty list would instead clear them.
		return null;
	}

	/** Fired after a block was broken. */
	public void onBlockBroken(ChallengeManager m, ServerPlayer player, BlockPos pos, BlockState state) {}

	/** Fired when a living entity took damage. */
	public void onLivingHurt(ChallengeManager m, LivingEntity victim, DamageSource source, float amount) {}

	/** Fired when a living entity died. */
	public void onLivingDeath(ChallengeManager m, LivingEntity entity, DamageSource source) {}

	/** Fired when a player jumps. */
	public void onPlayerJump(ChallengeManager m, ServerPlayer player) {}

	/** Fired when an item entity touches a player. */
	public void onItemTouch(ChallengeManager m, ItemEntity item, ServerPlayer player) {}
}
