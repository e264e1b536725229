package data;

import java.util.ArrayList;

import jm.music.data.Note;
import jm.music.data.Part;
import jm.music.data.Phrase;
import jm.music.data.Score;

/**
 * Wrapper for a jm.music.score with some more additional information needed 
 * by follow-up entities.
 *
 */
public class IScore implements BasicDataElement {

	private String name;
	private double tempo;
	private int numerator;
	private int denominator;
	private int ppqn;
	private ArrayList<IPart> parts;

	/**
	 * Adds some more information to a jm.music.score needed by the
	 * following workflow.
	 * @param name The name of the underlying jm.music.score instance.
	 * @param tempo The tempo of the underlying jm.music.score instance.
	 * @param numerator The time signature numerator of the underlying
	 * jm.music.score instance.
	 * @param denominator The time signature denominator of the underlying
	 * jm.music.score instance.
	 */
	public IScore(String name, double tempo, int numerator, int denominator) {
		this.name = name;
		this.tempo = tempo;
		this.numerator = numerator;
		this.denominator = denominator;
		this.parts = new ArrayList<IPart>();
	}

	/**
	 * Adds some more information to a jm.music.score needed by the
	 * following workflow.
	 * @param name The name of the underlying jm.music.score instance.
	 * @param tempo The tempo of the underlying jm.music.score instance.
	 */
	public IScore(String name, double tempo) {
		this.name = name;
		this.tempo = tempo;
		this.numerator = 4;
		this.denominator = 4;
		this.parts = new ArrayList<IPart>();
	}

	public void setPPQN(int ppqn) {
		this.ppqn = ppqn;
	}

	public int getPPQN() {
		return ppqn;
	}

	public int getNumerator() {
		return this.numerator;
	}

	public int getDenominator() {
		return this.denominator;
	}

	public String getName() {
		return this.name;
	}

	public double getTempo() {
		return this.tempo;
	}

	/**
	 * Adds a part to the underlying jm.music.score.
	 * @param n The new part to be added to.
	 */
	public void addIPart(IPart n) {
		n.updateName(this.parts.size());
		n.setParent(this);
		this.parts.add(n);
	}

	/**
	 * @param i The requested IPart.
	 * @return The requested IPart.
	 */
	public IPart getIPart(int i) {
		return this.parts.get(i);
	}

	/**
	 * @return The part ArrayList of the original score.
	 */
	public ArrayList<IPart> getIParts() {
		return this.parts;
	}

	/**
	 * @return The underlying score.
	 */
	public Score getScore() {
		Score score = new Score(this.name, this.tempo);
		score.setPPQN(this.ppqn);
		return score;
	}

	/**
	 * @return The musical structure from the lowest to the highest level.
	 */
	@Override
    public Score getMusicStructure() {

		Score score = getScore();
		score.setPPQN(this.ppqn);
		Part part;
		Phrase phrase;

		for (IPart iPart : getIParts()) {

			part = iPart.getPart();

			for (IPhrase iPhrase : iPart.getOriginalIPhrases()) {

				phrase = iPhrase.getPhrase();

				for (INote iNote : iPhrase.getINotes()) {
					Note note = iNote.getNote();
					phrase.add(note);
				}
				part.add(phrase);
			}
			score.add(part);
		}

		return score;
	}
}
