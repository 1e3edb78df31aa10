/*
 * Registers the /but command tree and an /alrelio alias with Brigadier, and sends each subcommand
 * to the ChallengeManager for the command source's server. The tab-completion providers build
 * their lists at call time from Challenges.all(), the running manager's active challenges and the
 * Difficulty values. The menu draws each challenge as a clickable button whose click command comes
 * back into this same tree, so clicking a name runs toggle through its /but <id> literal. Handlers
 * return 1 on success, or 0 after sending a failure message. Access is checked by allowed on both
 * the root and the alias.
 */
package com.alrelio.core;

import com.alrelio.AlreLio;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * The {@code /but} command family: the in-game entry point of the mod.
 *
 * <p>The {@code /but} menu renders as clickable components (hover tooltips and
 * click actions), so in-game you only type {@code /but} and click.
 */
public final class ButCommand {

    /** Suggests every challenge id for {@code /but start <challenge>}. */
    private static final SuggestionProvider<CommandSourceStack> CHALLENGES = (ctx, builder) -> {
        // A new list is built on every completion request, so the suggestions always match the
        // current Challenges.all().
        List<String> ids = new ArrayList<>();
        for (Challenge c : Challenges.all()) ids.add(c.id);
        return SharedSuggestionProvider.suggest(ids, builder);
    };

    /** Suggests running challenges (or "all") for {@code /but stop <challenge>}. */
    private static final SuggestionProvider<CommandSourceStack> STOPPABLE = (ctx, builder) -> {
        // "all" is always offered first, even when nothing is running.
        List<String> ids = new ArrayList<>();
        ids.add("all");
        // current() can return null, for example when no manager exists yet; then only "all" is
        // suggested.
        ChallengeManager m = ChallengeManager.current();
        if (m != null) {
            for (ChallengeManager.Active a : m.activeChallenges()) ids.add(a.challenge.id);
        }
        return SharedSuggestionProvider.suggest(ids, builder);
    };

    /**
     * Suggests each Difficulty id() in declaration order; these are the strings that
     * Difficulty.byId in difficulty is given to resolve.
     */
    private static final SuggestionProvider<CommandSourceStack> DIFFICULTIES = (ctx, builder) -> {
        List<String> ids = new ArrayList<>();
        for (ChallengeManager.Difficulty d : ChallengeManager.Difficulty.values()) ids.add(d.id());
        return SharedSuggestionProvider.suggest(ids, builder);
    };

    private ButCommand() {}

    /**
     * Privilege check. On a dedicated server only operators may use /but.
     * On an integrated (singleplayer) server, or when no server is known, it is allowed.
     */
    static boolean allowed(CommandSourceStack source) {
        // The source may have no server attached, so the check falls back to
        // Hooks.currentServer().
        MinecraftServer server = source.getServer();
        if (server == null) server = Hooks.currentServer();
        // Checks run in order: an unknown server allows, an integrated server allows, and a
        // dedicated server needs Compat.isOp. Example: a non-op player on a dedicated server gets
        // false.
        return server == null || !server.isDedicatedServer() || Compat.isOp(source);
    }

    private static ChallengeManager manager(CommandSourceStack source) {
        // Unlike allowed, this passes source.getServer() directly with no fallback.
        return ChallengeManager.forServer(source.getServer());
    }

