package uk.co.pririlix.whatlib.api;

import java.util.List;

/**
 * Immutable snapshot of one installed mod.
 *
 * @param modId        the mod id
 * @param displayName  human-readable name
 * @param version      declared version string
 * @param jarName      filename of the jar that holds this mod's metadata; empty when
 *                     the mod has no backing jar (e.g. synthetic mods)
 * @param hostJarName  name of the top-level jar that NESTS this mod via JarJar, or
 *                     empty when the mod is itself a top-level jar. A non-empty value
 *                     means this mod is a compatibility/feature sub-module living
 *                     INSIDE another jar — never standalone dead weight.
 * @param dependencies declared dependencies (mandatory and optional)
 */
public record WlModInfo(
    String modId,
    String displayName,
    String version,
    String jarName,
    String hostJarName,
    List<WlDependency> dependencies
) {}
