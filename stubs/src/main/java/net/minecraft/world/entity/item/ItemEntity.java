// Stand-in for Minecraft's ItemEntity: an item stack lying in the world.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A dropped item; players within reach pick it up once its pickup delay is over. */
public class ItemEntity extends Entity {
    private ItemStack stack;
    private int pickupDelay;

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        super(EntityTypes.ITEM, level);
        setPos(x, y, z);
        this.stack = stack;
    }

    public ItemStack getItem() {
        return stack;
    }

    public void setItem(ItemStack stack) {
        this.stack = stack;
    }

    public void setNoPickUpDelay() {
        pickupDelay = 0;
    }

    /** Half a second before anyone can pick the item up. */
    public void setDefaultPickUpDelay() {
        pickupDelay = 10;
    }

    public boolean hasPickUpDelay() {
        return pickupDelay > 0;
    }

    /** Counts the pickup delay down and lets every live, non-spectator player within 1 block touch it. */
    @Override
    public void tick() {
        // No despawn age here; the game removes items after five minutes.
        if (stack.isEmpty()) {
            discard();
            return;
        }
        if (pickupDelay > 0) {
            pickupDelay--;
        }
        for (Player p : level.getEntitiesOfClass(Player.class, getBoundingBox().inflate(1),
                p -> p.isAlive() && !p.isSpectator())) {
            if (!isRemoved()) {
                playerTouch(p);
            }
        }
    }

    /** A player touches the item: without pickup delay it goes into their inventory as far as it fits. */
    public void playerTouch(Player player) {
        // No pickup animation or sound here, unlike the game.
        if (pickupDelay == 0) {
            player.getInventory().add(stack);
            if (stack.isEmpty()) {
                discard();
            }
        }
    }
}
