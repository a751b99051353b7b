// Stand-in for NeoForge's loader (FML): the loaded mods, found plainly as the host finds them.
package net.neoforged.fml;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforgespi.language.IModFileInfo;
import net.neoforged.neoforgespi.language.IModInfo;
import net.neoforged.neoforgespi.locating.IModFile;
import org.apache.maven.artifact.versioning.ArtifactVersion;
import org.apache.maven.artifact.versioning.DefaultArtifactVersion;
import org.apache.maven.artifact.versioning.InvalidVersionSpecificationException;
import org.apache.maven.artifact.versioning.VersionRange;

/**
 * The loaded mods: the game's own ({@code minecraft}, {@code neoforge}), the mods on the
 * classpath (the mod in development), every jar in the mods folder and every jar nested
 * one level inside one under {@code META-INF/jarjar/}. Found once, on first use.
 */
public final class ModList {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final String JARJAR = "META-INF/jarjar/";
    private static ModList instance;

    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    private ModList() {
        // The game's own two mods get fixed versions and no owning file in this stub, whereas
        // NeoForge reports the versions actually running.
        add("minecraft", "Minecraft", "26.1", null, List.of());
        add("neoforge", "NeoForge", "26.1.0", null, List.of());
        try {
            Enumeration<URL> own = ModList.class.getClassLoader().getResources(MODS_TOML);
            while (own.hasMoreElements()) {
                try (InputStream in = own.nextElement().openStream()) {
                    read(in, null);
                }
            }
        } catch (IOException e) {
            // No mod on the classpath.
        }
        List<Path> jars = List.of();
        try (Stream<Path> files = Files.list(FMLPaths.MODSDIR.get())) {
            jars = files.filter(p -> p.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".jar")).sorted().toList();
        } catch (IOException e) {
            // No mods folder: only the game's own mods.
        }
        for (Path jar : jars) {
            try (ZipFile zip = new ZipFile(jar.toFile())) {
                ZipEntry toml = zip.getEntry(MODS_TOML);
                if (toml != null) {
                    read(zip.getInputStream(toml), jar.getFileName().toString());
                }
                Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    if (entry.getName().startsWith(JARJAR) && entry.getName().endsWith(".jar")) {
                        readNested(new ZipInputStream(zip.getInputStream(entry)),
                                entry.getName().substring(entry.getName().lastIndexOf('/') + 1));
                    }
                }
            } catch (IOException e) {
                // Not a readable jar: the host skips it.
            }
        }
    }

    /** The loaded mods, found on the first call. */
    public static synchronized ModList get() {
        if (instance == null) {
            // This stub builds the list by scanning files on the first call, whereas in NeoForge
            // the loader creates the list during startup and get() only returns it.
            instance = new ModList();
        }
        return instance;
    }

    public void forEachModContainer(BiConsumer<String, ModContainer> action) {
        mods.forEach(action);
    }

    public Optional<ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(mods.get(modId));
    }

    /**
     * Only jars nested one level deep are read here.
     */
    private void readNested(ZipInputStream nested, String fileName) throws IOException {
        for (ZipEntry entry = nested.getNextEntry(); entry != null; entry = nested.getNextEntry()) {
            if (entry.getName().equals(MODS_TOML)) {
                read(nested, fileName);
                return;
            }
        }
    }

    private void read(InputStream in, String fileName) {
        Config toml = new TomlParser().parse(in);
        for (Config mod : toml.<List<Config>>getOrElse("mods", List.of())) {
            String modId = mod.get("modId");
            List<IModInfo.ModVersion> deps = new ArrayList<>();
            for (Config dep : toml.<List<Config>>getOrElse(List.of("dependencies", modId), List.of())) {
                deps.add(new Dependency(dep.get("modId"),
                        IModInfo.DependencyType.valueOf(upper(dep.getOrElse("type", "required"))),
                        IModInfo.Ordering.valueOf(upper(dep.getOrElse("ordering", "none"))),
                        IModInfo.DependencySide.valueOf(upper(dep.getOrElse("side", "both"))),
                        range(dep.getOrElse("versionRange", ""))));
            }
            add(modId, mod.getOrElse("displayName", modId), mod.getOrElse("version", "1"), fileName, deps);
        }
    }

    private void add(String modId, String displayName, String version, String fileName, List<IModInfo.ModVersion> deps) {
        IModFile file = fileName == null ? null : () -> fileName;
        IModInfo info = new Info(modId, displayName, new DefaultArtifactVersion(version), () -> file, List.copyOf(deps));
        // A repeated mod id silently replaces the earlier entry in this stub; NeoForge does not
        // keep the last one found, as it either reports duplicates or picks one nested version.
        mods.put(modId, new ModContainer(info));
    }

    private static String upper(String value) {
        return value.toUpperCase(Locale.ROOT);
    }

    private static VersionRange range(String spec) {
        try {
            return VersionRange.createFromVersionSpec(spec);
        } catch (InvalidVersionSpecificationException e) {
            throw new IllegalArgumentException("Bad versionRange: " + spec, e);
        }
    }

    private record Info(String modId, String displayName, ArtifactVersion version, IModFileInfo owningFile,
            List<IModInfo.ModVersion> dependencies) implements IModInfo {
        @Override
        public String getModId() {
            return modId;
        }

        @Override
        public String getDisplayName() {
            return displayName;
        }

        @Override
        public ArtifactVersion getVersion() {
            return version;
        }

        @Override
        public IModFileInfo getOwningFile() {
            return owningFile;
        }

        @Override
        public List<IModInfo.ModVersion> getDependencies() {
            return dependencies;
        }
    }

    private record Dependency(String modId, IModInfo.DependencyType type, IModInfo.Ordering ordering,
            IModInfo.DependencySide side, VersionRange versionRange) implements IModInfo.ModVersion {
        @Override
        public String getModId() {
            return modId;
        }

        @Override
        public IModInfo.DependencyType getType() {
            return type;
        }

        @Override
        public IModInfo.Ordering getOrdering() {
            return ordering;
        }

        @Override
        public IModInfo.DependencySide getSide() {
            return side;
        }

        @Override
        public VersionRange getVersionRange() {
            return versionRange;
        }
    }
}
