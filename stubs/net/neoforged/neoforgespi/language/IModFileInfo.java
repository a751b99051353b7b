// Stand-in for NeoForge's loader (FML): the metadata of one mod file.
package net.neoforged.neoforgespi.language;

import net.neoforged.neoforgespi.locating.IModFile;

/** A mod file's metadata; {@link #getFile()} is null for mods with no jar. */
public interface IModFileInfo {
    IModFile getFile();
}
