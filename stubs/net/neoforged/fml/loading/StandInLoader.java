// Plain stand-in of the Minecraft / NeoForge API: the host's loader, doing the host's part of starting a mod and no more.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterRangeSelectItemModelPropertyEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.RegisterEvent;

/** Finds the mod named in META-INF/neoforge.mods.toml, constructs it on its bus and posts the loading events in the game's order. */
public final class StandInLoader {
    public static String modId;
    public static Object mod;
    public static IEventBus modBus;
    public static final List<Class<?>> SUBSCRIBERS = new ArrayList<>();
    private static boolean loaded;

    private StandInLoader() {}

    public static void main(String[] args) throws Exception {
        load(!Arrays.asList(args).contains("--server"));
        System.out.println("Loaded mod " + modId + " (" + mod.getClass().getName() + ")");
        for (Registry<?> r : BuiltInRegistries.ORDER) System.out.println("  " + r.key().identifier().getPath() + ": " + count(r));
        for (CreativeModeTab tab : mine(BuiltInRegistries.CREATIVE_MODE_TAB))
            System.out.println("  creative tab " + BuiltInRegistries.CREATIVE_MODE_TAB.getKey(tab) + ": " + tab.getDisplayItems().size() + " items");
        System.out.println("  subscribers: " + SUBSCRIBERS.size());
        for (Class<?> c : SUBSCRIBERS) System.out.println("    " + c.getName());
    }

    /** Loads the mod once per JVM; a client is loaded with it when asked the first time. */
    public static synchronized void load(boolean client) throws Exception {
        if (loaded) return;
        loaded = true;
        URL toml = StandInLoader.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        if (toml == null) throw new IllegalStateException("No META-INF/neoforge.mods.toml on the class path");
        modId = Files.readAllLines(Path.of(toml.toURI())).stream().map(String::trim).filter(l -> l.startsWith("modId"))
                .map(l -> l.substring(l.indexOf('"') + 1, l.lastIndexOf('"'))).findFirst().orElseThrow();
        List<Class<?>> classes = classes(Path.of(toml.toURI()).getParent().getParent());
        // The game's own entries are registered before any mod's.
        for (Class<?> c : List.of(Blocks.class, Items.class)) Class.forName(c.getName(), true, c.getClassLoader());
        if (client) Minecraft.load();
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        modBus = BusBuilder.builder().build();
        Class<?> modClass = classes.stream().filter(c -> c.isAnnotationPresent(Mod.class) && c.getAnnotation(Mod.class).value().equals(modId))
                .findFirst().orElseThrow(() -> new IllegalStateException("No @Mod(\"" + modId + "\") class"));
        mod = modClass.getConstructor(IEventBus.class).newInstance(modBus);
        for (Class<?> c : classes) {
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (sub == null || !sub.modid().equals(modId)) continue;
            // Only a subscriber limited to exactly CLIENT is skipped, and only when no client is
            // loaded. One limited to DEDICATED_SERVER is still registered with a client, unlike
            // NeoForge, which registers a subscriber only in the dists it names.
            if (!client && Arrays.asList(sub.value()).equals(List.of(Dist.CLIENT))) continue;
            boolean modEvents = Arrays.stream(c.getDeclaredMethods()).filter(m -> m.isAnnotationPresent(SubscribeEvent.class))
                    .anyMatch(m -> IModBusEvent.class.isAssignableFrom(m.getParameterTypes()[0]));
            (modEvents ? modBus : NeoForge.EVENT_BUS).register(c);
            SUBSCRIBERS.add(c);
        }
        for (Registry<?> r : BuiltInRegistries.ORDER) modBus.post(new RegisterEvent(r));
        modBus.post(new RegisterCapabilitiesEvent());
        if (client) {
            modBus.post(new RegisterMenuScreensEvent());
            modBus.post(new EntityRenderersEvent.RegisterRenderers());
            modBus.post(new RegisterRangeSelectItemModelPropertyEvent());
        }
    }

    /** The entries of a registry that belong to the mod. */
    public static <T> List<T> mine(Registry<T> registry) {
        return registry.values().stream().filter(v -> registry.getKey(v).getNamespace().equals(modId)).toList();
    }

    public static int count(Registry<?> registry) { return mine(registry).size(); }

    private static List<Class<?>> classes(Path root) throws IOException, ClassNotFoundException {
        List<Class<?>> out = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                String name = root.relativize(p).toString().replace(p.getFileSystem().getSeparator(), ".").replaceAll("\\.class$", "");
                if (name.startsWith("net.minecraft.") || name.startsWith("com.mojang.") || name.startsWith("net.neoforged.")) continue;
                Class<?> c = Class.forName(name, false, StandInLoader.class.getClassLoader());
                out.add(c);
            }
        }
        return out;
    }
}
