// Stand-in for the maker's ESC UI toolkit: the roles text is drawn in.
package uk.co.pririlix.extraspecial.esc.ui;

/** A role of text. */
public enum EscTypeRole { TITLE, SUBTITLE, BODY, META }
