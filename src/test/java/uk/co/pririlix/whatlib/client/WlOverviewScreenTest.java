/*
 * Drives the WhatLIB? overview screen as the host would: start the mod on an event bus, open its
 * hub entry at a chosen window height, then read the text one frame draws. Clicks land one pixel
 * inside where a label is drawn, and the search box is taken from the screen's widgets, so each
 * test acts only through what the screen shows. Expected strings follow from the fixture's 15
 * mods, 11 orphans and 2 candidates.
 */
package uk.co.pririlix.whatlib.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import uk.co.pririlix.esh.api.EshHub;
import uk.co.pririlix.extraspecial.esc.ui.EscSearchBox;
import uk.co.pririlix.whatlib.GameFixture;
import uk.co.pririlix.whatlib.WhatLibMod;

class WlOverviewScreenTest {

    /**
     * Given as the parent of every opened screen, so the back test can check that this same
     * instance returns.
     */
    private final Screen parent = new Screen(Component.literal("Parent")) { };

    /** Starts the mod as the host does: a real bus, the constructor, client setup. */
    @BeforeAll
    static void start() {
        GameFixture.install();
        IEventBus modBus = BusBuilder.builder().build();
        new WhatLibMod(modBus, ModList.get().getModContainerById(WhatLibMod.MODID).orElseThrow());
        // Posting client setup after the constructor has had the bus is what lets the hub open a
        // WlOverviewScreen, as the first test checks.
        modBus.post(new FMLClientSetupEvent());
    }

    @Test
    void clientSetupRegistersTheOverviewWithTheHub() {
        assertInstanceOf(WlOverviewScreen.class, EshHub.open(WhatLibMod.MODID, parent));
    }

    @Test
    void opensListingEveryModWithMarkersTabsAndSummary() {
        Minecraft minecraft = open(480);
        List<String> text = frame(minecraft);
        // Orphans carry * and candidates !, which takes the place of *; rows with neither mark,
        // such as corelib, are not orphans.
        assertTrue(text.containsAll(List.of("All 15", "Orphans 11", "Candidates 2",
                "! examplelib", "! partlib", "* app", "* softlib", "corelib", "minecraft", "whatlib",
                "15 mods · 11 with no dependents (*) · 2 review candidates (!)",
                "Not 100% accurate — soft / reflective / gameplay-only use can be invisible. Review before removing any jar.")),
                text.toString());
    }

    @Test
    void tabsNarrowTheList() {
        Minecraft minecraft = open(480);
        // Tabs are found by their drawn labels, which include the counts, so a changed fixture
        // changes the text clicked.
        click(minecraft, "Orphans 11");
        List<String> orphans = frame(minecraft);
        assertTrue(orphans.contains("* app") && orphans.contains("! examplelib"), orphans.toString());
        assertFalse(orphans.contains("corelib") || orphans.contains("minecraft"), orphans.toString());

        click(minecraft, "Candidates 2");
        List<String> candidates = frame(minecraft);
        assertTrue(candidates.contains("! examplelib") && candidates.contains("! partlib"), candidates.toString());
        assertFalse(candidates.contains("* app"), candidates.toString());

        click(minecraft, "All 15");
        assertTrue(frame(minecraft).contains("corelib"));
    }

    @Test
    void filterNarrowsByIdOrDisplayName() {
        Minecraft minecraft = open(480);
        // The search box is set directly rather than typed into.
        EscSearchBox search = (EscSearchBox) minecraft.gui.screen().children().stream()
                .filter(EscSearchBox.class::isInstance).findFirst().orElseThrow();
        // Core Lib matches only corelib's display name; APP matches app's id in another case, so
        // the filter ignores case.
        search.setValue("Core Lib");
        List<String> byName = frame(minecraft);
        assertTrue(byName.contains("corelib"), byName.toString());
        assertFalse(byName.contains("* app") || byName.contains("! examplelib"), byName.toString());

        search.setValue("APP");
        List<String> byId = frame(minecraft);
        assertTrue(byId.contains("* app"), byId.toString());
        assertFalse(byId.contains("corelib"), byId.toString());

        // An empty filter brings back the full list.
        search.setValue("");
        assertTrue(frame(minecraft).containsAll(List.of("* app", "corelib")));
    }

    @Test
    void clickOnARowShowsItsDetail() {
        Minecraft minecraft = open(480);
        click(minecraft, "! examplelib");
        // (none declared) is what an empty dependency list shows; the last line is the verdict for
        // a library-shaped orphan.
        assertTrue(frame(minecraft).containsAll(List.of("Example Lib", "examplelib @ 1.0.0", "examplelib.jar",
                "Evidence", "Confidence: Review — review before removing the jar", "· Name looks library / API shaped",
                "Depends on", "(none declared)", "Used by",
                "No declared dependents — library-shaped candidate (review, not auto-delete)")));
    }

