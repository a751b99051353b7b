/*
 * Builds one temporary game directory per JVM and points FMLPaths at it, so the mod list and
 * WhatLIB?'s scans read its mods folder. install writes each jar as an in-memory zip of a
 * neoforge.mods.toml plus, where a case needs it, ASM-built class files whose constant pools hold
 * chosen strings. Call install before anything reads the mods folder.
 */
package uk.co.pririlix.whatlib;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.neoforged.fml.loading.FMLPaths;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;

/**
 * One game directory per test JVM (ModList and WhatLIB?'s scans are cached for the JVM,
 * as in the game), whose mods folder covers each case of the mod graph once.
 */
public final class GameFixture {
  private static final String TOML = "META-INF/neoforge.mods.toml";
  private static Path gameDir;

  private GameFixture() { }

  /** Builds the game directory once and points the loader at it. */
  public static synchronized void install() {
    // Both test classes call this from @BeforeAll; with synchronized, the null check makes later
    // calls no-ops, so every test sees the same folder.
    if (gameDir != null) {
      return;
    }
    try {
      gameDir = Files.createTempDirectory("whatlib-game");
      Path mods = Files.createDirectories(gameDir.resolve("mods"));
      // Paths registered with deleteOnExit are deleted in reverse order, so registering the two
      // folders before any jar removes the jars first and leaves the folders empty when their turn
      // comes.
      gameDir.toFile().deleteOnExit();
      mods.toFile().deleteOnExit();
      jar(mods, "app.jar", Map.of(TOML, utf8(mod("app", "App", "3.1")
          + "[[dependencies.app]]\nmodId = \"corelib\"\ntype = \"required\"\nversionRange = \"[1.0,)\"\n"
          + "[[dependencies.app]]\nmodId = \"neoforge\"\ntype = \"optional\"\nordering = \"AFTER\"\nside = \"CLIENT\"\n")));
      jar(mods, "corelib.jar", Map.of(TOML, utf8(mod("corelib", "Core Lib", "1.2"))));
      jar(mods, "examplelib.jar", Map.of(TOML, utf8(mod("examplelib", "Example Lib", "1.0.0"))));
      jar(mods, "ferritecore.jar", Map.of(TOML, utf8(mod("ferritecore", "Ferrite Core", "6.0"))));
      jar(mods, "softlib.jar", Map.of(TOML, utf8(mod("softlib", "Soft Lib", "1.0"))));
      jar(mods, "partlib.jar", Map.of(TOML, utf8(mod("partlib", "Part Lib", "1.0"))));
      // Compat's constants cover three cases for the soft-reference index: softlib is a whole
      // foreign id, partlib:extra only contains one, and gadgets is the jar's own id, so only
      // softlib counts. Broken.class fails to parse and is skipped.
      jar(mods, "gadgets.jar", Map.of(TOML, utf8(mod("gadgets", "Gadgets", "1.0")),
          "gadgets/Compat.class", classWith("gadgets/Compat", "softlib", "partlib:extra", "gadgets"),
          "gadgets/Broken.class", utf8("not a class")));
      // No mods.toml, so no mod id belongs to this jar and its reference to softlib is reported by
      // the file name plain-helper.jar.
      jar(mods, "plain-helper.jar", Map.of("helper/Hook.class", classWith("helper/Hook", "softlib")));
      jar(mods, "host.jar", Map.of(TOML, utf8(mod("hostmod", "Host Mod", "1.0")),
          "META-INF/jarjar/nestedlib-2.0.jar", zip(Map.of(TOML, utf8(mod("nestedlib", "Nested Lib", "2.0"))))));
      // Two [[mods]] tables in one jar; Link names bundleapi, which comes from that same jar, so
      // it is no soft reference.
      jar(mods, "bundle.jar", Map.of(TOML, utf8(mod("bundlelib", "Bundle Lib", "1.0") + mod("bundleapi", "Bundle API", "1.0")),
          "bundle/Link.class", classWith("bundle/Link", "bundleapi")));
      jar(mods, "spilib.jar", Map.of(TOML, utf8(mod("spilib", "SPI Lib", "1.0")),
          "META-INF/services/cpw.mods.modlauncher.api.ITransformationService", utf8("spilib.Service\n")));
      // Not a zip, so the scan fails to open it and moves on to the next jar.
      write(mods, "broken.jar", utf8("not a jar"));
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    FMLPaths.loadAbsolutePaths(gameDir);
  }

  private static String mod(String modId, String displayName, String version) {
    return "[[mods]]\nmodId = \"" + modId + "\"\ndisplayName = \"" + displayName + "\"\nversion = \"" + version + "\"\n";
  }

  private static byte[] utf8(String text) {
    return text.getBytes(StandardCharsets.UTF_8);
  }

  /** A class file whose constant pool holds {@code constants} as string constants. */
  private static byte[] classWith(String internalName, String... constants) {
    ClassWriter writer = new ClassWriter(0);
    writer.visit(Opcodes.V17, Opcodes.ACC_PUBLIC, internalName, null, "java/lang/Object", null);
    for (String constant : constants) {
      // A String passed to newConst adds a CONSTANT_String pool entry even though no code uses it,
      // which is exactly what the index reads.
      writer.newConst(constant);
    }
    writer.visitEnd();
    return writer.toByteArray();
  }

  private static void jar(Path mods, String name, Map<String, byte[]> entries) throws IOException {
    write(mods, name, zip(entries));
  }

  private static void write(Path mods, String name, byte[] content) throws IOException {
    Files.write(mods.resolve(name), content).toFile().deleteOnExit();
  }

  private static byte[] zip(Map<String, byte[]> entries) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // Closing the stream writes the zip's central directory, so the bytes are read only after the
    // try block.
    try (ZipOutputStream out = new ZipOutputStream(bytes)) {
      for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
        out.putNextEntry(new ZipEntry(entry.getKey()));
        out.write(entry.getValue());
      }
    }
    return bytes.toByteArray();
  }
}
