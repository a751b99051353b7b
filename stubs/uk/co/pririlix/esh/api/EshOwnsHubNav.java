// Stand-in for the maker's ESH hub: marks a screen that keeps its own Back / Close.
package uk.co.pririlix.esh.api;

/** A hub screen that draws its own navigation. */
public interface EshOwnsHubNav {
}
