// Stand-in for the Fabric loader's ModInitializer: the "main" entrypoint type.
package net.fabricmc.api;

/** A mod's common entrypoint, called once by the loader before the server builds its commands. */
public interface ModInitializer {
    void onInitialize();
}
