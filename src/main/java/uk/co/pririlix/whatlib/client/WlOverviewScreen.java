/*
 * Builds a read-only screen for inspecting a mod dependency graph that is scanned once when the
 * screen is constructed. buildLayout works out the pane, tab, search and footer geometry, and both
 * tab clicks and search typing go through refreshList, which filters the graph's mods by the
 * active view and by a lowercase substring before handing them to the scroll list. Each frame
 * draws the panels, the list, the detail pane for the selected mod, a disclaimer and a summary
 * line, then the widgets and a tab underline. selectedModId is the state shared between the list
 * row renderer, click handling and the detail pane. A click in the list viewport is mapped to a
 * row index from its y position and scroll offset.
 */
package uk.co.pririlix.whatlib.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;

import uk.co.pririlix.esh.api.EshOwnsHubNav;
import uk.co.pririlix.extraspecial.esc.sound.EscSound;
import uk.co.pririlix.extraspecial.esc.sound.EscUiCue;
import uk.co.pririlix.extraspecial.esc.ui.EscBackground;
import uk.co.pririlix.extraspecial.esc.ui.EscButtonBar;
import uk.co.pririlix.extraspecial.esc.ui.EscListRowRenderer;
import uk.co.pririlix.extraspecial.esc.ui.EscPanel;
import uk.co.pririlix.extraspecial.esc.ui.EscRect;
import uk.co.pririlix.extraspecial.esc.ui.EscScreen;
import uk.co.pririlix.extraspecial.esc.ui.EscSearchBox;
import uk.co.pririlix.extraspecial.esc.ui.EscSimpleScrollList;
import uk.co.pririlix.extraspecial.esc.ui.EscText;
import uk.co.pririlix.extraspecial.esc.ui.EscTypeRole;
import uk.co.pririlix.extraspecial.esc.ui.EscTypography;
import uk.co.pririlix.extraspecial.esc.ui.EscUiStyle;
import uk.co.pririlix.whatlib.api.WlCandidate;
import uk.co.pririlix.whatlib.api.WlDependency;
import uk.co.pririlix.whatlib.api.WlKnownCases;
import uk.co.pririlix.whatlib.api.WlModGraph;
import uk.co.pririlix.whatlib.api.WlModInfo;

/**
 * Read-only graph overview for WhatLIB?. Browse all mods, with tabs for All /
 * Orphans / Candidates, a text filter, and a detail pane shown on click. No
 * removal, no graph mutation — inspection only.
 */
public final class WlOverviewScreen extends EscScreen implements EshOwnsHubNav {

    /**
     * Screen that goBack returns to; when it is null, goBack closes this screen instead.
     */
    private final Screen parent;
    private final WlModGraph graph;
    /**
     * Created once in the constructor; refreshList replaces its items and buildLayout resets its
     * viewport on every rebuild.
     */
    private final EscSimpleScrollList<WlModInfo> modList;
    /**
     * Replaced on every buildLayout and null before the first one, and addSearchBox may return
     * null, so every reader checks for null first.
     */
    private EscSearchBox searchBox;

    /**
     * These zero-sized rectangles hold the geometry until buildLayout assigns it; rendering reads
     * these fields instead of recomputing the layout.
     */
    private EscRect listBounds = new EscRect(0, 0, 0, 0);
    private EscRect detailBounds = new EscRect(0, 0, 0, 0);
    private EscRect footerBounds = new EscRect(0, 0, 0, 0);
    private EscRect statusBounds = new EscRect(0, 0, 0, 0);
    private EscRect disclaimerBounds = new EscRect(0, 0, 0, 0);
    /**
     * One slot per View, indexed by ordinal; buildLayout fills it and the render pass reads it to
     * place the active-tab underline.
     */
    private final EscRect[] tabBounds = new EscRect[View.values().length];

    private View view = View.ALL;
    /**
     * Kept as an id rather than a WlModInfo, so the row renderer compares it with equals and the
     * detail pane resolves it with graph.find each frame; null means nothing is selected.
     */
    private String selectedModId;

    public WlOverviewScreen(Screen parent) {
        super(EscText.literal("WhatLIB?"), EscUiStyle.active("whatlib"));
        this.parent = parent;
        // The scan runs only here, so the graph stays fixed while this screen instance is open.
        this.graph = WlModGraph.scan();
        this.modList = new EscSimpleScrollList<>(style, listRenderer());
        // Preselects the first mod so the detail pane has content before any click.
        if (!graph.mods().isEmpty()) {
            selectedModId = graph.mods().get(0).modId();
        }
    }

