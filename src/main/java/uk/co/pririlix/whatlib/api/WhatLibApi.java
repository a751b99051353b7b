package uk.co.pririlix.whatlib.api;

import java.util.List;

/** Public entry point for other mods' tooling to query the mod graph. */
public final class WhatLibApi {
  private WhatLibApi() { }

  /** Snapshot of the currently loaded mod graph. */
  public static WlModGraph scan() {
    return WlModGraph.scan();
  }

  /** Mods that declare a dependency on {@code modId}. */
  public static List<String> dependentsOf(String modId) {
    return scan().dependentsOf(modId);
  }

  /** Mods that {@code modId} declares a dependency on. */
  public static List<String> dependenciesOf(String modId) {
    return scan().dependenciesOf(modId);
  }

  /** Orphan mods (installed but no active dependents). */
  public static List<String> orphans() {
    return scan().orphanIds();
  }

  /** Review candidates for possibly unused library-shaped orphans. */
  public static List<WlCandidate> candidates() {
    return scan().candidates();
  }
}
