/*
 * Builds a Markov-chain melody from the supplied phrases and turns it into a four-part MIDI score.
 * The constructor joins the input phrases into one base phrase and stores the chain settings.
 * compose then trains a PhraseMatrix on that phrase, generates a new melody, and derives answer,
 * counter and drum phrases from it, each on its own part and channel. The dialog supplies the
 * instruments and mute flags and receives the analysed result through composerFinished.
 */
package compose;

import data.IPart;
import data.IPhrase;
import data.IScore;

import gui.ComposingDialog;

import java.util.ArrayList;

import jm.music.data.Note;
import jm.music.data.Part;
import jm.music.data.Phrase;
import jm.music.data.Score;
import jm.music.tools.PhraseMatrix;

import midi.MIDIAnalyser;

/**
 * Composes using Markov chaining.
 */
public class MarkovComposer extends Composer {

	/** Value for Markov chaining depth */
	private int depth;
	/** Value for Markov number of Notes */
	private int noteCount;
	/** Value for Markov pitch */
	private boolean pitch;
	/** Value for Markov rhythm value */
	private boolean rhythmvalue;
	/** Value for Markov dynamics */
	private boolean dynamics;
	/** Base phrase */
	private IPhrase basePhrase;
	/** Tempo */
	private int tempo;

	/**
	 * Creates a new Markov Composer with the preferences from the dialog and
	 * the given parameters.
	 */
	public MarkovComposer( ComposingDialog parent, ArrayList<IPhrase> iPhrases,
						   int tempo, int depth, int noteCount, boolean pitch,
						   boolean rhythmvalue, boolean dynamics) {
		this.parent = parent;
		this.depth = depth;
		this.noteCount = noteCount;
		this.pitch = pitch;
		this.rhythmvalue = rhythmvalue;
		this.dynamics = dynamics;
		this.tempo = tempo;

		IScore iScore = new IScore("newScore", 100);
        IPart iPart = new IPart("newPart", 0, 0);
        basePhrase = new IPhrase("newPhrase", 0);
        // Input phrases are appended in list order, so the chain learns from one continuous line;
        // an empty list leaves the base phrase with nothing appended.
        for( IPhrase iPhrase : iPhrases ) {
            basePhrase.appendPhrase(iPhrase);
        }
        iScore.addIPart(iPart);
        iPart.addIPhrase(basePhrase);
	}

	/** Composes! */
	public void compose() {
		// Here depth sets how many preceding notes the chain conditions on.
		PhraseMatrix matrix = new PhraseMatrix( basePhrase.getPhraseWithNotes(),
											    depth );
		// The flags choose which note attributes the chain models, and noteCount sets how many
		// notes are generated.
		Phrase newPhrase = matrix.generate( pitch,
											rhythmvalue,
											dynamics,
											noteCount );
		Note[] noteArray = newPhrase.getNoteArray();
		Phrase transformedPhrase = new Phrase( noteArray );
		Phrase answer = createAnswerPhrase( transformedPhrase );
		answer.setMute( parent.getAnswerPhraseMute() );
		Phrase counter = createCounterPhrase( transformedPhrase );
		counter.setMute( parent.getCounterPhraseMute() );
		for( Note n : transformedPhrase.getNoteArray() ) {
			// Multiplies each rhythm value by 480 to match the score's 480 PPQN; for example, 0.5
			// becomes 240.
			n.setRhythmValue( n.getRhythmValue() * 480 );
			// Set dynamic before appending
			n.setDynamic( 100 );
		}
		for( Note n : answer.getNoteArray() ) {
			n.setRhythmValue( n.getRhythmValue() * 480 );
			// Answer and counter get dynamic 60, quieter than the melody at 100 and the drums at
			// 80.
			n.setDynamic( 60 );
		}
		for( Note n : counter.getNoteArray() ) {
			n.setRhythmValue( n.getRhythmValue() * 480 );
			n.setDynamic( 60 );
		}
		Phrase drums = createDrumPhrase( transformedPhrase, parent.getDrumPhraseInstrument() );
		drums.setMute( parent.getDrumPhraseMute() );
		for( Note n : drums.getNoteArray() ) {
			n.setRhythmValue( n.getRhythmValue() * 480 );
			// Set dynamic before appending
			n.setDynamic( 80 );
		}
		score = new Score (tempo);
		score.setPPQN( 480 );
		Part partOne = new Part( parent.getPhraseInstrument(), 0 );
		Part partTwo = new Part( parent.getAnswerPhraseInstrument(), 1 );
		Part partThree = new Part( parent.getCounterPhraseInstrument(), 2 );
		// Channel 9 is the zero-based General MIDI percussion channel.
		Part partFour = new Part( 0, 9 );
		partOne.add( transformedPhrase );
		partTwo.add( answer );
		partThree.add( counter );
		partFour.add( drums );
		score.add( partOne );
		score.add( partTwo );
		score.add( partThree );
		score.add( partFour );
		MIDIAnalyser analyser = new MIDIAnalyser();
		IScore iScore = analyser.analyseTask( score );
		parent.composerFinished( iScore );
	}
}
