/*
 * Stand-in for the jMusic variant this program was written against (not
 * served by any registry): a single line of notes whose rhythm values and
 * start time are whatever unit the caller keeps (PBMC keeps MIDI ticks).
 * Only the members that PBMC calls.
 */
package jm.music.data;

import java.util.Vector;

/**
 * A monophonic line of notes.
 */
public class Phrase {

    private String title = "Untitled Phrase";
    private double startTime = 0.0;
    private boolean mute = false;
    private Vector<Note> noteList = new Vector<Note>();

    public Phrase() {
    }

    /**
     * @param title The title of the phrase.
     */
    public Phrase(String title) {
        this.title = title;
    }

    /**
     * @param title The title of the phrase.
     * @param startTime The start time of the phrase.
     */
    public Phrase(String title, double startTime) {
        this.title = title;
        this.startTime = startTime;
    }

    /**
     * @param notes The notes of the phrase.
     */
    public Phrase(Note[] notes) {
        for (Note note : notes) {
            noteList.add(note);
        }
    }

    public String getTitle() {
        return title;
    }

    public double getStartTime() {
        return startTime;
    }

    public void setStartTime(double startTime) {
        this.startTime = startTime;
    }

    public boolean getMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    /**
     * @return The notes themselves, not copies.
     */
    public Vector<Note> getNoteList() {
        return noteList;
    }

    /**
     * @param note Appends the note.
     */
    public void add(Note note) {
        noteList.add(note);
    }

    /**
     * @param note Appends the note.
     */
    public void addNote(Note note) {
        noteList.add(note);
    }

    /**
     * @return The notes themselves, not copies.
     */
    public Note[] getNoteArray() {
        return noteList.toArray(new Note[0]);
    }

    public Note getNote(int i) {
        return noteList.get(i);
    }

    /**
     * @return The number of notes.
     */
    public int size() {
        return noteList.size();
    }

    /**
     * @return The number of notes.
     */
    public int length() {
        return noteList.size();
    }

    /**
     * @return The number of notes.
     */
    public int getSize() {
        return noteList.size();
    }

    /**
     * @return The sum of the rhythm values.
     */
    public double getBeatLength() {
        double length = 0.0;
        for (Note note : noteList) {
            length += note.getRhythmValue();
        }
        return length;
    }

    /**
     * @return The lowest pitch that is not a rest.
     */
    public int getLowestPitch() {
        int lowest = Integer.MAX_VALUE;
        for (Note note : noteList) {
            if (note.getPitch() != Note.REST && note.getPitch() < lowest) {
                lowest = note.getPitch();
            }
        }
        return lowest;
    }

    /**
     * @return A copy with copies of the notes.
     */
    public Phrase copy() {
        Phrase phrase = new Phrase(title, startTime);
        phrase.setMute(mute);
        for (Note note : noteList) {
            phrase.add(note.copy());
        }
        return phrase;
    }
}
