package data;

import java.util.ArrayList;

import jm.music.data.Note;
import jm.music.data.Part;
import jm.music.data.Phrase;
import jm.music.data.Score;

/**
 * Extends a regular jm.music.phrase with more information which is needed 
 * by follow-up entities.
 *
 */
public class IPhrase implements BasicDataElement {

	private String name; // Phrase name,e.g. phrase1
	private double startTime;
	private ArrayList<INote> notes; // List of INotes contained in this phrase
	private IPart parent; // The IPart this phrase belongs to
	private IHanson postHanson;
	private IHanson preHanson;
	private boolean mute = false;

	public IPhrase(String name, double startTime) {

		// The default title becomes "phrase" so updateName can append an id, giving for example
		// "phrase3".
		if (name.equals("Untitled Phrase")) {
			this.name = "phrase";
		} else {
			this.name = name;
		}

		this.startTime = startTime;
		this.notes = new ArrayList<INote>();

	}

	/**
	 * @param name The name of this musical phrase.
	 * @param startTime The start time of this musical phrase.
	 * @param phrase The creation object. Directly converted to an IPhrase.
	 */
	public IPhrase(String name, double startTime, Phrase phrase) {

		if (name.equals("Untitled Phrase")) {
			this.name = "phrase";
		} else {
			this.name = name;
		}

		this.startTime = startTime;
		this.notes = new ArrayList<INote>();

		for (Note note : phrase.getNoteArray()) {
			INote iNote = new INote(note.getNote(), note.getPitch() / 12 - 1,
					note.getRhythmValue(), note.getPitch(),
					note.getRhythmValue(), note.getDynamic());
			this.addINote(iNote);
		}

	}

	public void setMute(boolean mute) {
		this.mute = mute;
	}

	public IPart getParent() {
		return this.parent;
	}

	public void setParent(IPart parent) {
		this.parent = parent;
	}

	/**
	 * Appends on every call, so a second call on "phrase3" with 4 gives "phrase34".
	 */
	public void updateName(int id) {
		this.name += id;
	}

	/**
	 * @return The name of this musical phrase.
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * @return The start time of this musical phrase.
	 */
	public double getStartTime() {
		return this.startTime;
	}

	/**
	 * @param n Adds a new INote to this musical phrase.
	 */
	public void addINote(INote n) {
		// Sets the note's parent, so appended notes are moved, not copied. They belong to this
		// phrase afterwards while still listed in the source phrase.
		n.setParent(this);
		this.notes.add(n);
	}

	/**
	 * Appends another IPhrase's content to this IPhrase.
	 * @param iPhrase
	 */
	public void appendPhrase(IPhrase iPhrase) {

		ArrayList<INote> appendINotes = iPhrase.getINotes();

		for (INote iNote : appendINotes) {
			this.addINote(iNote);
		}
	}

	/**
	 * @param id The id of the requested INote;
	 * @return The requested INote;
	 */
	public INote getINote(int id) {
		return this.notes.get(id);
	}

	/**
	 * @return All INotes of this phrase;
	 */
	public ArrayList<INote> getINotes() {
		return notes;
	}

	/**
	 * @param index Removes the requested INote;
	 */
	public void removeNote(int index) {
		this.notes.remove(index);
	}

	/**
	 * @return The originating musical phrase.
	 */
	public Phrase getPhrase() {
		// Carries name, start time and mute, but no notes; getMusicStructure adds them.
		Phrase phrase = new Phrase(this.name, this.startTime);
		phrase.setMute(this.mute);
		return phrase;
	}

	public Phrase getPhraseWithNotes() {
		// Name, start time and mute are not carried over, and notes use rhythmValue rather than
		// realDuration.
		Phrase phrase = new Phrase();
		for (INote note : getINotes()) {
			phrase.add(note.getOriginalNote());
		}
		return phrase;
	}

	/**
	 * Index 0 is the post and index 1 the pre representation, so the array needs at least two
	 * entries.
	 */
	public void addHansonRepresentation(IHanson[] iHanson) {
		this.postHanson = iHanson[0];
		this.preHanson = iHanson[1];
	}

	/**
	 * @param id The requested INote;
	 * @return The requested post Hanson representation;
	 */
	public double getPostHansonValue(int id) {
		return this.postHanson.getInterval(id);
	}

	/**
	 * @return The post Hanson representation;
	 */
	public IHanson getPostHansonValues() {
		return this.postHanson;
	}

	/**
	 * @param id The requested INote;
	 * @return The requested pre Hanson representation;
	 */
	public double getPreHansonValue(int id) {
		return this.preHanson.getInterval(id);
	}

	/**
	 * @return The pre Hanson representation;
	 */
	public IHanson getPreHansonValues() {
		return preHanson;
	}

