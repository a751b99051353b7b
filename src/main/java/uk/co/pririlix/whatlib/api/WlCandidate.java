package uk.co.pririlix.whatlib.api;

import java.util.List;

/**
 * A library-shaped orphan flagged for optional review.
 *
 * <p>This is deliberately a <em>candidate</em>, not a safe-to-remove verdict.
 * SPI-style mods (e.g. crash handlers discovered by ModLauncher services) can look
 * unreferenced in the dependency graph while still affecting runtime or crash output.
 *
 * @param modId           mod id of the orphan
 * @param confidence      how strongly the heuristics match (never actionable on its own)
 * @param reasons         human-readable reasons it was flagged
 * @param softReferencers other mods whose classes reference this id weakly (best-effort
 *                        jar scan) — a hint it is not strictly dead weight
 */
public record WlCandidate(
    String modId,
    WlConfidence confidence,
    List<String> reasons,
    List<String> softReferencers
) {
  public WlCandidate {
    reasons = reasons == null ? List.of() : List.copyOf(reasons);
    softReferencers = softReferencers == null ? List.of() : List.copyOf(softReferencers);
    if (confidence == null) {
      confidence = WlConfidence.REVIEW;
    }
  }
}
