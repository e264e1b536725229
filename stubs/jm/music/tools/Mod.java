/*
 * Stand-in for the jMusic variant this program was written against (not
 * served by any registry). Only the members that PBMC calls.
 */
package jm.music.tools;

import java.util.ArrayList;

import jm.music.data.Note;
import jm.music.data.Phrase;

/**
 * Changes phrases in place.
 */
public class Mod {

    /**
     * Moves every note but rests by the given number of semitones.
     * @param phrase The phrase to change.
     * @param semitones Semitones up (positive) or down (negative).
     */
    public static void transpose(Phrase phrase, int semitones) {
        for (Note note : phrase.getNoteList()) {
            if (note.getPitch() != Note.REST) {
                note.setPitch(note.getPitch() + semitones);
            }
        }
    }

    /**
     * Leaves the phrase holding its notes the given number of times over.
     * @param phrase The phrase to change.
     * @param times How often the notes stand in the phrase.
     */
    public static void repeat(Phrase phrase, int times) {
        ArrayList<Note> notes = new ArrayList<Note>(phrase.getNoteList());
        for (int i = 1; i < times; i++) {
            for (Note note : notes) {
                phrase.add(note.copy());
            }
        }
    }
}
