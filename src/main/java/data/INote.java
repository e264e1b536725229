package data;

import jm.music.data.Note;
import jm.music.data.Part;
import jm.music.data.Phrase;
import jm.music.data.Score;

/**
 * Extends a regular jm.music.note with more information which is needed 
 * by follow-up entities.
 *
 */
public class INote implements BasicDataElement {

	private String noteValue;
	private int octave;
	/**
	 * After normalize, duration and rhythmValue are in beats, while realDuration holds the same
	 * length multiplied by the score's PPQN.
	 */
	private double duration;
	private double realDuration;
	private int pitch;
	private int postPitchDiff;
	private int prePitchDiff;
	private double rhythmValue;
	private int dynamic;
	private IPhrase parent;

	/**
	 * The parent is not copied. The copy needs addINote or setParent before getMusicStructure is
	 * called.
	 */
	public INote(INote n) {
		this.noteValue = n.getNoteValue();
		this.octave = n.getOctave();
		this.duration = n.getDuration();
		this.realDuration = n.getRealDuration();
		this.pitch = n.getPitch();
		this.postPitchDiff = n.getPostPitchDiff();
		this.prePitchDiff = n.getPrePitchDiff();
		this.rhythmValue = n.getRhythmValue();
		this.dynamic = n.getDynamic();
	}

	/**
	 * Octave and pitch stay 0 here. normalize uses this form for REST notes.
	 */
	public INote(String n, double r, double d, double rv, int dyn) {
		this.noteValue = n;
		this.octave = 0;
		this.duration = r;
		this.realDuration = d;
		this.pitch = 0;
		this.rhythmValue = rv;
		this.dynamic = dyn;
	}

	public INote(String n, double r, double d, int pitch, double rv, int dyn) {
		this.noteValue = n;
		this.octave = 0;
		this.duration = r;
		this.realDuration = d;
		this.pitch = pitch;
		this.rhythmValue = rv;
		this.dynamic = dyn;
	}

	/**
	 * Creates a new INote which extends a regular Note with more information.
	 * @param n Note value ,e.g. CS#.
	 * @param o Octave information.
	 * @param r Duration of the note.
	 * @param d Real duration of the note.
	 * @param pitch Pitch of the note.
	 * @param rv Rhythm value of the note.
	 * @param dyn Velocity of the note.
	 */
	public INote(String n, int o, double r, double d, int pitch, double rv,
			int dyn) {
		this.noteValue = n;
		this.octave = o;
		this.duration = r;
		this.realDuration = d;
		this.pitch = pitch;
		this.rhythmValue = rv;
		this.dynamic = dyn;
	}

	/**
	 * @return The octave information of this note.
	 */
	public int getOctave() {
		return this.octave;
	}

	/**
	 * @return The velocity of this note.
	 */
	public int getDynamic() {
		return this.dynamic;
	}

	/**
	 * @return The duration of this note.
	 */
	public double getDuration() {
		return this.duration;
	}

	public void setDuration(double duration) {
		this.duration = duration;
	}

	/**
	 * @param iPhrase The parent musical phrase of this note.
	 */
	public void setParent(IPhrase iPhrase) {
		this.parent = iPhrase;
	}

	/**
	 * @param i A pitch difference.
	 */
	public void setPostPitchDiff(int i) {
		this.postPitchDiff = i;
	}

	/**
	 * @return The post-pitch difference of this note.
	 */
	public int getPostPitchDiff() {
		return this.postPitchDiff;
	}

	/**
	 * @param i A pitch difference.
	 */
	public void setPrePitchDiff(int i) {
		this.prePitchDiff = i;
	}

	/**
	 * @return The pre-pitch difference of this note.
	 */
	public int getPrePitchDiff() {
		return this.prePitchDiff;
	}

	/**
	 * @param pitch Updates the pitch of the note and also updates the octave
	 *            value of the note.
	 */
	public void setPitch(int pitch) {
		// The pitch must be assigned first, since getNote builds the jm Note from it. The octave
		// uses integer division, so pitch 60 gives 4 and pitch 11 gives -1.
		this.pitch = pitch;
		this.octave = pitch / 12 - 1;
		this.noteValue = getNote().getNote();
	}

	/**
	 * @return The pitch of the note.
	 */
	public int getPitch() {
		return this.pitch;
	}

	public double getRhythmValue() {
		return this.rhythmValue;
	}

	public void setRhythmValue(double rhythmValue) {
		this.rhythmValue = rhythmValue;
	}

	/**
	 * @return Real duration of the note.
	 */
	public double getRealDuration() {
		return this.realDuration;
	}

	/**
	 * Takes an int, so fractional tick counts are truncated by the caller's cast.
	 */
	public void setRealDuration(int value) {
		this.realDuration = value;
	}

	/**
	 * @return Note value of the note, e.g. A#.
	 */
	public String getNoteValue() {
		return this.noteValue;
	}

	/**
	 * @return Converts the note information into clear MIDI notation
	 */
	public String getName() {
		// Rests are recognized by the value "REST" and get no octave suffix; normalize relies on
		// this comparison.
		if (this.noteValue.equals("REST")) {
			return this.noteValue;
		} else {
			return noteValue + "" + octave;
		}
	}

	/**
	 * @return Note value of the note, e.g. A#.
	 */
	public String getINote() {
		return this.noteValue;
	}

	/**
	 * @return The octave information of this note.
	 */
	public int getIOctave() {
		return this.octave;
	}

	/**
	 * @return The duration of this note.
	 */
	public double getIDuration() {
		return this.duration;
	}

	/**
	 * @return The pitch of the note.
	 */
	public int getIPitch() {
		return this.pitch;
	}

	/**
	 * @return Returns the originating musical note.
	 */
	public Note getOriginalNote() {
		// Uses rhythmValue as the jm rhythm, whereas getNote uses realDuration. After normalize
		// these are beats and ticks respectively.
		return new Note(this.pitch, this.rhythmValue, this.dynamic);
	}

	/**
	 * @return Returns the newly set up musical note.
	 */
	public Note getNote() {
		return new Note(this.pitch, this.realDuration, this.dynamic);
	}

	/**
	 * @return The musical structure from the lowest to the highest level.
	 */
	@Override
    public Score getMusicStructure() {
		// Needs the parent phrase, its part and the score to be set, otherwise this throws a
		// NullPointerException. The note is added to the objects these getters return.
		Score score = this.parent.getParent().getParent().getScore();
		Part part = this.parent.getParent().getPart();
		Phrase phrase = this.parent.getPhrase();
		Note note = getNote();

		// Update the start time of the phrase to the shortest of all
		// phrases of this instrument. So we gain a global correlation of
		// all phrases.
		phrase.setStartTime(phrase.getStartTime()
				- this.parent.getParent().getShortestPhraseStartTime());

		// For example, a phrase start of 4.0 with a shortest start of 1.5 becomes 2.5.
		phrase.add(note);
		part.add(phrase);
		score.add(part);

		return score;
	}

}
