// Stand-in for NeoForge's loader (FML): the game's folders, under the game directory the host gives.
package net.neoforged.fml.loading;

import java.nio.file.Path;

/** Folders of the game directory. */
public enum FMLPaths {
    /**
     * Only MODSDIR is here, while NeoForge's FMLPaths also has GAMEDIR, CONFIGDIR and others.
     */
    MODSDIR("mods");

    private static Path gameDir = Path.of("").toAbsolutePath();
    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    /** Sets the game directory; the host calls this before any mod loads. */
    public static void loadAbsolutePaths(Path gameDirectory) {
        gameDir = gameDirectory.toAbsolutePath();
    }

    public Path get() {
        return gameDir.resolve(relative);
    }
}
