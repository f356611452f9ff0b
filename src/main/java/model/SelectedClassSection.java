package model;

/**
 * A section chosen for a class in the teacher edit screen. The screen only keeps a list of these
 * and reads no member, so the class carries none.
 */
public class SelectedClassSection {
}
