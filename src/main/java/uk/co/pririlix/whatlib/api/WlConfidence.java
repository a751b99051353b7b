package uk.co.pririlix.whatlib.api;

/**
 * How strongly WhatLib's heuristics match an orphan candidate. This is a signal
 * for <em>review</em> only — never a green light to delete a jar.
 */
public enum WlConfidence {
  /** Matches several removal-review heuristics; worth a manual check. */
  REVIEW("Review"),
  /** Weaker heuristic match. */
  UNCERTAIN("Uncertain");

  private final String label;

  WlConfidence(String label) {
    this.label = label;
  }

  public String label() {
    return label;
  }
}
