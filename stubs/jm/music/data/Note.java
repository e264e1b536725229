/*
 * Stand-in for the jMusic variant this program was written against (not
 * served by any registry): a note whose rhythm value is kept in MIDI ticks.
 * Only the members that PBMC calls.
 */
package jm.music.data;

/**
 * A single note (or rest) with pitch, rhythm value and dynamic.
 */
public class Note {

    /** The pitch of a rest. */
    public static final int REST = Integer.MIN_VALUE;

    private static final String[] NAMES = {"C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"};

    private int pitch;
    private double rhythmValue;
    private int dynamic;

    /**
     * @param pitch MIDI pitch or REST.
     * @param rhythmValue The length of the note.
     */
    public Note(int pitch, double rhythmValue) {
        // jMusic's two-argument constructor gives the default dynamic of 85, but this stub gives
        // 100.
        this(pitch, rhythmValue, 100);
    }

    /**
     * @param pitch MIDI pitch or REST.
     * @param rhythmValue The length of the note.
     * @param dynamic The velocity of the note.
     */
    public Note(int pitch, double rhythmValue, int dynamic) {
        this.pitch = pitch;
        this.rhythmValue = rhythmValue;
        this.dynamic = dynamic;
    }

    public int getPitch() {
        return pitch;
    }

    public void setPitch(int pitch) {
        this.pitch = pitch;
    }

    public double getRhythmValue() {
        return rhythmValue;
    }

    public void setRhythmValue(double rhythmValue) {
        this.rhythmValue = rhythmValue;
    }

    public int getDynamic() {
        return dynamic;
    }

    public void setDynamic(int dynamic) {
        this.dynamic = dynamic;
    }

    /**
     * @return The name of the pitch class, e.g. "C#", or "REST".
     */
    public String getNote() {
        return pitch == REST ? "REST" : NAMES[Math.floorMod(pitch, 12)];
    }

    /**
     * @return A new note with the same values.
     */
    public Note copy() {
        return new Note(pitch, rhythmValue, dynamic);
    }

    /**
     * @return True if the pitch is a white key (C major scale).
     */
    public boolean isNatural() {
        return !getNote().endsWith("#");
    }

    /**
     * @return True if the pitch is a black key.
     */
    public boolean isSharp() {
        return !isNatural();
    }

    /**
     * @return True if the pitch is a black key.
     */
    public boolean isFlat() {
        return !isNatural();
    }
}