    private EscListRowRenderer<WlModInfo> listRenderer() {
        return (g, row, index, left, top, width, height, mouseX, mouseY, hovered, partialTick) -> {
            boolean selected = row.modId().equals(selectedModId);
            // A bg of 0 means the row gets no fill; the hover fill is used only when the row is
            // not selected.
            int bg = selected ? style.theme().accentArgb()
                    : hovered ? style.theme().panelFillArgb() : 0;
            if (bg != 0) {
                // ORing 0x55000000 sets those alpha bits, so a theme colour with a zero alpha byte
                // still shows as a translucent fill.
                g.fill(left, top, left + width, top + height, bg | 0x55000000);
            }
            // State markers: orphan = no declared dependents, excluding the
            // platform / WhatLIB mods. Candidate = an uncertain removal
            // review hint, not proof.
            String label = row.modId();
            // The candidate marker wins, so a mod that is both a candidate and without dependents
            // shows "!" rather than "*".
            if (graph.isCandidate(row.modId())) {
                label = "! " + label;
            } else if (graph.dependentsOf(row.modId()).isEmpty() && !isExcludedOrphan(row.modId())) {
                label = "* " + label;
            }
            EscTypography.draw(g, font, label, left + 6, top + 4, style, EscTypeRole.BODY, width - 12, 1f);
        };
    }

    @Override
    protected void buildLayout() {
        // buildLayout runs again on every tab change, so the old widgets must be cleared or the
        // buttons would pile up.
        clearWidgets();

        EscRect content = contentRect();
        EscRect titleBar = EscPanel.titleBar(content, style);
        footerBounds = EscPanel.footer(content, style);

        int statusH = font.lineHeight + 2;
        int disclaimerH = font.lineHeight + 2;
        // The status line sits 2px above the footer, and the disclaimer sits 2px above the status
        // line; each is one font line plus 2px tall.
        statusBounds = new EscRect(content.x() + 6, footerBounds.y() - statusH - 2, content.width() - 12, statusH);
        disclaimerBounds = new EscRect(content.x() + 6, statusBounds.y() - disclaimerH - 2, content.width() - 12, disclaimerH);

        // Two panes below the title: list (left, ~42%) and detail (right).
        int splitX = content.x() + (int) (content.width() * 0.42f);
        // With content.width 400, splitX is content.x + 168, the list pane is 156 wide and the
        // detail pane starts at content.x + 172 and is 222 wide.
        int paneTop = titleBar.bottom() + 6;
        // The 40px minimum keeps the panes usable on short windows, even though they can then
        // reach past the disclaimer's top.
        int paneH = Math.max(40, disclaimerBounds.y() - paneTop - 4);
        listBounds = new EscRect(content.x() + 6, paneTop, splitX - content.x() - 12, paneH);
        detailBounds = new EscRect(splitX + 4, paneTop, content.right() - splitX - 10, paneH);

        // View tabs across the top of the list pane.
        int tabH = 20;
        int tabGap = 3;
        // With a list width of 156, a gap of 3 and three views, each tab is (156 - 6) / 3 = 50
        // wide; the 30px floor can push the tabs past the pane on narrow lists.
        int tabW = Math.max(30, (listBounds.width() - tabGap * (View.values().length - 1)) / View.values().length);
        int ti = 0;
        for (View tab : View.values()) {
            EscRect slot = new EscRect(listBounds.x() + ti * (tabW + tabGap), listBounds.y(), tabW, tabH);
            tabBounds[ti] = slot;
            addButton(EscText.literal(tabLabel(tab)), slot, b -> {
                // Clicking the tab that is already active does nothing, so no sound plays and
                // nothing is rebuilt.
                if (view != tab) {
                    view = tab;
                    EscSound.play(EscUiCue.SELECT);
                    refreshList();
                    // Rebuilding recreates every widget, and that run of buildLayout calls
                    // refreshList again against the new search box.
                    buildLayout();
                }
            });
            ti++;
        }

        int searchY = listBounds.y() + tabH + 4;
        EscRect searchBounds = new EscRect(listBounds.x(), searchY, listBounds.width(), EscSearchBox.recommendedHeight(font));
        searchBox = addSearchBox(searchBounds, EscText.literal("Filter mods"));
        if (searchBox != null) {
            // Every change to the search text refilters the list straight away.
            searchBox.setResponder(s -> refreshList());
        }

        // The list takes the rest of the pane below the search box, and its height is clamped at 0
        // so a cramped layout cannot produce a negative height.
        EscRect listViewport = new EscRect(listBounds.x(), searchBounds.bottom() + 4,
                listBounds.width(), Math.max(0, listBounds.bottom() - searchBounds.bottom() - 4));
        modList.setViewport(listViewport);
        // Runs after the viewport is set so the list is refilled with the current view and the new
        // search box's text.
        refreshList();

        int footerY = footerBounds.y() + 4;
        EscRect[] footerSlots = EscButtonBar.splitOrEqual(footerBounds, new int[] {100}, new int[] {80}, footerY, 20);
        // Back goes in the first slot and Close in the last; Close is added only when at least two
        // slots come back.
        if (footerSlots.length >= 1) {
            addButton(EscText.literal("<- Back"), footerSlots[0], b -> goBack());
        }
        if (footerSlots.length >= 2) {
            addButton(EscText.literal("Close"), footerSlots[footerSlots.length - 1], b -> onClose());
        }
    }

