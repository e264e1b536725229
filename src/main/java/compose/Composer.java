package compose;

import data.IScore;

import gui.ComposingDialog;

import java.util.Random;

import jm.music.data.Note;
import jm.music.data.Phrase;
import jm.music.data.Score;
import jm.music.tools.Mod;

import midi.MIDIAnalyser;

/**
 * Base composer class with methods that are always available.
 */
public class Composer {
	/** The current Score */
	protected Score score = null;
	/** The parent Dialog */
	protected ComposingDialog parent;

	/**
	 * Get a compositon result as an IScore.
	 */
	public IScore getIScore() {
		MIDIAnalyser analyser = new MIDIAnalyser();
		IScore iScore = analyser.analyseTask( score );
		return iScore;
	}

	/**
	 * Create a answer phrase that is one octave lower than base.
	 */
	public Phrase createAnswerPhrase( Phrase base ) {
		// Copying first leaves the base phrase untouched, since the transpose changes the phrase
		// it is given.
		Phrase answer = base.copy();
		Mod.transpose( answer, -12 );
		return answer;
	}

	/**
	 * Create a drum phrase with the given instrument.
	 */
	public Phrase createDrumPhrase( Phrase base, int drum ) {
		Phrase drums = new Phrase();
		// Just one note repeated
		drums.add( new Note( drum, 1.0 ) );
		// Base rhythm values must already be in ticks of 480 per beat. The cast truncates before
		// dividing, so a 60 beat phrase (28800 ticks) gives 60 one-beat drum notes, while an
		// unscaled phrase gives 0.
		Mod.repeat( drums, (int)base.getBeatLength() / 480 );
		return drums;
	}

	/**
	 * Create a counter phrase that plays in higher pitch and sometimes
	 * switches places for polyphonic effects.
	 */
	public Phrase createCounterPhrase( Phrase base ) {

		Random rnd = new Random();
		Phrase counter = new Phrase();
		Note[] noteArray = base.getNoteArray();

		// Each rule keeps the span of its source notes. A pair of 0.5 notes becomes one 1.0 note
		// or four 0.25 notes, 1.0 becomes two 0.5, 2.0 becomes two 1.0, and 4.0 becomes two 2.0 or
		// four 1.0. Notes of any other value add nothing.
		for( int i=0 ; i<noteArray.length ; i++ ) {
			if( i+1 < noteArray.length ) {
				double prop = rnd.nextDouble();
				// Two consecutive 0.5 notes with chance to switch places
				if( ( noteArray[i].getRhythmValue() == 0.5 ) &&
					( noteArray[i+1].getRhythmValue() == 0.5 ) ) {
					// Merge into one note
					if( prop < 0.5 ) {
						counter.add( new Note( noteArray[i].getPitch(), 1.0 ) );
					} else {
						// Switch places
						counter.add( new Note( noteArray[i].getPitch(), 0.25 ) );
						counter.add( new Note( noteArray[i+1].getPitch(), 0.25 ) );
						counter.add( new Note( noteArray[i].getPitch(), 0.25 ) );
						counter.add( new Note( noteArray[i+1].getPitch(), 0.25 ) );
					}
					// Skips the second note of the pair. Its 0.5 value matches none of the checks
					// below.
					i++;
				} else if( ( noteArray[i].getRhythmValue() == 0.5 ) &&
						   ( noteArray[i+1].getRhythmValue() != 0.5 ) ) {
					// One note
					counter.add( new Note( noteArray[i].getPitch(), 0.5 ) );
				}
			} else if( noteArray[i].getRhythmValue() == 0.5 ) {
				// The last note
				counter.add( new Note( noteArray[i].getPitch(), 0.5 ) );
			}
			if( noteArray[i].getRhythmValue() == 1.0 ) {
				// Half and half
				counter.add( new Note( noteArray[i].getPitch(), 0.5 ) );
				counter.add( new Note( noteArray[i].getPitch(), 0.5 ) );
			}
			if( noteArray[i].getRhythmValue() == 2.0 ) {
				// Split into two notes
				counter.add( new Note( noteArray[i].getPitch(), 1.0 ) );
				counter.add( new Note( noteArray[i].getPitch(), 1.0 ) );
			}
			if( noteArray[i].getRhythmValue() == 4.0 ) {
				double prop = rnd.nextDouble();
				if( prop < 0.5 ) {
					// Split into two notes
					counter.add( new Note( noteArray[i].getPitch(), 2.0 ) );
					counter.add( new Note( noteArray[i].getPitch(), 2.0 ) );
				} else {
					// Split into four notes
					counter.add( new Note( noteArray[i].getPitch(), 1.0 ) );
					counter.add( new Note( noteArray[i].getPitch(), 1.0 ) );
					counter.add( new Note( noteArray[i].getPitch(), 1.0 ) );
					counter.add( new Note( noteArray[i].getPitch(), 1.0 ) );
				}
			}
		}

		// Transpose one octave upwards
		Mod.transpose( counter, 12 );
		return counter;
	}

	/**
	 * Mute the counter phrase.
	 */
	public void muteCounterPhrase( boolean mute ) {
		if( score != null ) {
			// Part indices follow the order run builds the score in: 0 primary, 1 answer, 2
			// counter, 3 drums. Nothing happens until a score exists.
			score.getPart( 2 ).getPhrase( 0 ).setMute( mute );
		}
	}

	/**
	 * Mute the answer phrase.
	 */
	public void muteAnswerPhrase( boolean mute ) {
		if( score != null ) {
			score.getPart( 1 ).getPhrase( 0 ).setMute( mute );
		}
	}

	/**
	 * Mute the drum phrase.
	 */
	public void muteDrumPhrase( boolean mute ) {
		if( score != null ) {
			score.getPart( 3 ).getPhrase( 0 ).setMute( mute );
		}
	}

	/**
	 * Sets the tempo of the composition.
	 */
	public void setTempo( double tempo ) {
		if( score != null ) {
			score.setTempo( tempo );
		}
	}

	/**
	 * Set the instrument of the primary phrase.
	 */
	public void setPhraseInstrument() {
		if( score != null ) {
			score.getPart( 0 ).setInstrument( parent.getPhraseInstrument() );
		}
	}

	/**
	 * Sets the instrument of the answer phrase.
	 */
	public void setAnswerInstrument() {
		if( score != null ) {
			score.getPart( 1 ).setInstrument( parent.getAnswerPhraseInstrument() );
		}
	}

	/**
	 * Sets the instrument of the counter phrase.
	 */
	public void setCounterInstrument() {
		if( score != null ) {
			score.getPart( 2 ).setInstrument( parent.getCounterPhraseInstrument() );
		}
	}

	/**
	 * Sets the instrument of the drum phrase.
	 */
	public void setDrumInstrument() {
		if( score != null ) {
			// The drum sound is the note pitch, so the phrase is rebuilt rather than the part
			// instrument changed. Part 0 is already in ticks, which createDrumPhrase expects.
			score.getPart( 3 ).removeAllPhrases();
			Phrase drums = createDrumPhrase( score.getPart( 0 ).getPhrase( 0 ),
											 parent.getDrumPhraseInstrument() );
			for( Note n : drums.getNoteArray() ) {
				n.setRhythmValue( n.getRhythmValue() * 480 );
				// Set dynamic before appending
				n.setDynamic( 80 );
			}
			score.getPart( 3 ).add( drums );
		}
	}

}
