// Stand-in for NeoForge's loader (FML): one [[mods]] entry of a neoforge.mods.toml.
package net.neoforged.neoforgespi.language;

import java.util.List;

import org.apache.maven.artifact.versioning.ArtifactVersion;
import org.apache.maven.artifact.versioning.VersionRange;

/** A mod's metadata. */
public interface IModInfo {
    String getModId();

    String getDisplayName();

    ArtifactVersion getVersion();

    IModFileInfo getOwningFile();

    List<? extends ModVersion> getDependencies();

    enum DependencyType { REQUIRED, OPTIONAL, INCOMPATIBLE, DISCOURAGED }

    enum Ordering { BEFORE, AFTER, NONE }

    enum DependencySide { CLIENT, SERVER, BOTH }

    /** One [[dependencies.&lt;modId&gt;]] entry. */
    interface ModVersion {
        String getModId();

        DependencyType getType();

        Ordering getOrdering();

        DependencySide getSide();

        VersionRange getVersionRange();
    }
}
