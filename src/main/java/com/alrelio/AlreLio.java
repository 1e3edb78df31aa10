package com.alrelio;

import com.alrelio.core.Challenges;
import com.mojang.logging.LogUtils;

import org.slf4j.Logger;

/**
 * Common constants of the mod.
 */
public final class AlreLio {

    public static final String MOD_ID = "alrelio";
    public static final String NAME = "AlreLio";
    public static final Logger LOGGER = LogUtils.getLogger();

    private AlreLio() {}

    /** Logs the startup message for the given loader. */
    public static void init(String loader) {
        // Challenges.all() is read here, so the challenge registry is built by the time the first
        // loader calls init.
        LOGGER.info("[{}] Loaded on {} with {} challenges. Type /but in game!",
                NAME, loader, Challenges.all().size());
    }
}
