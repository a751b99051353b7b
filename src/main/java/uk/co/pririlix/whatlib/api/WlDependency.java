package uk.co.pririlix.whatlib.api;

/** One declared dependency of a mod, as read from neoforge.mods.toml. */
public record WlDependency(String modId, boolean mandatory, String ordering, String side, String versionRange) {}