    /** Registers the whole command tree on the given dispatcher. */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {

        // The requires on the root gates every child node; selftest adds its own Compat::isOp
        // check, so it needs op even in singleplayer.
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("but")
                .requires(ButCommand::allowed)
                .executes(ctx -> menu(ctx.getSource()))
                .then(Commands.literal("menu").executes(ctx -> menu(ctx.getSource())))
                .then(Commands.literal("list").executes(ctx -> menu(ctx.getSource())))
                .then(Commands.literal("start")
                        .then(Commands.argument("challenge", StringArgumentType.word())
                                .suggests(CHALLENGES)
                                .executes(ctx -> start(ctx.getSource(),
                                        StringArgumentType.getString(ctx, "challenge")))))
                .then(Commands.literal("stop")
                        .executes(ctx -> stopAll(ctx.getSource()))
                        .then(Commands.argument("challenge", StringArgumentType.word())
                                .suggests(STOPPABLE)
                                .executes(ctx -> stop(ctx.getSource(),
                                        StringArgumentType.getString(ctx, "challenge")))))
                .then(Commands.literal("random").executes(ctx -> random(ctx.getSource())))
                .then(Commands.literal("chaos").executes(ctx -> chaos(ctx.getSource())))
                .then(Commands.literal("timer").executes(ctx -> timer(ctx.getSource())))
                .then(Commands.literal("difficulty")
                        .executes(ctx -> cycleDifficulty(ctx.getSource()))
                        .then(Commands.argument("level", StringArgumentType.word())
                                .suggests(DIFFICULTIES)
                                .executes(ctx -> difficulty(ctx.getSource(),
                                        StringArgumentType.getString(ctx, "level")))))
                .then(Commands.literal("selftest")
                        .requires(Compat::isOp)
                        .executes(ctx -> SelfTest.run(ctx.getSource())));

        // Direct per-challenge toggles: /but <id>
        for (Challenge c : Challenges.all()) {
            // Each lambda captures its own Challenge c, so every literal toggles exactly that
            // challenge.
            root.then(Commands.literal(c.id).executes(ctx -> toggle(ctx.getSource(), c)));
        }

        // The alias redirects to the registered node, so "/alrelio start x" resolves like "/but
        // start x"; its own executes covers the bare alias.
        LiteralCommandNode<CommandSourceStack> node = dispatcher.register(root);
        // The alias checks allowed again and redirects to the registered root node. Without its
        // own executes, a bare /alrelio would have nothing to run.
        dispatcher.register(Commands.literal("alrelio").requires(ButCommand::allowed)
                .executes(ctx -> menu(ctx.getSource()))
                .redirect(node));
    }

    // ------------------------------------------------------------------ menu

