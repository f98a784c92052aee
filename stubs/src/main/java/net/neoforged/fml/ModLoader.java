// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.neoforged.fml;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.Bootstrap;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * The stand-in of FML's loading, once per JVM: finds the mods declared in META-INF/neoforge.mods.toml on
 * the classpath, constructs their {@link Mod} classes of the side (constructor parameters by type:
 * IEventBus = the mod's bus, ModContainer, Dist), registers their {@link EventBusSubscriber} classes' static
 * handlers on NeoForge.EVENT_BUS, then posts on each mod bus: RegisterEvent for each registry,
 * FMLCommonSetupEvent, RegisterPayloadHandlersEvent and, for the client, EntityRenderersEvent.RegisterRenderers,
 * RegisterMenuScreensEvent and FMLClientSetupEvent.
 */
public final class ModLoader {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final Map<String, ModContainer> CONTAINERS = new LinkedHashMap<>();
    private static Dist dist;

    private ModLoader() {
    }

    /** Loads the mods for the given side; later calls do nothing. */
    public static synchronized void load(Dist side) {
        if (dist != null) {
            return;
        }
        dist = side;
        Bootstrap.bootStrap();
        ClassLoader loader = ModLoader.class.getClassLoader();
        Map<String, List<Class<?>>> modClasses = new LinkedHashMap<>();
        Map<String, List<Class<?>>> subscribers = new LinkedHashMap<>();
        try {
            // Mods keep the order in which the class loader lists the mods.toml files, and that
            // order drives construction and every event below; FML sorts mods by their declared
            // dependencies instead.
            for (URL url : Collections.list(loader.getResources(MODS_TOML))) {
                List<String> ids = modIds(url);
                for (String id : ids) {
                    IEventBus bus = BusBuilder.builder().markerType(IModBusEvent.class).checkTypesOnDispatch().build();
                    if (CONTAINERS.put(id, new ModContainer(id, bus)) != null) {
                        throw new IllegalStateException("Mod " + id + " is declared twice");
                    }
                    modClasses.put(id, new ArrayList<>());
                    subscribers.put(id, new ArrayList<>());
                }
                // Each class is loaded, though not initialised, to read its annotations; FML finds
                // the annotations in a bytecode scan without loading the classes.
                for (Class<?> cls : classesUnder(url, loader)) {
                    Mod mod = cls.getAnnotation(Mod.class);
                    EventBusSubscriber sub = cls.getAnnotation(EventBusSubscriber.class);
                    if (mod != null && Arrays.asList(mod.dist()).contains(side)) {
                        if (!ids.contains(mod.value())) {
                            throw new IllegalStateException(cls.getName() + " names mod " + mod.value() + ", not in " + url);
                        }
                        modClasses.get(mod.value()).add(cls);
                    }
                    if (sub != null && Arrays.asList(sub.value()).contains(side) && !ids.isEmpty()) {
                        String id = sub.modid().isEmpty() ? ids.get(0) : sub.modid();
                        if (!subscribers.containsKey(id)) {
                            throw new IllegalStateException(cls.getName() + " subscribes for unknown mod " + id);
                        }
                        subscribers.get(id).add(cls);
                    }
                }
            }
        } catch (IOException ex) {
            throw new IllegalStateException("Cannot read the mods on the classpath", ex);
        }
        for (Map.Entry<String, ModContainer> e : CONTAINERS.entrySet()) {
            List<Class<?>> classes = modClasses.get(e.getKey());
            // classes for both sides first, then side-only ones
            classes.sort(Comparator.comparingInt(c -> c.getAnnotation(Mod.class).dist().length == 2 ? 0 : 1));
            for (Class<?> cls : classes) {
                construct(cls, e.getValue(), side);
            }
            for (Class<?> cls : subscribers.get(e.getKey())) {
                // Every subscriber goes on NeoForge.EVENT_BUS, as the annotation here has no bus
                // attribute; NeoForge's annotation can name the mod bus instead.
                NeoForge.EVENT_BUS.register(cls);
            }
        }
        List<Registry<?>> registries = new ArrayList<>();
        BuiltInRegistries.REGISTRY.forEach(registries::add);
        if (!registries.contains(NeoForgeRegistries.ATTACHMENT_TYPES)) {
            registries.add(NeoForgeRegistries.ATTACHMENT_TYPES);
        }
        // Each event is posted on the calling thread, mod after mod; FML runs FMLCommonSetupEvent
        // and FMLClientSetupEvent in parallel across mods and also posts events this loader never
        // posts, such as NewRegistryEvent, InterModEnqueueEvent and FMLLoadCompleteEvent.
        for (Registry<?> registry : registries) {
            postAll(() -> new RegisterEvent(registry.key(), registry));
        }
        postAll(FMLCommonSetupEvent::new);
        postAll(RegisterPayloadHandlersEvent::new);
        if (side == Dist.CLIENT) {
            postAll(EntityRenderersEvent.RegisterRenderers::new);
            postAll(RegisterMenuScreensEvent::new);
            postAll(FMLClientSetupEvent::new);
        }
    }

    /** The side loaded, or null before load. */
    public static synchronized Dist getDist() {
        return dist;
    }

    /** The container of a loaded mod, or null. */
    public static synchronized ModContainer getModContainer(String modId) {
        return CONTAINERS.get(modId);
    }

    private static void postAll(Supplier<? extends Event> event) {
        for (ModContainer container : CONTAINERS.values()) {
            container.getEventBus().post(event.get());
        }
    }

    private static void construct(Class<?> cls, ModContainer container, Dist side) {
        Constructor<?>[] ctors = cls.getConstructors();
        if (ctors.length != 1) {
            throw new IllegalStateException(cls.getName() + " must have exactly one public constructor");
        }
        Class<?>[] types = ctors[0].getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            if (types[i] == IEventBus.class) {
                args[i] = container.getEventBus();
            } else if (types[i] == ModContainer.class) {
                args[i] = container;
            } else if (types[i] == Dist.class) {
                args[i] = side;
            } else {
                throw new IllegalStateException(cls.getName() + ": cannot inject a " + types[i].getName());
            }
        }
        try {
            ctors[0].newInstance(args);
        } catch (InvocationTargetException ex) {
            throw new IllegalStateException("Failed to construct " + cls.getName(), ex.getCause());
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("Failed to construct " + cls.getName(), ex);
        }
    }

    private static List<String> modIds(URL url) throws IOException {
        List<String> ids = new ArrayList<>();
        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            List<UnmodifiableConfig> mods = TomlFormat.instance().createParser().parse(reader).get("mods");
            for (UnmodifiableConfig mod : mods == null ? List.<UnmodifiableConfig>of() : mods) {
                ids.add(String.valueOf(mod.<Object>get("modId")));
            }
        }
        return ids;
    }

    /** The classes (not initialised) of the classpath root, folder or jar, that holds the mods.toml at url. */
    private static List<Class<?>> classesUnder(URL url, ClassLoader loader) throws IOException {
        String spec = url.toString();
        boolean jar = spec.startsWith("jar:");
        URI root = URI.create(jar ? spec.substring(4, spec.indexOf("!/")) : spec.substring(0, spec.length() - MODS_TOML.length()));
        List<String> names;
        try (FileSystem fs = jar ? FileSystems.newFileSystem(Path.of(root)) : null) {
            Path base = jar ? fs.getPath("/") : Path.of(root);
            try (Stream<Path> files = Files.walk(base)) {
                names = files.map(p -> base.relativize(p).toString().replace('\\', '/'))
                        .filter(n -> n.endsWith(".class") && !n.endsWith("-info.class")).sorted().toList();
            }
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            try {
                Class<?> cls = Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader);
                cls.getAnnotations();
                classes.add(cls);
            } catch (ClassNotFoundException | LinkageError | RuntimeException ex) {
                // a class that cannot be loaded here (it refers to something absent) is not a mod entry point
            }
        }
        return classes;
    }
}