    private String tabLabel(View v) {
        return switch (v) {
            // The tab labels carry the graph's counts, for example "Orphans 3", fixed for this
            // screen because the graph is never rescanned.
            case ALL -> "All " + graph.modCount();
            case ORPHANS -> "Orphans " + graph.orphanCount();
            case CANDIDATES -> "Candidates " + graph.candidateCount();
        };
    }

    private boolean matchesView(WlModInfo mod) {
        return switch (view) {
            case ALL -> true;
            case ORPHANS -> graph.orphanIds().contains(mod.modId());
            case CANDIDATES -> graph.isCandidate(mod.modId());
        };
    }

    private void refreshList() {
        // The filter is trimmed and lowercased with Locale.ROOT; a missing search box or a blank
        // filter means no text test at all.
        String filter = searchBox != null ? searchBox.getValue().trim().toLowerCase(Locale.ROOT) : "";
        List<WlModInfo> visible = new ArrayList<>();
        for (WlModInfo mod : graph.mods()) {
            if (!matchesView(mod)) {
                continue;
            }
            if (!filter.isEmpty()) {
                // The id and the display name are joined with a space, so a filter can match
                // either one, and a filter that contains a space can match across the two.
                String hay = (mod.modId() + " " + mod.displayName()).toLowerCase(Locale.ROOT);
                if (!hay.contains(filter)) {
                    continue;
                }
            }
            visible.add(mod);
        }
        modList.replaceItems(visible);
        // Keep selection if still visible, else jump to the first entry.
        if (selectedModId != null && visible.stream().noneMatch(m -> m.modId().equals(selectedModId))) {
            selectedModId = visible.isEmpty() ? null : visible.get(0).modId();
        }
    }