	/**
	 * @return Quantizes the enclosed notes to ideal note durations.
	 */
	public IPhrase normalize() {

		// Grid in beats. The first loop works on jm Notes built from realDuration, that is in
		// ticks. Each note is emitted one step late so a following rest can be added to it first.
		// Needs the parent chain for PPQN. This phrase is left unchanged and a new one is
		// returned.
		double durationPossibilities[] = { 0.0, 0.125, 0.25, 0.5, 1, 1.5, 2,
				3, 4 };

		Note prevNote = null;
		INote restINote = null;
		INote newINote;
		IPhrase iPhrase = new IPhrase(this.getName(), this.getStartTime());
		iPhrase.setParent(this.parent);
		Note note;

		for (INote iNote : this.getINotes()) {

			restINote = null;

			note = iNote.getNote();

			// Short rests are absorbed into the held note and not kept.
			if (iNote.getName().equals("REST")
					&& iNote.getRhythmValue() < 3.0 && prevNote != null) {
				prevNote.setRhythmValue(prevNote.getRhythmValue()
						+ note.getRhythmValue());
			}

			if (iNote.getName().equals("REST")
					&& iNote.getRhythmValue() >= 3.0 && prevNote != null) {

				// For example, a 3.5-beat rest with PPQN 480 adds 0.5*480 = 240 ticks to the held
				// note and emits a 3-beat REST, which the final pass removes again.
				double rhythmValue = (int) iNote.getRhythmValue();
				double offset = iNote.getRhythmValue() - rhythmValue;

				restINote = new INote("REST", rhythmValue, rhythmValue
						* this.parent.getParent().getPPQN(), rhythmValue,
						note.getDynamic());
				prevNote.setRhythmValue(prevNote.getRhythmValue()
						+ (int) (offset * this.parent.getParent().getPPQN()));
			}

			// Converts the held note from ticks to beats.
			if (prevNote != null) {

				newINote = new INote(prevNote.getNote(),
						prevNote.getPitch() / 12 - 1,
						prevNote.getRhythmValue()
								/ this.parent.getParent().getPPQN(),
						prevNote.getRhythmValue(), prevNote.getPitch(),
						prevNote.getRhythmValue()
								/ this.parent.getParent().getPPQN(),
						prevNote.getDynamic());
				iPhrase.addINote(newINote);

				if (restINote != null) {
					iPhrase.addINote(restINote);
				}
			}

			// After a rest nothing is held, so a rest at the start or right after another rest is
			// dropped.
			if (!iNote.getName().equals("REST")) {
				prevNote = note.copy();
			} else {
				prevNote = null;
			}

		}

		// The last held note has no successor to emit it, so it is emitted here.
		if (prevNote != null) {
			newINote = new INote(prevNote.getNote(),
					prevNote.getPitch() / 12 - 1,
					prevNote.getRhythmValue()
							/ this.parent.getParent().getPPQN(),
					prevNote.getRhythmValue(), prevNote.getPitch(),
					prevNote.getRhythmValue()
							/ this.parent.getParent().getPPQN(),
					prevNote.getDynamic());
			iPhrase.addINote(newINote);
		}

		double minDiff = Double.MAX_VALUE;
		int minIndex = -1;
		int durationOverflow = -1;
		double divider;
		double diff;
		int realDuration;
		double duration;

		double rhythmValue;
		double durationPossibility;

		for (INote iNote : iPhrase.getINotes()) {

			minDiff = Double.MAX_VALUE;
			minIndex = -1;

			// Above 4 beats only the fraction is rounded: 5.7 gives 6, 5.3 gives 5.5, and 5.1
			// gives 5.
			if (iNote.getRhythmValue() > durationPossibilities[durationPossibilities.length - 1]) {

				durationOverflow = (int) iNote.getRhythmValue();
				divider = iNote.getRhythmValue() - durationOverflow;

				if (divider > 0.5) {
					iNote.setDuration(durationOverflow + 1);
					iNote.setRhythmValue(durationOverflow + 1);
					iNote.setRealDuration((durationOverflow + 1)
							* this.parent.getParent().getPPQN());
				}

				if (divider >= 0.25 && divider <= 0.5) {
					iNote.setDuration(durationOverflow + 0.5);
					iNote.setRhythmValue(durationOverflow + 0.5);
					iNote.setRealDuration((int) ((durationOverflow + 0.5) * this.parent
							.getParent().getPPQN()));
				}

				if (divider >= 0 && divider < 0.25) {
					iNote.setDuration(durationOverflow);
					iNote.setRhythmValue(durationOverflow);
					iNote.setRealDuration(durationOverflow
							* this.parent.getParent().getPPQN());
				}

			} else {
				// Picks the nearest grid value. With strict < a tie keeps the smaller value, so
				// 0.375 gives 0.25.
				for (int i = 0; i < durationPossibilities.length; i++) {

					durationPossibility = durationPossibilities[i];
					rhythmValue = iNote.getRhythmValue();
					diff = Math.abs(rhythmValue - durationPossibility);

					if (diff < minDiff) {
						minDiff = diff;
						minIndex = i;
					}
				}

				duration = durationPossibilities[minIndex];
				realDuration = (int) (durationPossibilities[minIndex] * this.parent
						.getParent().getPPQN());

				iNote.setDuration(duration);
				iNote.setRhythmValue(duration);
				iNote.setRealDuration(realDuration);
			}

		}

		// Remove all rests
		int size = iPhrase.getINotes().size();
		// i-- re-checks the same index after a removal so adjacent rests are not skipped.
		for (int i = 0; i < size; i++) {
			INote iNote = iPhrase.getINote(i);
			if (iNote.getName().equals("REST")) {
				iPhrase.removeNote(i);
				size = iPhrase.getINotes().size();
				i--;
			}
		}

		return iPhrase;
	}

	/**
	 * @return The musical structure from the lowest to the highest level.
	 */
	@Override
    public Score getMusicStructure() {

		Score score = this.parent.getParent().getScore();
		Part part = this.parent.getPart();
		Phrase phrase = getPhrase();
		phrase.setMute(this.mute);
		// Starts at 0 here, unlike INote.getMusicStructure, which shifts by the shortest start
		// time.
		phrase.setStartTime(0);
		for (INote iNote : this.getINotes()) {
			Note note = iNote.getNote();
			phrase.add(note);
		}
		part.add(phrase);

		score.add(part);

		return score;
	}

}
