package data;

import java.util.ArrayList;

import jm.music.data.Score;

/**
 * Represents a motif inside of an IScore.
 *
 */
public class IMotif implements BasicDataElement {

	private int srcPhraseId;
	private int srcPartId;
	private int srcNoteId;
	private String type = "";
	private IScore iScore;
	private ArrayList<IMotif> equiMotifs = new ArrayList<IMotif>();

	/**
	 * The ids point back into the source score. The motif's own notes are read from part 0, phrase
	 * 0 of iScore.
	 */
	public IMotif(IScore iScore, int phraseId, int partId, int noteId) {
		this.iScore = iScore;
		this.srcPhraseId = phraseId;
		this.srcPartId = partId;
		this.srcNoteId = noteId;
	}

	/**
	 * @param type Links this motif with a type.
	 */
	public void setMotifType(String type) {
		this.type = type;
	}

	/**
	 * @return The type of this motif.
	 */
	public String getMotifType() {
		return this.type;
	}

	/**
	 * @param m Adds m as an equi-motif.
	 */
	public void addEquiMotif(IMotif m) {
		// Duplicates are not rejected here; containsEquiMotif can test first.
		this.equiMotifs.add(m);
	}

	/**
	 * @param m Checks if m is an equi-motif to this motif.
	 * @return Boolean if m is an equi-motif to this motif.
	 */
	public boolean equals(ArrayList<INote> m) {

		// This overload does not override Object.equals. Notes match only when pitch and rhythm
		// value are exactly equal at every position.
		boolean bRet = true;

		// The length comes from the original phrase of part 0, while the notes compared below come
		// from the normalized phrase.
		if (m.size() != this.getMotifLength()) {
			return false;
		}

		INote iNote;
		for (int i = 0; i < this.getMotifLength(); i++) {

			iNote = this.iScore.getIPart(0).getNormalizedIPhrase(0).getINote(i);

			if (iNote.getIPitch() != m.get(i).getIPitch()) {
				bRet = false;
			}

			if (iNote.getRhythmValue() != m.get(i).getRhythmValue()) {
				bRet = false;
			}

		}
		return bRet;

	}

	/**
	 * @param m Tests if m is an equi-motif to this motif.
	 * @return Boolean if m is an equi-motif to this motif.
	 */
	public boolean equals(IMotif m) {

		// Both sides are compared on the normalized first phrase of part 0.
		ArrayList<INote> m1 = m.getScore().getIPart(0).getNormalizedIPhrase(0)
				.getINotes();

		return this.equals(m1);
	}

	/**
	 * @param m Checks if m is already an equi-motif to this motif.
	 * @return Boolean if m is already an equi-motif to this motif.
	 */
	public boolean containsEquiMotif(IMotif m) {

		boolean bRet = false;

		for (IMotif equiMotif : this.equiMotifs) {
			// m is typed IMotif, so this resolves to equals(IMotif), not Object.equals. Matching
			// is by notes, not by identity.
			if (equiMotif.equals(m)) {
				bRet = true;
				break;
			}
		}

		return bRet;
	}

	/**
	 * @return The array of equi-motifs to this motif.
	 */
	public ArrayList<IMotif> getEquiMotifs() {
		// Returns the live list.
		return this.equiMotifs;
	}

	/**
	 * @param i The id of the requested equi-motif.
	 * @return The requested IMotif.
	 */
	public IMotif getEquiMotif(int i) {
		return this.equiMotifs.get(i);
	}

	/**
	 * @return The name of the motif, which equals the name of the IScore.
	 */
	public String getName() {
		return this.iScore.getName();
	}

	/**
	 * @return The tempo of the motif, which equals the tempo of the IScore.
	 */
	public double getTempo() {
		return this.iScore.getTempo();
	}

	/**
	 * @return The default instrument of the motif, which equals the 
	 * default instrument of the IScore.
	 */
	public int getDefaultInstrument() {
		return this.iScore.getIPart(0).getDefaultInstrument();
	}

	/**
	 * @return ArrayList of the INotes, which represent the motif itself.
	 */
	public ArrayList<INote> getNotes() {
		return this.iScore.getIPart(0).getNormalizedIPhrase(0).getINotes();
	}

	/**
	 * @return The score instance which represents the motif.
	 */
	public IScore getScore() {
		return this.iScore;
	}

	/**
	 * @return The count of equi-motifs to this motif.
	 */
	public int getEquiMotifCount() {
		return this.equiMotifs.size();
	}

	/**
	 * @return The originating id of the phrase inside of the TMS-IScore,
	 * this motif is based on.
	 */
	public int getSrcPhraseId() {
		return this.srcPhraseId;
	}

	/**
	 * @return The originating id of the part inside of the TMS-IScore,
	 * this motif is based on.
	 */
	public int getSrcPartId() {
		return this.srcPartId;
	}

	/**
	 * @return The originating id of the note inside of the TMS-IScore,
	 * this motif is based on.
	 */
	public int getSrcNoteId() {
		return this.srcNoteId;
	}

	/**
	 * @return The underlying object, the motif extends from; an IScore.
	 */
	public IScore getIScore() {
		return this.iScore;
	}

	/**
	 * @return The amount of notes, which represent the motif itself.
	 */
	public int getMotifLength() {
		return this.iScore.getIPart(0).getOriginalIPhrase(0).getINotes().size();
	}

	/**
	 * @return The musical structure from the lowest to the highest level.
	 */
	@Override
    public Score getMusicStructure() {
		return this.iScore.getMusicStructure();
	}

}
