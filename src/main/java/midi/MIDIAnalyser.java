package midi;

import data.INote;
import data.IPart;
import data.IPhrase;
import data.IScore;

import hanson.HansonParser;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Enumeration;

import jm.music.data.Note;
import jm.music.data.Part;
import jm.music.data.Phrase;
import jm.music.data.Score;
import jm.util.Read;

/**
 * Die Klasse MIDIAnalyser stellt zentral alle Methoden bereit um aus MIDI Files
 * uns Strings Datenstrukturen des Package data zu erzeugen und für die
 * Verwendung in HIMMS aufzubereiten.
 * 
 */

public class MIDIAnalyser {

	private File midiFile;

	/**
	 * Erzeugt einen MIDI Analyser ohne File
	 * 
	 */
	public MIDIAnalyser() {

	}

	public MIDIAnalyser(File _midiFile) {
		midiFile = _midiFile;
	}

	/**
	 * analysiert MIDI File
	 */
	public IScore analyse() {
		// Needs the File constructor, since the no-argument one leaves midiFile null.
		Score score = new Score();
		Read.midi(score, midiFile.getAbsolutePath());
		return analyseTask(score);
	}

	/**
	 * Analysiert IScore und erzeugt daraus ein neues IScore
	 * 
	 * @param iScore
	 */
	public IScore analyse(IScore iScore) {
		// generates a new IScore
		return analyseTask(iScore.getMusicStructure());
	}

	/**
	 * Analysiert eine Phrase uns schreibt diese in neu erzeugtes IScore
	 * 
	 * @param phrase
	 */
	public IScore analyse(Phrase phrase, int tempo, int instrument) {
		IScore iScore = new IScore("newScore", tempo);
		IPart iPart = new IPart("newPart", instrument, 0);
		IPhrase newIPhrase = new IPhrase("newPhrase", 0.0, phrase);
		iScore.addIPart(iPart);
		iPart.addIPhrase(newIPhrase);
		// This re-analyses the wrapper's music structure, so the returned IScore is a new one, not
		// the iScore built here.
		return analyseTask(iScore.getMusicStructure());
	}

	/**
	 * Representation of Score is searialised and converoted into HIMMS IScore
	 * structure
	 */
	public IScore analyseTask(Score score) {

		// recreate Score
		double tempo = (int) Math.round(score.getTempo() * 10.0) / 10.0;

		// Tempo was rounded to one decimal above, so 120.04 becomes 120.0.
		IScore iScore = new IScore("newScore", tempo, score.getNumerator(), score.getDenominator());

		// ppqn
		if (score.getPPQN() == 0) {
			// A score without PPQN falls back to 480, so the per-note division below never divides
			// by zero.
			iScore.setPPQN(480);
		} else {
			iScore.setPPQN(score.getPPQN());
		}

		// recreating parts
		Enumeration e = score.getPartList().elements();

		while (e.hasMoreElements()) {

			Part nextPt = (Part) e.nextElement();
			IPart iPart = new IPart(nextPt.getTitle(),
					nextPt.getInstrument(),
					nextPt.getChannel());
			iScore.addIPart(iPart);

			Enumeration e2 = nextPt.getPhraseList().elements();

			// recreating phrases
			while (e2.hasMoreElements()) {
				Phrase nextPhr = (Phrase) e2.nextElement();
				IPhrase iPhrase = new IPhrase(nextPhr.getTitle(), nextPhr.getStartTime());
				iPhrase.setMute(nextPhr.getMute());
				Enumeration e3 = nextPhr.getNoteList().elements();

				// recreating notes
				while (e3.hasMoreElements()) {
					Note nextNote = (Note) e3.nextElement();
					int dynamic = nextNote.getDynamic();
					double realDuration = nextNote.getRhythmValue();
					// Duration is the rhythm value divided by PPQN, rounded to two decimals: 240
					// at 480 PPQN gives 0.5. realDuration keeps the unscaled value. The comma
					// replacement handles locales with a decimal comma.
					double duration = nextNote.getRhythmValue() / iScore.getPPQN();
					DecimalFormat roundDuration = new DecimalFormat("#.##");
					duration = Double.valueOf(roundDuration.format(duration).replace(",", "."));
					double rhythmValue = duration;
					int pitch = nextNote.getPitch();
					String note = nextNote.getNote();
					INote iNote;
					// take care of rests
					if (pitch == Note.REST) {
						iNote = new INote("REST", duration, realDuration, rhythmValue, dynamic);
					} else {
						// MIDI pitch 60 gives octave 60 / 12 - 1 = 4.
						iNote = new INote(note, pitch / 12 - 1, duration, realDuration, pitch, rhythmValue,
								dynamic);
					}
					iPhrase.addINote(iNote);
				}

				// The normalized phrase is looked up at the last original index. So the Hanson
				// step must follow addIPhrase, and it relies on both lists sharing that index.
				iPart.addIPhrase(iPhrase);
				
				// Generate and add hansonID to original Phrase
				iPhrase.addHansonRepresentation(HansonParser.convertToHansonRepresentation(iPhrase));
				
				// Generate and add normalized and hansonID to normalized Phrase
				iPart.getNormalizedIPhrase(iPart.getOriginalIPhrases().size() - 1)
					.addHansonRepresentation(HansonParser.convertToHansonRepresentation(iPart.getNormalizedIPhrase(iPart.getOriginalIPhrases().size() - 1)));
			}
		}

		return iScore;
	}

}
