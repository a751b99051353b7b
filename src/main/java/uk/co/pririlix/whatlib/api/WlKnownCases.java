package uk.co.pririlix.whatlib.api;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

/**
 * Hand-curated intel on jars that heuristics alone can get wrong — mostly
 * self-contained optimizer / SPI mods that look orphaned because their effect is
 * entirely config-driven or ModLauncher-discovered rather than a Java API other
 * mods link against.
 *
 * <p>These entries are always surfaced (never silently dropped) so a user can still
 * make the final call; they just come with explanatory notes instead of a
 * "probably-safe" framing.
 */
public final class WlKnownCases {
  private static final Map<String, String> CASES = new LinkedHashMap<>();

  static {
    put("ferritecore", "Standalone mixin memory optimizer (ModernFix family)");
    put("lazydfu", "Deferred DataFixerUpper — boot optimizer");
    put("lazy_dfu", "Deferred DataFixerUpper — boot optimizer");
    put("smoothboot", "Boot / thread optimizer");
    put("starlight", "Lighting engine rewrite");
    put("canary", "Lithium-family optimizer (Forge)");
    put("radium", "Lithium-family optimizer");
    put("lithium", "Physics / entity optimizer");
    put("entityculling", "Client entity render culling");
    put("immediatelyfast", "Client render batching");
    put("modernfix", "Mixin performance / bugfix suite");
    put("modernfixfire", "ModernFix Fire companion");
    put("memorysettings", "JVM / memory tuning helper");
    put("clumps", "XP orb merging");
    put("fastfurnace", "Furnace tick optimizer");
    put("fastleafdecay", "Leaf decay accelerator");
    put("connectivity", "Network / connection fixes");
    put("dynamicview", "View-distance / chunk loader helper");
    put("supplefix", "Mixin / renderer peacekeeping");
    put("alltheleaks", "Leak / mixin safety suite");
    put("embeddium", "Sodium-family renderer (Forge)");
    put("rubidium", "Sodium-family renderer alias");
    put("spark", "Profiler — always a leaf by design");
    put("crash_assistant", "Crash / launcher diagnostics (SPI)");
    put("crashassistant", "Crash / launcher diagnostics (SPI)");
  }

  private WlKnownCases() { }

  private static void put(String modId, String reason) {
    CASES.put(modId.toLowerCase(Locale.ROOT), reason);
  }

  public static boolean isKnown(String modId) {
    return modId != null && CASES.containsKey(modId.toLowerCase(Locale.ROOT));
  }

  public static Optional<String> reason(String modId) {
    if (modId == null) {
      return Optional.empty();
    }
    return Optional.ofNullable(CASES.get(modId.toLowerCase(Locale.ROOT)));
  }

  public static Map<String, String> all() {
    return Map.copyOf(CASES);
  }
}
