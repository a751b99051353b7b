package uk.co.pririlix.whatlib.api;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforgespi.language.IModInfo;
import net.neoforged.neoforgespi.locating.IModFile;

/**
 * Builds an immutable snapshot of the loaded mod set and answers dependency questions:
 * who depends on a mod, what it depends on, and which installed mods are orphans
 * (mods nothing in the loaded set declares a dependency on).
 */
public final class WlModGraph {

  /** Mods that are not user-facing orphans regardless of dependency edges. */
  private static final Set<String> ORPHAN_EXCLUDE =
      Set.of("minecraft", "forge", "neoforge", "whatlib", "javafml");

  /**
   * Name fragments that read as <em>library / API</em> rather than a player-facing
   * mod.
   *
   * <p>Kept conservative and tokenized. We match whole name tokens (split on
   * non-alphanumeric boundaries) or {@code *<word>} suffixes — never arbitrary
   * substrings.
   */
  private static final Set<String> LIBRARY_WORDS =
      Set.of("lib", "libs", "library", "libraries", "api", "apis", "core", "sdk", "framework");

  /** Suffixes treated as library markers (e.g. token {@code foolib}). */
  private static final String[] LIBRARY_SUFFIXES = { "lib", "libs", "library", "api", "sdk" };

  private final List<WlModInfo> mods;
  private final Map<String, WlModInfo> byId;
  /** modId → installed mods that declare it as a dependency (active edges only). */
  private final Map<String, List<String>> dependents;
  /** modId → other installed mods sharing the exact same jar (JarJar feature bundles). */
  private final Map<String, List<String>> jarSiblings;
  /** Mods with no active dependents, excluding platform ids. */
  private final List<String> orphanIds;
  /**
   * The "you may want to review this" subset of {@link #orphanIds} — orphans the
   * heuristics could not positively exclude. Still merely candidates; see
   * {@link WlCandidate}.
   */
  private final List<WlCandidate> candidates;
  private final Map<String, WlCandidate> candidatesById;

  private static Map<String, String> nestedJarHosts;

