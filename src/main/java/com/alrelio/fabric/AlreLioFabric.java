/*
 * Starts the shared mod code on load, passing the loader name.
 */
package com.alrelio.fabric;

import com.alrelio.AlreLio;

import net.fabricmc.api.ModInitializer;

public class AlreLioFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        AlreLio.init("Fabric");
    }
}
