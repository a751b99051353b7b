package uk.co.pririlix.whatlib.api;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforgespi.locating.IModFile;
import org.objectweb.asm.ClassReader;

/**
 * Best-effort index of soft references: string constants in the classes of each
 * top-level mods-folder jar that name another loaded mod id whole (e.g.
 * {@code ModList.get().isLoaded("jei")}). Built once and kept.
 */
public final class WlSoftReferenceIndex {

  /** Constant pool tag of a {@code CONSTANT_String}. */
  private static final int CONSTANT_STRING = 8;

  private static WlSoftReferenceIndex instance;

  /** modId → referencers, sorted case-insensitively. */
  private final Map<String, List<String>> referencers;

  private WlSoftReferenceIndex(Map<String, List<String>> referencers) {
    this.referencers = referencers;
  }

  /** The index, built by scanning the mods folder on first use. */
  public static synchronized WlSoftReferenceIndex get() {
    if (instance == null) {
      instance = build();
    }
    return instance;
  }

  /**
   * Other mods whose classes reference {@code modId}, named by their mod ids (or the
   * jar's file name when no loaded mod comes from it). Empty for null, unknown or
   * unreferenced ids.
   */
  public List<String> referencersOf(String modId) {
    return modId == null ? List.of() : referencers.getOrDefault(modId, List.of());
  }

  private static WlSoftReferenceIndex build() {
    Set<String> loaded = new HashSet<>();
    Map<String, List<String>> idsByJar = new HashMap<>();
    Map<String, Set<String>> found = new HashMap<>();
    try {
      ModList.get().forEachModContainer((id, container) -> {
        loaded.add(id);
        IModFile file = container.getModInfo().getOwningFile().getFile();
        if (file != null) {
          idsByJar.computeIfAbsent(file.getFileName(), k -> new ArrayList<>()).add(id);
        }
      });
      List<Path> jars;
      try (Stream<Path> stream = Files.list(FMLPaths.MODSDIR.get())) {
        jars = stream.filter(p -> p.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".jar"))
            .toList();
      }
      for (Path jar : jars) {
        String jarName = jar.getFileName().toString();
        List<String> own = idsByJar.getOrDefault(jarName, List.of());
        List<String> names = own.isEmpty() ? List.of(jarName) : own;
        try (ZipFile zip = new ZipFile(jar.toFile())) {
          Enumeration<? extends ZipEntry> entries = zip.entries();
          while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            if (!entry.getName().endsWith(".class")) {
              continue;
            }
            try (InputStream in = zip.getInputStream(entry)) {
              for (String constant : stringConstants(in.readAllBytes())) {
                if (loaded.contains(constant) && !own.contains(constant)) {
                  found.computeIfAbsent(constant, k -> new TreeSet<>(String.CASE_INSENSITIVE_ORDER))
                      .addAll(names);
                }
              }
            } catch (Exception ignored) {
              // Unreadable class — skip it, keep scanning the jar.
            }
          }
        } catch (Exception ignored) {
          // Unreadable jar — skip it, keep scanning the rest.
        }
      }
    } catch (Exception ignored) {
      // Best-effort only; an unreadable mods folder means no soft references.
    }
    Map<String, List<String>> sorted = new HashMap<>();
    found.forEach((id, refs) -> sorted.put(id, List.copyOf(refs)));
    return new WlSoftReferenceIndex(Map.copyOf(sorted));
  }

  /** The {@code CONSTANT_String} entries of a class file's constant pool. */
  private static List<String> stringConstants(byte[] classFile) {
    ClassReader reader = new ClassReader(classFile);
    char[] buffer = new char[reader.getMaxStringLength()];
    List<String> constants = new ArrayList<>();
    for (int i = 1; i < reader.getItemCount(); i++) {
      int offset = reader.getItem(i);
      if (offset > 0 && reader.readByte(offset - 1) == CONSTANT_STRING) {
        constants.add(reader.readUTF8(offset, buffer));
      }
    }
    return constants;
  }
}
