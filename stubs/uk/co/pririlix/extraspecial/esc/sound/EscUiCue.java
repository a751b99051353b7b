// Stand-in for the maker's ESC UI toolkit: the UI's sound cues.
package uk.co.pririlix.extraspecial.esc.sound;

/** A UI sound cue. */
public enum EscUiCue { SELECT, BACK }