    @Test
    void detailShowsJarEvidenceDependenciesAndUsers() {
        Minecraft minecraft = open(480);
        click(minecraft, "* app");
        // Dependencies print as id [type] side range; neoforge's range is empty, which leaves a
        // trailing space.
        assertTrue(frame(minecraft).containsAll(List.of("corelib [required] BOTH [1.0,)", "neoforge [optional] CLIENT ",
                "No dependents — top-level / standalone (not proof it is unused)")));
        click(minecraft, "corelib");
        // corelib's Used by section lists app, its only dependent.
        assertTrue(frame(minecraft).contains("app"));
        // The remaining rows show why each is kept: a shared jar, a host jar, a known case, soft
        // referencers from the index, and the platform exclusion.
        click(minecraft, "* bundlelib");
        assertTrue(frame(minecraft).containsAll(List.of("bundle.jar (also provides bundleapi)",
                "Bundled module — ships inside the jar above, not separately removable")));
        click(minecraft, "* nestedlib");
        assertTrue(frame(minecraft).containsAll(List.of("nestedlib-2.0.jar", "nested inside host.jar",
                "Shipped inside host.jar — that mod provides it")));
        click(minecraft, "* ferritecore");
        assertTrue(frame(minecraft).containsAll(List.of("Known case: Standalone mixin memory optimizer (ModernFix family)",
                "No declared dependents — known standalone / optimizer (not a candidate)")));
        click(minecraft, "* softlib");
        assertTrue(frame(minecraft).containsAll(List.of("Soft-referenced by: gadgets, plain-helper.jar — keep",
                "No declared dependents — soft use detected (not a candidate)")));
        click(minecraft, "minecraft");
        assertTrue(frame(minecraft).contains("(platform / excluded from orphan scan)"));
    }

    @Test
    void wheelScrollsTheList() {
        // At height 300 the list does not fit: app is on screen and whatlib is not.
        Minecraft minecraft = open(300);
        List<String> top = frame(minecraft);
        assertTrue(top.contains("* app") && !top.contains("whatlib"), top.toString());
        GuiGraphicsExtractor.Text row = drawnAt(minecraft, "* app");
        // The wheel is applied over app's row so it lands on the list; a scrollY of -20 moves far
        // enough to show whatlib and hide app, and true means the screen used it.
        assertTrue(minecraft.gui.screen().mouseScrolled(row.x(), row.y(), 0, -20));
        List<String> bottom = frame(minecraft);
        assertTrue(bottom.contains("whatlib") && !bottom.contains("* app"), bottom.toString());
    }

    @Test
    void backReturnsToTheParentAndCloseCloses() {
        Minecraft minecraft = open(480);
        click(minecraft, "<- Back");
        assertSame(parent, minecraft.gui.screen());

        // Back replaced the overview with the parent, so the hub entry is opened again before
        // Close is tried.
        minecraft.gui.setScreen(EshHub.open(WhatLibMod.MODID, parent));
        click(minecraft, "Close");
        assertNull(minecraft.gui.screen());
    }

    /** A client whose window is {@code height} high, with the hub's WhatLIB? entry open. */
    private Minecraft open(int height) {
        // A new client per call, and EshHub.open builds a new screen each time, so no test
        // inherits another's tab, filter or scroll.
        Minecraft minecraft = new Minecraft(854, height);
        minecraft.gui.setScreen(EshHub.open(WhatLibMod.MODID, parent));
        return minecraft;
    }

    /** The text of one frame of the open screen, in drawing order. */
    private static List<GuiGraphicsExtractor.Text> drawn(Minecraft minecraft) {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor();
        // GuiGraphicsExtractor keeps only drawn text, so fills and colours go unchecked; mouse
        // position and partial tick are zero.
        minecraft.gui.screen().extractRenderState(g, 0, 0, 0f);
        return g.drawn();
    }

    private static List<String> frame(Minecraft minecraft) {
        return drawn(minecraft).stream().map(GuiGraphicsExtractor.Text::text).toList();
    }

    private static GuiGraphicsExtractor.Text drawnAt(Minecraft minecraft, String text) {
        // First match in drawing order; a label that is not drawn throws and fails the test.
        return drawn(minecraft).stream().filter(t -> t.text().equals(text)).findFirst().orElseThrow();
    }

    /** Clicks where {@code text} is drawn. */
    private static void click(Minecraft minecraft, String text) {
        GuiGraphicsExtractor.Text at = drawnAt(minecraft, text);
        // One pixel in from the text's drawn origin so the point falls inside the widget; button
        // 0, not a double click.
        minecraft.gui.screen().mouseClicked(new MouseButtonEvent(at.x() + 1, at.y() + 1, 0), false);
    }
}
