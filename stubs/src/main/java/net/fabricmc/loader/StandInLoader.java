// Stand-in for the Fabric loader: a java agent that weaves mixins with the real Mixin library.
package net.fabricmc.loader;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.api.ModInitializer;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Reads every {@code fabric.mod.json} on the class path: adds its "mixins" configs, weaves the
 * game's classes ({@code net/minecraft/}) as they load, and calls its "main" entrypoints once.
 */
public final class StandInLoader implements ClassFileTransformer {
    private static boolean entrypointsRun;
    private final IMixinTransformer mixins;

    private StandInLoader(IMixinTransformer mixins) {
        this.mixins = mixins;
    }

    /** Agent entry: runs before the game's main, so no game class loads unwoven. */
    public static void premain(String args, Instrumentation inst) throws ReflectiveOperationException {
        MixinBootstrap.init();
        // Fixed to the server side; Fabric picks the side the game runs as.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.SERVER);
        // Each entry must be a plain string; Fabric also accepts objects naming a config and
        // environment.
        mods().forEach(mod -> array(mod, "mixins").forEach(c -> Mixins.addConfiguration(c.getAsString())));
        // Mixin starts in PREINIT while configs belong to DEFAULT; left there, it weaves nothing
        // and says nothing. gotoPhase is package-private.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        inst.addTransformer(new StandInLoader(StandInMixinService.factory.createTransformer()));
    }

    @Override
    public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain,
                            byte[] bytes) {
        // Only game classes are woven; Fabric applies mixins to any class a config targets.
        if (name == null || !name.startsWith("net/minecraft/")) {
            return null;
        }
        try {
            String dotted = name.replace('/', '.');
            return mixins.transformClassBytes(dotted, dotted, bytes);
        } catch (Throwable t) {
            // The JVM would drop this error and load the class unwoven: stop the run. Straight to
            // stderr, as a test runner's System.err may never flush before the halt.
            PrintStream err = new PrintStream(new FileOutputStream(FileDescriptor.err), true);
            err.println("[StandInLoader] Failed to weave " + name + ", stopping");
            t.printStackTrace(err);
            Runtime.getRuntime().halt(1);
            return null;
        }
    }

    /** Calls each "main" entrypoint's {@link ModInitializer#onInitialize()}; later calls do nothing. */
    public static synchronized void runMainEntrypoints() {
        if (entrypointsRun) {
            return;
        }
        entrypointsRun = true;
        for (JsonObject mod : mods()) {
            JsonObject entrypoints = mod.has("entrypoints") ? mod.getAsJsonObject("entrypoints") : new JsonObject();
            for (JsonElement main : array(entrypoints, "main")) {
                try {
                    ((ModInitializer) Class.forName(main.getAsString()).getDeclaredConstructor().newInstance())
                            .onInitialize();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot start entrypoint " + main, e);
                }
            }
        }
    }

    private static List<JsonObject> mods() {
        List<JsonObject> mods = new ArrayList<>();
        try {
            for (URL url : Collections.list(ClassLoader.getSystemResources("fabric.mod.json"))) {
                try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    mods.add(new JsonParser().parse(in).getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return mods;
    }

    private static JsonArray array(JsonObject object, String key) {
        return object.has(key) ? object.getAsJsonArray(key) : new JsonArray();
    }
}
