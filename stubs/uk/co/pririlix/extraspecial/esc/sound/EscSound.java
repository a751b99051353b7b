// Stand-in for the maker's ESC UI toolkit: no sound device here, so it plays nothing.
package uk.co.pririlix.extraspecial.esc.sound;

/** Plays UI cues. */
public final class EscSound {
    private EscSound() {
    }

    public static void play(EscUiCue cue) {
    }
}
