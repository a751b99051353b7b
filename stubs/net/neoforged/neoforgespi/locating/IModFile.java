// Stand-in for NeoForge's loader (FML): the file a mod was loaded from.
package net.neoforged.neoforgespi.locating;

/** A mod file. */
public interface IModFile {
    String getFileName();
}