    private static int menu(CommandSourceStack source) {
        // The manager is fetched before anything is drawn, because every entry and the chaos and
        // difficulty buttons read its current state.
        ChallengeManager m = manager(source);
        // Player sources get each line through sendSystemMessage; other sources, such as the
        // console, fall back to sendSuccess without broadcasting to ops.
        ServerPlayer player = source.getPlayer();
        Consumer<Component> out = player != null ? player::sendSystemMessage
                : c -> source.sendSuccess(() -> c, false);

        out.accept(Component.literal("━━━━━━━━ ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("MINECRAFT BUT...")
                        .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD))
                .append(Component.literal(" ━━━━━━━━").withStyle(ChatFormatting.DARK_GRAY)));
        out.accept(Component.literal("Click a challenge to toggle it (hover for details). "
                        + "Stack as many as you dare!")
                .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));

        // Two challenges per line keeps the menu compact.
        List<Challenge> all = Challenges.all();
        // Steps two at a time. With 5 challenges, i takes 0, 2 and 4, which gives the lines (0,1),
        // (2,3) and (4) alone.
        for (int i = 0; i < all.size(); i += 2) {
            MutableComponent line = entry(m, all.get(i));
            // The bounds check stops the last line of an odd-sized list from reading past the end.
            if (i + 1 < all.size()) line.append(Component.literal("   ")).append(entry(m, all.get(i + 1)));
            out.accept(line);
        }

        // Each button's click runs the matching /but subcommand. The chaos label shows ON when
        // chaos is active, and the difficulty label uses the upper-cased id and the difficulty's
        // own color.
        out.accept(ChallengeManager.button("[⚄ RANDOM]", ChatFormatting.GOLD,
                        "/but random", "Spin the roulette: a random challenge starts")
                .append(Component.literal(" "))
                .append(ChallengeManager.button(m.chaos() ? "[⚡ CHAOS: ON]" : "[⚡ CHAOS]",
                        ChatFormatting.LIGHT_PURPLE, "/but chaos",
                        "Chaos mode: a new random challenge every 3 minutes"))
                .append(Component.literal(" "))
                .append(ChallengeManager.button("[⌚ TIMER]", ChatFormatting.WHITE, "/but timer",
                        "Toggle an on-screen stopwatch (great for videos)"))
                .append(Component.literal(" "))
                .append(ChallengeManager.button("[" + m.difficulty().id().toUpperCase(Locale.ROOT) + "]",
                        m.difficulty().color, "/but difficulty",
                        "Difficulty: changes every challenge timer. Click to cycle"))
                .append(Component.literal(" "))
                .append(ChallengeManager.button("[■ STOP ALL]", ChatFormatting.RED,
                        "/but stop", "Stop every challenge")));
        return 1;
    }

    /** One menu cell: toggle button plus the challenge name (hoverable). */
    private static MutableComponent entry(ChallengeManager m, Challenge c) {
        // The hover text is built once and shared by both buttons, so the marker and the name show
        // the same tooltip.
        boolean on = m.isActive(c);
        // The timer line appears only when intervalSeconds > 0, and it shows the base value marked
        // "normal", since difficulty changes the real timer.
        String hover = c.title + "\n" + c.description
                + (c.intervalSeconds > 0 ? "\nTimer: " + c.intervalSeconds + "s (normal)" : "")
                + "\n\n" + (on ? "Click to STOP" : "Click to START")
                + "\nCommand: /but " + c.id;
        // An active challenge shows a red stop marker and a white name; an inactive one shows a
        // green play marker and its own color.
        return ChallengeManager.button(on ? "■ " : "▶ ",
                        on ? ChatFormatting.RED : ChatFormatting.GREEN, "/but " + c.id, hover)
                .append(ChallengeManager.button(c.shortName,
                        on ? ChatFormatting.WHITE : c.color, "/but " + c.id, hover));
    }

    // --------------------------------------------------------------- actions

    private static int toggle(CommandSourceStack source, Challenge c) {
        ChallengeManager m = manager(source);
        // Chooses the action from isActive, so repeating /but <id> flips the challenge on and off.
        if (m.isActive(c)) m.stop(c, true);
        else m.start(c, true);
        return 1;
    }

    private static int start(CommandSourceStack source, String id) {
        // byId returns null for an id it doesn't know; that path reports failure and returns 0.
        Challenge c = Challenges.byId(id);
        if (c == null) {
            source.sendFailure(Component.literal("Unknown challenge '" + id + "'. Type /but to see the list."));
            return 0;
        }
        // A false result from start is reported as "already running".
        if (!manager(source).start(c, true)) {
            source.sendFailure(Component.literal(c.title + " is already running."));
            return 0;
        }
        return 1;
    }

    private static int stop(CommandSourceStack source, String id) {
        // "all" is matched without regard to case, before any challenge lookup.
        if (id.equalsIgnoreCase("all")) return stopAll(source);
        Challenge c = Challenges.byId(id);
        // An unknown id and a known challenge that is not running both end in the same failure
        // message.
        if (c != null && manager(source).stop(c, true)) return 1;
        source.sendFailure(Component.literal("'" + id + "' is not running."));
        return 0;
    }

    private static int stopAll(CommandSourceStack source) {
        int n = manager(source).stopAll(true);
        source.sendSuccess(() -> Component.literal("Stopped " + n + " challenge(s).")
                .withStyle(ChatFormatting.GRAY), false);
        // Returns at least 1, so stopping zero challenges still counts as success. Example: n = 0
        // prints "Stopped 0 challenge(s)." and returns 1.
        return Math.max(1, n);
    }

    private static int random(CommandSourceStack source) {
        // One failure message covers both cases in which spin returns false.
        if (!manager(source).spin(false)) {
            source.sendFailure(Component.literal("The roulette is already spinning (or every "
                    + "challenge is active!)."));
            return 0;
        }
        return 1;
    }

    private static int chaos(CommandSourceStack source) {
        ChallengeManager m = manager(source);
        // Flips chaos with no chat reply here, unlike timer.
        m.setChaos(!m.chaos());
        return 1;
    }

    private static int timer(CommandSourceStack source) {
        ChallengeManager m = manager(source);
        m.setTimer(!m.timer());
        // The message reads m.timer() after the change, so it shows the new state.
        source.sendSuccess(() -> Component.literal("Stopwatch " + (m.timer() ? "started" : "stopped") + ".")
                .withStyle(ChatFormatting.GRAY), false);
        return 1;
    }

    private static int cycleDifficulty(CommandSourceStack source) {
        ChallengeManager m = manager(source);
        // With no argument, moves on to the next difficulty through Difficulty.next().
        m.setDifficulty(m.difficulty().next());
        return 1;
    }

    private static int difficulty(CommandSourceStack source, String id) {
        ChallengeManager.Difficulty d = ChallengeManager.Difficulty.byId(id);
        // An unrecognised level leaves the difficulty unchanged and lists the accepted names.
        if (d == null) {
            source.sendFailure(Component.literal("Difficulty must be easy, normal, hard or insane."));
            return 0;
        }
        manager(source).setDifficulty(d);
        return 1;
    }

    /** Server-side log line used by the core. */
    static void log(String message) {
        // Adds a fixed prefix so core messages can be found in the server log.
        AlreLio.LOGGER.info("[AlreLio] {}", message);
    }
}