    private void goBack() {
        EscSound.play(EscUiCue.BACK);
        if (parent != null) {
            minecraft.gui.setScreen(parent);
        } else {
            onClose();
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // The background, panels, list, detail pane and footer text are drawn first, so the
        // widgets drawn by super appear on top of them.
        EscBackground.render(g, new EscRect(0, 0, width, height), style.theme());
        EscRect content = contentRect();
        EscRect titleBar = EscPanel.titleBar(content, style);
        EscPanel.renderPanel(g, content, style);
        EscTypography.draw(g, font, "WhatLIB? — modpack dependency inspector", titleBar.x() + 10, titleBar.y() + 8, style, EscTypeRole.TITLE, titleBar.width() - 20, 1f);

        EscPanel.renderPanel(g, listBounds, style);
        EscPanel.renderPanel(g, detailBounds, style);
        modList.render(g, mouseX, mouseY, partialTick);
        renderDetail(g, 1f);

        EscTypography.drawScrolling(g, font,
                "Not 100% accurate — soft / reflective / gameplay-only use can be invisible. Review before removing any jar.",
                disclaimerBounds.x() + 2, disclaimerBounds.y(), style, EscTypeRole.META, disclaimerBounds.width() - 4, 1f);
        String summary = graph.modCount() + " mods · " + graph.orphanCount() + " with no dependents (*)"
                + " · " + graph.candidateCount() + " review candidates (!)";
        EscTypography.draw(g, font, summary, statusBounds.x() + 2, statusBounds.y(), style, EscTypeRole.META, statusBounds.width() - 4, 1f);

        super.extractRenderState(g, mouseX, mouseY, partialTick);

        // Accent underline under the active view tab.
        int active = view.ordinal();
        if (active < tabBounds.length && tabBounds[active] != null) {
            EscRect t = tabBounds[active];
            g.fill(t.x() + 2, t.bottom() - 2, t.right() - 2, t.bottom(), style.theme().accentArgb() | 0xff000000);
        }
    }

    private void renderDetail(GuiGraphicsExtractor g, float alpha) {
        // An id that graph.find cannot resolve is handled like no selection at all.
        WlModInfo mod = selectedModId != null ? graph.find(selectedModId) : null;
        int x = detailBounds.x() + 8;
        int y = detailBounds.y() + 8;
        int maxW = detailBounds.width() - 16;
        if (mod == null) {
            EscTypography.draw(g, font, "Select a mod", x, y, style, EscTypeRole.BODY, maxW, alpha);
            return;
        }
        EscTypography.drawScrolling(g, font, mod.displayName(), x, y, style, EscTypeRole.TITLE, maxW, alpha);
        // Lines advance by fixed steps: 14px after the title, 12px after meta lines and 11px after
        // body lines.
        y += 14;
        EscTypography.drawScrolling(g, font, mod.modId() + " @ " + mod.version(), x, y, style, EscTypeRole.META, maxW, alpha);
        y += 12;
        // Jar, bundle and host lines appear only when the mod reports a jar name.
        if (!mod.jarName().isBlank()) {
            List<String> bundled = graph.bundledWith(mod.modId());
            String jarLine = mod.jarName();
            if (!bundled.isEmpty()) {
                jarLine += " (also provides " + String.join(", ", bundled) + ")";
            }
            EscTypography.drawScrolling(g, font, jarLine, x, y, style, EscTypeRole.META, maxW, alpha);
            y += 12;
            // Nested bundles: also show the host jar this mod ships inside.
            if (!mod.hostJarName().isBlank()) {
                EscTypography.drawScrolling(g, font, "nested inside " + mod.hostJarName(), x, y, style, EscTypeRole.META, maxW, alpha);
                y += 12;
            }
        }
        y += 6;

        // Evidence: candidate reasons, known cases and soft references,
        // shown above the dependency lists.
        Optional<String> known = WlKnownCases.reason(mod.modId());
        WlCandidate candidate = graph.candidate(mod.modId());
        List<String> soft = graph.softReferencersOf(mod.modId());
        // The Evidence heading appears only when at least one of the three sources has something
        // to show.
        if (candidate != null || known.isPresent() || !soft.isEmpty()) {
            EscTypography.draw(g, font, "Evidence", x, y, style, EscTypeRole.SUBTITLE, maxW, alpha);
            y += 12;
            if (candidate != null) {
                EscTypography.drawScrolling(g, font,
                        "Confidence: " + candidate.confidence().label() + " — review before removing the jar",
                        x + 4, y, style, EscTypeRole.BODY, maxW - 4, alpha);
                y += 11;
                for (String reason : candidate.reasons()) {
                    // Reasons stop within 40px of the pane bottom so the Depends on and Used by
                    // sections still get room; dependency lines use the same cutoff.
                    if (y > detailBounds.bottom() - 40) {
                        break;
                    }
                    EscTypography.drawScrolling(g, font, "· " + reason, x + 4, y, style, EscTypeRole.BODY, maxW - 4, alpha);
                    y += 11;
                }
            }
            if (known.isPresent()) {
                EscTypography.drawScrolling(g, font, "Known case: " + known.get(), x + 4, y, style, EscTypeRole.BODY, maxW - 4, alpha);
                y += 11;
                EscTypography.drawScrolling(g, font, "· Kept out of Candidates by design", x + 4, y, style, EscTypeRole.BODY, maxW - 4, alpha);
                y += 11;
            }
            if (!soft.isEmpty()) {
                EscTypography.drawScrolling(g, font, "Soft-referenced by: " + String.join(", ", soft) + " — keep",
                        x + 4, y, style, EscTypeRole.BODY, maxW - 4, alpha);
                y += 11;
            }
            y += 6;
        }

        EscTypography.draw(g, font, "Depends on", x, y, style, EscTypeRole.SUBTITLE, maxW, alpha);
        y += 12;
        if (mod.dependencies().isEmpty()) {
            EscTypography.draw(g, font, "(none declared)", x + 4, y, style, EscTypeRole.BODY, maxW - 4, alpha);
            y += 12;
        } else {
            for (WlDependency dep : mod.dependencies()) {
                if (y > detailBounds.bottom() - 40) {
                    break;
                }
                // Each line reads as the dependency id, then [required] or [optional], then the
                // side and the version range, separated by spaces.
                String line = dep.modId() + (dep.mandatory() ? " [required]" : " [optional]")
                        + " " + dep.side() + " " + dep.versionRange();
                EscTypography.drawScrolling(g, font, line, x + 4, y, style, EscTypeRole.BODY, maxW - 4, alpha);
                y += 11;
            }
        }
        y += 8;

        EscTypography.draw(g, font, "Used by", x, y, style, EscTypeRole.SUBTITLE, maxW, alpha);
        y += 12;
        List<String> usedBy = graph.dependentsOf(mod.modId());
        if (usedBy.isEmpty()) {
            // The first matching case wins, in this order: excluded, nested, bundled, known, soft,
            // candidate, fallback; for example, a known case that is also a candidate shows the
            // known-case note.
            String note;
            if (isExcludedOrphan(mod.modId())) {
                note = "(platform / excluded from orphan scan)";
            } else if (!mod.hostJarName().isBlank()) {
                // Nested inside another mod's jar, which provides it.
                note = "Shipped inside " + mod.hostJarName() + " — that mod provides it";
            } else if (!graph.bundledWith(mod.modId()).isEmpty()) {
                // Shares its jar with other mods; there is no separate file
                // to remove.
                note = "Bundled module — ships inside the jar above, not separately removable";
            } else if (known.isPresent()) {
                note = "No declared dependents — known standalone / optimizer (not a candidate)";
            } else if (!soft.isEmpty()) {
                note = "No declared dependents — soft use detected (not a candidate)";
            } else if (candidate != null) {
                note = "No declared dependents — library-shaped candidate (review, not auto-delete)";
            } else {
                note = "No dependents — top-level / standalone (not proof it is unused)";
            }
            EscTypography.drawScrolling(g, font, note, x + 4, y, style, EscTypeRole.BODY, maxW - 4, alpha);
        } else {
            for (String dep : usedBy) {
                // Used by is the last section, so it runs to within 8px of the pane bottom.
                if (y > detailBounds.bottom() - 8) {
                    break;
                }
                EscTypography.drawScrolling(g, font, dep, x + 4, y, style, EscTypeRole.BODY, maxW - 4, alpha);
                y += 11;
            }
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // The list gets the scroll first; the event reaches super only when the list does not
        // consume it.
        if (modList.mouseScrolled(mouseX, mouseY, scrollY)) {
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubled) {
        // A click on a list row is consumed here and does not reach super's widgets; clicks
        // anywhere else fall through.
        WlModInfo hit = modAt(event.x(), event.y());
        if (hit != null) {
            selectedModId = hit.modId();
            EscSound.play(EscUiCue.SELECT);
            return true;
        }
        return super.mouseClicked(event, doubled);
    }

    private WlModInfo modAt(double mouseX, double mouseY) {
        EscRect vp = modList.viewport();
        if (!vp.contains(mouseX, mouseY)) {
            return null;
        }
        int rowH = style.listRowHeight();
        // This guard prevents a division by zero when the style reports no row height.
        if (rowH <= 0) {
            return null;
        }
        // With a viewport y of 100, a scrollOffset of 30, a row height of 20 and mouseY 135, the
        // index is (135 - 100 + 30) / 20 = 3.25, truncated to 3, which is the fourth item.
        int index = (int) ((mouseY - vp.y() + modList.scrollOffset()) / rowH);
        List<WlModInfo> items = modList.items();
        if (index < 0 || index >= items.size()) {
            return null;
        }
        return items.get(index);
    }

    /**
     * Platform ids and WhatLIB itself, which never count as orphans.
     */
    private static boolean isExcludedOrphan(String modId) {
        // A null id counts as excluded, and every name comparison ignores case.
        if (modId == null) return true;
        return modId.equalsIgnoreCase("minecraft")
                || modId.equalsIgnoreCase("forge")
                || modId.equalsIgnoreCase("neoforge")
                || modId.equalsIgnoreCase("whatlib")
                || modId.equalsIgnoreCase("javafml");
    }

    /**
     * The declaration order sets the tab order, the ordinals used for tabBounds and the ordinal
     * read for the underline.
     */
    private enum View {
        ALL("All"),
        ORPHANS("Orphans"),
        CANDIDATES("Candidates");

        private final String label;

        View(String label) {
            this.label = label;
        }
    }
}
