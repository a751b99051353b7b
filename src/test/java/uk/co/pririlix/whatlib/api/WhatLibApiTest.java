/*
 * Checks the public API against the fixture's mods: the scanned graph, both dependency directions,
 * orphans, review candidates, the library-name test and the soft-reference index. All tests share
 * one cached scan, so counts change with any jar GameFixture writes.
 */
package uk.co.pririlix.whatlib.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import uk.co.pririlix.whatlib.GameFixture;

class WhatLibApiTest {

  @BeforeAll
  static void game() {
    GameFixture.install();
  }

  @Test
  void scanReadsTheModsAsTheLoaderFoundThem() {
    WlModGraph graph = WhatLibApi.scan();
    // The corelib entry sets no ordering or side and the neoforge one no versionRange, so NONE,
    // BOTH and the empty range are what the scan gives for unset fields.
    assertEquals(new WlModInfo("app", "App", "3.1", "app.jar", "", List.of(
        new WlDependency("corelib", true, "NONE", "BOTH", "[1.0,)"),
        new WlDependency("neoforge", false, "AFTER", "CLIENT", ""))), graph.find("app"));
    // nestedlib exists only inside host.jar's META-INF/jarjar, so jarName is the nested file and
    // hostJarName the outer jar; minecraft comes from no jar at all.
    assertEquals(new WlModInfo("nestedlib", "Nested Lib", "2.0", "nestedlib-2.0.jar", "host.jar", List.of()),
        graph.find("nestedlib"));
    assertEquals("", graph.find("minecraft").jarName());
    // The twelve fixture mod ids plus minecraft, neoforge and whatlib.
    assertEquals(15, graph.modCount());
  }

  @Test
  void dependentsAndDependencies() {
    assertEquals(List.of("app"), WhatLibApi.dependentsOf("corelib"));
    assertEquals(List.of(), WhatLibApi.dependentsOf("examplelib"));
    assertEquals(List.of("corelib", "neoforge"), WhatLibApi.dependenciesOf("app"));
    assertEquals(List.of(), WhatLibApi.dependenciesOf("nosuchmod"));
  }

  @Test
  void orphansLeaveOutThePlatformAndWhatLib() {
    // Of the 15, corelib has a dependent (app) and minecraft, neoforge and whatlib are left out by
    // rule, leaving these 11 sorted by id.
    assertEquals(List.of("app", "bundleapi", "bundlelib", "examplelib", "ferritecore", "gadgets", "hostmod",
        "nestedlib", "partlib", "softlib", "spilib"), WhatLibApi.orphans());
  }

  @Test
  void candidatesAreLibraryShapedTopLevelOrphansForReview() {
    List<WlCandidate> candidates = WhatLibApi.candidates();
    // partlib stays a candidate because its only mention, partlib:extra, does not name it whole.
    assertEquals(List.of("examplelib", "partlib"), candidates.stream().map(WlCandidate::modId).toList());
    WlCandidate example = candidates.get(0);
    assertEquals(WlConfidence.REVIEW, example.confidence());
    assertEquals(5, example.reasons().size());
    assertTrue(example.reasons().contains("Name looks library / API shaped"));
  }

  @Test
  void eachExclusionKeepsAnOrphanOutOfCandidates() {
    WlModGraph graph = WhatLibApi.scan();
    List<String> orphans = graph.orphanIds();
    for (String id : List.of("ferritecore", "softlib", "nestedlib", "bundlelib", "bundleapi", "spilib", "gadgets")) {
      assertTrue(orphans.contains(id), id);
      assertFalse(graph.isCandidate(id), id);
    }
    assertTrue(WlKnownCases.isKnown("ferritecore"));
    assertFalse(graph.softReferencersOf("softlib").isEmpty());
    assertEquals("host.jar", graph.find("nestedlib").hostJarName());
    assertEquals(List.of("bundleapi"), graph.bundledWith("bundlelib"));
    assertEquals(List.of("bundlelib"), graph.bundledWith("bundleapi"));
    assertTrue(WlModGraph.looksLikeLibrary("spilib", "SPI Lib"));
    assertFalse(WlModGraph.looksLikeLibrary("gadgets", "Gadgets"));
  }

  @Test
  void looksLikeLibraryMatchesWholeTokensAndSuffixes() {
    assertTrue(WlModGraph.looksLikeLibrary("lib", null));
    assertTrue(WlModGraph.looksLikeLibrary("cool_core", ""));
    assertTrue(WlModGraph.looksLikeLibrary("foolib", "Foo"));
    assertTrue(WlModGraph.looksLikeLibrary("cloth", "Cloth Config API"));
    assertFalse(WlModGraph.looksLikeLibrary("hardcore", "Hardcore Darkness"));
    assertFalse(WlModGraph.looksLikeLibrary("libertyblocks", "Capital Cities"));
    assertFalse(WlModGraph.looksLikeLibrary(null, null));
  }

  @Test
  void softReferenceCountsOnlyWhenWholeAndForeign() {
    WlSoftReferenceIndex index = WlSoftReferenceIndex.get();
    // gadgets' Compat and plain-helper.jar's Hook both name softlib whole; partlib appears only
    // inside partlib:extra, gadgets only names itself, and Link names bundleapi from its own jar.
    assertEquals(List.of("gadgets", "plain-helper.jar"), index.referencersOf("softlib"));
    assertEquals(List.of(), index.referencersOf("partlib"));
    assertEquals(List.of(), index.referencersOf("gadgets"));
    assertEquals(List.of(), index.referencersOf("bundleapi"));
    assertEquals(List.of(), index.referencersOf(null));
  }
}