  private WlModGraph(
      List<WlModInfo> mods,
      Map<String, List<String>> dependents,
      Map<String, Boolean> hasSpiServices
  ) {
    this.mods = List.copyOf(mods);
    this.byId = new HashMap<>();
    Map<String, List<String>> byJar = new HashMap<>();
    for (WlModInfo mod : mods) {
      byId.put(mod.modId(), mod);
      // Mods with no backing file are left out, so they are not all grouped as siblings of one
      // another under the empty name.
      if (!mod.jarName().isBlank()) {
        byJar.computeIfAbsent(mod.jarName(), k -> new ArrayList<>()).add(mod.modId());
      }
    }
    Map<String, List<String>> siblings = new HashMap<>();
    for (List<String> sharing : byJar.values()) {
      // Jars holding a single mod are skipped, so jarSiblings.containsKey is true only for mods
      // that share a jar.
      if (sharing.size() < 2) {
        continue;
      }
      // Sorting first keeps each sibling list in order. For a jar holding a, B and c, B gets [a,
      // c], and a mod never lists itself.
      sharing.sort(String.CASE_INSENSITIVE_ORDER);
      for (String id : sharing) {
        List<String> others = new ArrayList<>(sharing);
        others.remove(id);
        siblings.put(id, List.copyOf(others));
      }
    }
    this.jarSiblings = Map.copyOf(siblings);
    this.dependents = Map.copyOf(dependents);

    WlSoftReferenceIndex softRefs = WlSoftReferenceIndex.get();
    List<String> orphans = new ArrayList<>();
    List<WlCandidate> found = new ArrayList<>();
    for (WlModInfo mod : mods) {
      String idLower = mod.modId().toLowerCase(Locale.ROOT);
      // Lowercased only for the exclude list and the known-case check. Dependents are still looked
      // up by the exact id.
      if (ORPHAN_EXCLUDE.contains(idLower)) {
        continue;
      }

      // Only ACTIVE dependents matter.
      List<String> usedBy = dependents.getOrDefault(mod.modId(), List.of());
      if (!usedBy.isEmpty()) {
        continue;
      }
      // Every mod without dependents is recorded before the heuristics run, so orphanIds is always
      // a superset of the candidate ids.
      orphans.add(mod.modId());

      // No active dependents. Known cases, soft-referenced, JarJar-nested, bundled,
      // SPI-bearing and non-library-named mods are not flagged; the rest are
      // candidates for review.
      List<String> soft = softRefs.referencersOf(mod.modId());
      // Any single signal excludes the mod. Boolean.TRUE.equals treats a missing entry (blank jar
      // name) as no SPI services.
      if (WlKnownCases.isKnown(idLower)
          || !soft.isEmpty()
          || !mod.hostJarName().isBlank()
          || jarSiblings.containsKey(mod.modId())
          || Boolean.TRUE.equals(hasSpiServices.get(mod.jarName()))
          || !looksLikeLibrary(mod.modId(), mod.displayName())) {
        continue;
      }
      List<String> reasons = new ArrayList<>();
      reasons.add("No mod declares a neoforge.mods.toml dependency on this id");
      reasons.add("Top-level jar (not JarJar-nested / not a bundled sibling)");
      reasons.add("Name looks library / API shaped");
      reasons.add("No foreign soft-reference found in other mods-folder jars");
      reasons.add("No ModLauncher / NeoForge SPI services in this jar");
      found.add(new WlCandidate(mod.modId(), WlConfidence.REVIEW, reasons, List.of()));
    }
    orphans.sort(String.CASE_INSENSITIVE_ORDER);
    found.sort(Comparator.comparing(WlCandidate::modId, String.CASE_INSENSITIVE_ORDER));
    this.orphanIds = List.copyOf(orphans);
    this.candidates = List.copyOf(found);

    Map<String, WlCandidate> byCandidate = new HashMap<>();
    for (WlCandidate c : candidates) {
      byCandidate.put(c.modId(), c);
    }
    this.candidatesById = Map.copyOf(byCandidate);
  }

  /** True when the id or display name looks like a library / API rather than a mod. */
  public static boolean looksLikeLibrary(String modId, String displayName) {
    // A null id or name becomes empty. The space keeps the id and the name from merging into one
    // token.
    String joined = ((modId == null ? "" : modId) + " "
        + (displayName == null ? "" : displayName)).toLowerCase(Locale.ROOT);
    // Splitting on non-alphanumerics can yield a leading empty token, which is skipped. For
    // example, "Cloth Config API" gives the tokens cloth, config and api, and matches on api.
    for (String token : joined.split("[^a-z0-9]+")) {
      if (token.isEmpty()) {
        continue;
      }
      if (LIBRARY_WORDS.contains(token)) {
        return true;
      }
      for (String suffix : LIBRARY_SUFFIXES) {
        // The length check leaves exact words to LIBRARY_WORDS, so only a token with something
        // before the suffix matches here, e.g. "foolib". "core" and "framework" match only as
        // whole tokens.
        if (token.length() > suffix.length() && token.endsWith(suffix)) {
          return true;
        }
      }
    }
    return false;
  }

