/*
 * Adds /but to every Commands instance by registering it on that instance's dispatcher once the
 * constructor has finished.
 */
package com.alrelio.mixin;

import com.alrelio.core.ButCommand;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Commands.class)
public abstract class CommandsMixin {

    @Shadow @Final private CommandDispatcher<CommandSourceStack> dispatcher;

    /**
     * At RETURN of <init> the constructor has finished, so the dispatcher field is already
     * assigned when /but is added.
     */
    @Inject(method = "<init>", at = @At("RETURN"))
    private void alrelio$register(CallbackInfo ci) {
        // Every new command tree gets /but, so it survives the server rebuilding its commands.
        ButCommand.register(dispatcher);
    }
}
