package data;

import java.util.ArrayList;

import jm.music.data.Note;
import jm.music.data.Part;
import jm.music.data.Phrase;
import jm.music.data.Score;

/**
 * Extends a regular jm.music.part with more information which is needed
 * by follow-up entities.
 *
 */
public class IPart implements BasicDataElement {

	private int defaultInstrument;
	private int instrument;
	private int channel;
	private ArrayList<IPhrase[]> phrases;
	private String name = "part";
	private IScore parent;

	public IPart(String name, int instrument, int channel) {
		this.defaultInstrument = instrument;
		this.instrument = instrument;
		this.channel = channel;
		this.phrases = new ArrayList<IPhrase[]>();
	}

	public void updateName(int id) {
		this.name += id;
	}

	/**
	 * @param iScore The parent IScore of this IPart.
	 */
	public void setParent(IScore iScore) {
		this.parent = iScore;
	}

	/**
	 * @return The parent IScore of this IPart.
	 */
	public IScore getParent() {
		return this.parent;
	}

	/**
	 * @return The name of this IPart.
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * @return The Midi channel this part is assigned to.
	 */
	public int getChannel() {
		return this.channel;
	}

	public double getShortestPhraseStartTime() {

		double shortestStartTime = Double.MAX_VALUE;

		for (IPhrase[] iPhrase : this.phrases) {
			if (iPhrase[0].getStartTime() < shortestStartTime) {
				shortestStartTime = iPhrase[0].getStartTime();
			}
		}

		return shortestStartTime;

	}

	/**
	 * Adds a new IPhrase to this IPart.
	 * @param n The phrase to be added to this IPart.
	 */
	public void addIPhrase(IPhrase n) {

		n.updateName(this.phrases.size());
		n.setParent(this);

		IPhrase[] pair = new IPhrase[2];
		pair[0] = n;
		pair[1] = n.normalize();
		this.phrases.add(pair);
	}

	/**
	 * @param id The id of the underlying IPhrase.
	 * @return The underlying IPhrase.
	 */
	public IPhrase getOriginalIPhrase(int id) {
		return this.phrases.get(id)[0];
	}

	/**
	 * @param id The id of the underneath and usable IPhrase.
	 * @return The quantized (normalized) and usable IPhrase.
	 */
	public IPhrase getNormalizedIPhrase(int id) {
		return this.phrases.get(id)[1];
	}

	/**
	 * @return The underlying ArrayList of IPhrases.
	 */
	public ArrayList<IPhrase> getOriginalIPhrases() {
		ArrayList<IPhrase> orgPhrases = new ArrayList<IPhrase>();
		for (IPhrase[] iPhrase : this.phrases) {
			orgPhrases.add(iPhrase[0]);
		}
		return orgPhrases;
	}

	/**
	 * @return The default instrument of this part.
	 */
	public int getDefaultInstrument() {
		return this.defaultInstrument;
	}

	/**
	 * @return The current instrument.
	 */
	public int getInstrument() {
		return this.instrument;
	}

	/**
	 * @param _instrument The current instrument.
	 */
	public void setInstrument(int _instrument) {
		this.instrument = _instrument;
	}

	/**
	 * Resets the current instrument to the default instrument.
	 */
	public void setInstrumentToDefault() {
		this.instrument = this.defaultInstrument;
	}

	/**
	 * @return Returns the IPart as newly set up musical part.
	 */
	public Part getPart() {
		return new Part(this.name, this.defaultInstrument, this.channel);
	}

	/**
	 * @return The musical structure from the lowest to the highest level.
	 */
	@Override
    public Score getMusicStructure() {

		Score score = this.parent.getScore();
		Part part = getPart();
		double shortestStartTime = getShortestPhraseStartTime();
		Phrase phrase;

		for (IPhrase iPhrase : getOriginalIPhrases()) {
			phrase = iPhrase.getPhrase();

			// Update the start time of the phrase to the shortest of all
			// phrases of this instrument. So we gain a global correlation of
			// all phrases.
			phrase.setStartTime(phrase.getStartTime() - shortestStartTime);

			for (INote iNote : iPhrase.getINotes()) {
				Note note = iNote.getNote();
				phrase.add(note);
			}
			part.add(phrase);
		}

		score.add(part);

		return score;
	}

}