  /** Scans each top-level mods-folder jar once (cached) for META-INF/jarjar/*. */
  private static synchronized Map<String, String> nestedJarHosts() {
    if (nestedJarHosts != null) {
      return nestedJarHosts;
    }
    Map<String, String> hosts = new HashMap<>();
    try {
      Path modsDir = FMLPaths.MODSDIR.get();
      if (Files.isDirectory(modsDir)) {
        List<Path> jars;
        try (Stream<Path> stream = Files.list(modsDir)) {
          // The extension is compared lowercased, so ".JAR" files are included too.
          jars = stream.filter(p -> p.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".jar"))
              .toList();
        }
        for (Path jar : jars) {
          try (ZipFile zip = new ZipFile(jar.toFile())) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
              String entry = entries.nextElement().getName();
              if (entry.startsWith("META-INF/jarjar/") && entry.endsWith(".jar")) {
                String nested = entry.substring(entry.lastIndexOf('/') + 1);
                // Keyed by the bare nested file name so it can be looked up by a mod's jarName.
                // When two top-level jars nest the same file name, the first one listed wins, and
                // Files.list gives no fixed order.
                hosts.putIfAbsent(nested, jar.getFileName().toString());
              }
            }
          } catch (Exception ignored) {
            // Unreadable jar — skip it, keep scanning the rest.
          }
        }
      }
    } catch (Exception ignored) {
      // Best-effort only; never break the mod graph over nesting metadata.
    }
    // The result is cached even when the scan failed part way, so a partial or empty map is never
    // retried.
    nestedJarHosts = Map.copyOf(hosts);
    return nestedJarHosts;
  }

  /** True when the jar ships ModLauncher / FML SPI service files. */
  private static boolean jarHasSpiServices(Path jar) {
    try (ZipFile zip = new ZipFile(jar.toFile())) {
      Enumeration<? extends ZipEntry> entries = zip.entries();
      while (entries.hasMoreElements()) {
        String name = entries.nextElement().getName();
        // Directory entries are skipped. The match runs on the service file name, which is the
        // interface name the jar provides.
        if (name.startsWith("META-INF/services/") && !name.endsWith("/")) {
          String simple = name.substring("META-INF/services/".length());
          if (simple.contains("ITransformationService")
              || simple.contains("IDependencyLocator")
              || simple.contains("ILaunchPluginService")
              || simple.contains("ModLanguageProvider")
              || simple.contains("ICoreMod")) {
            return true;
          }
        }
      }
    } catch (Exception ignored) {
      // Unreadable jar — treat as no SPI signal.
    }
    return false;
  }

  /** Scans the live ModList and returns a fresh graph snapshot. */
  public static WlModGraph scan() {
    Map<String, WlModInfo> building = new HashMap<>();
    Map<String, Set<String>> reverse = new HashMap<>();
    Map<String, Boolean> spiByJar = new HashMap<>();
    Map<String, Path> jarPaths = new HashMap<>();
    try {
      Path modsDir = FMLPaths.MODSDIR.get();
      if (Files.isDirectory(modsDir)) {
        try (Stream<Path> stream = Files.list(modsDir)) {
          stream.filter(p -> p.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".jar"))
              .forEach(p -> jarPaths.put(p.getFileName().toString(), p));
        }
      }
    } catch (Exception ignored) {
      // Best-effort: without jar paths, no jar is reported as carrying SPI services.
    }

    ModList.get().forEachModContainer((id, container) -> {
      IModInfo info = container.getModInfo();

      String jarName = "";
      try {
        IModFile file = info.getOwningFile().getFile();
        if (file != null && file.getFileName() != null) {
          jarName = file.getFileName();
        }
      } catch (Exception ignored) {
        // Some synthetic / builtin mods have no backing file.
      }

      if (!jarName.isBlank() && !spiByJar.containsKey(jarName)) {
        Path path = jarPaths.get(jarName);
        // A jar not found directly in the mods folder, such as a nested or builtin one, has no
        // path and is recorded as having no SPI services. The containsKey guard opens each jar at
        // most once per scan, even when several mods share it.
        spiByJar.put(jarName, path != null && jarHasSpiServices(path));
      }

      List<WlDependency> deps = new ArrayList<>();
      for (IModInfo.ModVersion dep : info.getDependencies()) {
        String target = dep.getModId();
        if (target == null || target.isBlank()) {
          continue;
        }
        // Only a dependency type named "required" counts as mandatory. Every other type, and a
        // null type, is optional.
        boolean mandatory = dep.getType() != null
            && "required".equalsIgnoreCase(dep.getType().name());
        deps.add(new WlDependency(
            target,
            mandatory,
            dep.getOrdering() != null ? dep.getOrdering().name() : "NONE",
            dep.getSide() != null ? dep.getSide().name() : "BOTH",
            dep.getVersionRange().toString()
        ));
        // Every declared dependency with a non-blank target adds an edge here, mandatory or
        // optional alike. The set makes a mod that lists the same target twice count as one
        // dependent.
        reverse.computeIfAbsent(target, k -> new HashSet<>()).add(id);
      }
      deps.sort(Comparator.comparing(WlDependency::modId, String.CASE_INSENSITIVE_ORDER));

      building.put(id, new WlModInfo(
          id,
          info.getDisplayName(),
          info.getVersion().toString(),
          jarName,
          nestedJarHosts().getOrDefault(jarName, ""),
          List.copyOf(deps)
      ));
    });

    List<WlModInfo> sorted = new ArrayList<>(building.values());
    sorted.sort(Comparator.comparing(WlModInfo::modId, String.CASE_INSENSITIVE_ORDER));

    Map<String, List<String>> dependents = new HashMap<>();
    for (Map.Entry<String, Set<String>> e : reverse.entrySet()) {
      List<String> list = new ArrayList<>(e.getValue());
      // Sorted so that dependentsOf returns the same order on every scan.
      list.sort(String.CASE_INSENSITIVE_ORDER);
      dependents.put(e.getKey(), List.copyOf(list));
    }

    return new WlModGraph(sorted, dependents, spiByJar);
  }

  public List<WlModInfo> mods() {
    return mods;
  }

  public WlModInfo find(String modId) {
    return byId.get(modId);
  }

  /** Declared dependencies of {@code modId}; empty if the mod is not loaded. */
  public List<String> dependenciesOf(String modId) {
    WlModInfo mod = byId.get(modId);
    if (mod == null) {
      return List.of();
    }
    return mod.dependencies().stream().map(WlDependency::modId).toList();
  }

  /** Installed mods that depend on {@code modId}. Empty for orphans and unknown mods. */
  public List<String> dependentsOf(String modId) {
    return dependents.getOrDefault(modId, List.of());
  }

  /** Installed mods with no active dependents. */
  public List<String> orphanIds() {
    return orphanIds;
  }

  /**
   * The mods that ship inside the same top-level jar as {@code modId} (JarJar
   * feature bundles). An orphan with siblings is likely living alongside a real
   * mod and should not be treated as dead weight.
   */
  public List<String> bundledWith(String modId) {
    return jarSiblings.getOrDefault(modId, List.of());
  }

  /** Other mods whose classes softly reference {@code modId} (best-effort jar scan). */
  public List<String> softReferencersOf(String modId) {
    return WlSoftReferenceIndex.get().referencersOf(modId);
  }

  /**
   * Orphans flagged for review — library-named, top-level, not soft-referenced and
   * without SPI services. Candidates only; never a removal verdict.
   */
  public List<WlCandidate> candidates() {
    return candidates;
  }

  /** The candidate entry for {@code modId}, or {@code null} if it is not one. */
  public WlCandidate candidate(String modId) {
    // The null guard is needed because maps built by Map.copyOf throw on get(null).
    return modId == null ? null : candidatesById.get(modId);
  }

  public boolean isCandidate(String modId) {
    return candidate(modId) != null;
  }

  /** Back-compat alias — prefer {@link #candidates()} / {@link #isCandidate(String)}. */
  @Deprecated
  public List<String> redundantIds() {
    return candidates.stream().map(WlCandidate::modId).toList();
  }

  /** Back-compat alias — prefer {@link #isCandidate(String)}. */
  @Deprecated
  public boolean isRedundant(String modId) {
    return isCandidate(modId);
  }

  public int modCount() {
    return mods.size();
  }

  public int orphanCount() {
    return orphanIds.size();
  }

  public int candidateCount() {
    return candidates.size();
  }

  /** Back-compat alias for {@link #candidateCount()}. */
  @Deprecated
  public int redundantCount() {
    return candidateCount();
  }
}
