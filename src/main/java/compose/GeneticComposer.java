package compose;

import data.INote;
import data.IPhrase;
import data.IScore;

import genetic.CrossOver;
import genetic.FitnessFunction;
import genetic.Selection;

import gui.ComposeProgress;
import gui.ComposingDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Random;

import jm.music.data.Note;
import jm.music.data.Part;
import jm.music.data.Phrase;
import jm.music.data.Score;
import jm.music.tools.Mod;

import midi.MIDIAnalyser;

/**
 * Composes using genetic algorithms.
 */
public class GeneticComposer extends Composer implements Runnable {

	/** Tempo */
	private int tempo;

	/** Given phrases */
	private Phrase[] motifs;

	/** Composing progress */
	private ComposeProgress progress = null;

	/** Defaults for composing */
	private static int POPULATION_SIZE = 500;
	private static int NUMBER_BARS = 15;
	private static int PITCH_RANGE = 2;
	private static double SHORTEST_RHYTHM_VALUE = 0.5;
	private static int LOWEST_NOTE = 48;		// C on Fourth octave
	private static double HOLD_THRESHOLD = 0.8;
	private static int TOUR_SIZE = 4;
	private static double MUTATION_PROPABILITY = 0.1;
	private static double MOTIF_MIX_PROPABILITY = 0.1;
	private static int NUMBER_ITERATIONS = 300;

	/**
	 * Creates a new Genetic Composer with the preferences from the dialog
	 * and the given parameters.
	 */
	public GeneticComposer( ComposingDialog parent, ArrayList<IPhrase> iPhrases,
							int tempo ) {
		this.parent = parent;
		this.tempo = tempo;
		// These fields are static, so each new composer overwrites the values for all instances.
		POPULATION_SIZE = parent.getInitialPopulationSize();
		NUMBER_BARS = parent.getNumberOfBars();
		PITCH_RANGE = parent.getInitialPitchRange();
		SHORTEST_RHYTHM_VALUE = parent.getShortestRhythmValue();
		LOWEST_NOTE = parent.getLowestNote();
		HOLD_THRESHOLD = parent.getInitialHoldPorpability();
		TOUR_SIZE = parent.getTourSize();
		MUTATION_PROPABILITY = parent.getMutationPropability();
		MOTIF_MIX_PROPABILITY = parent.getMotifMixPropability();
		NUMBER_ITERATIONS = parent.getNumberOfIterations();

		// iPhrases must not be empty, or get(-1) throws.
		IPhrase p = iPhrases.get( iPhrases.size() - 1 );

		motifs = new Phrase[iPhrases.size()];
		int cntMotifs = 0;
		for( IPhrase iPhrase : iPhrases ) {
			Phrase motif = new Phrase();
			for( INote iNote : iPhrase.getINotes() ) {
				motif.addNote( new Note( iNote.getPitch(),
										 iNote.getRhythmValue() ) );
			}
			// Shifts the motif so its lowest pitch equals LOWEST_NOTE, e.g. lowest 60 with
			// LOWEST_NOTE 48 moves it down 12.
			int normalizedPitch = LOWEST_NOTE - motif.getLowestPitch();
			Mod.transpose( motif, normalizedPitch );
			// A motif that no transposition brings into C major is kept one octave up after all tries
			int transpositions = 0;
			while( true ) {
				boolean notCMajor = false;
				for( Note note : motif.getNoteArray() ) {
					if( !note.isNatural() ) {
						notCMajor = true;
						break;
					}
				}
				if( notCMajor && transpositions++ < 12 ) {
					Mod.transpose( motif, 1 );
				}
				if( !notCMajor || transpositions >= 12 ) {
					motifs[cntMotifs] = motif;
					cntMotifs++;
					break;
				}
			}
		}
	}

	/**
	 * Initializes the first population for genetic composing with the Motifs.
	 * @return Initial population.
	 */
	public Phrase[] initializePopulationMotifs() {
		Phrase[] chromosomeArray = new Phrase[POPULATION_SIZE];
		// Four beats per bar, so 15 bars give 60 beats.
		double finalDuration = NUMBER_BARS * 4;

		Random rnd = new Random();
		for( int cntChromosome=0 ; cntChromosome<POPULATION_SIZE ;
			 cntChromosome++ ) {
			Phrase chromosome = new Phrase( "chromosome_" + (cntChromosome+1) );

			while( chromosome.getBeatLength() < finalDuration ) {
				int index = rnd.nextInt( motifs.length );
				double rest = 0;
				// If phrase does exceed finalDuration, take the difference for
				// the last filler notes
				if( chromosome.getBeatLength() +
				    motifs[index].getBeatLength() > finalDuration ) {
					// A motif that would overshoot is not added; the remaining gap is filled
					// instead.
					rest = finalDuration - chromosome.getBeatLength();
				} else {
					// Divide motif in bars if necessary
					if( motifs[index].getBeatLength() % 4 != 0 ) {
						// Pads up to the next bar line. For example, a 6 beat motif runs 2 past
						// the bar, so rest becomes 2.
						rest = motifs[index].getBeatLength() -
							   ( (int) ( motifs[index].getBeatLength() / 4 ) ) * 4;
						rest = 4 - rest;
					}
					// Add complete motif
					for( int i=0 ; i<motifs[index].getSize() ; i++ ) {
						chromosome.add( motifs[index].getNote( i ).copy() );
					}
				}
				// Add filler notes if necessary
				while( rest > 0 ) {
					// Filler continues from the last note. The motif's first note is used only
					// when the very first motif already overshoots.
					Note note = ( chromosome.length() > 0 ? chromosome.getNote( chromosome.length() - 1 ) : motifs[index].getNote( 0 ) ).copy();
					double prop = rnd.nextDouble();
					// Up a scale
					if( prop < 0.5 ) {
						do {
							note.setPitch( note.getPitch() + 1 );
						} while( !note.isNatural() );
					}
					// Down a scale
					if( prop >= 0.5 ) {
						do {
							note.setPitch( note.getPitch() - 1 );
						} while( !note.isNatural() );
					}
					// Possible rhythm values
					if( rest - (int) ( ( rest / 10 ) * 10 ) == 0.5 ) {
						note.setRhythmValue( 0.5 );
						rest -= 0.5;
					} else if( ( ( rest - (int) ( ( rest / 10 ) * 10 ) == 0.25 ) ||
								 ( rest - (int) ( ( rest / 10 ) * 10 ) == 0.75 ) ) ) {
						note.setRhythmValue( 0.25 );
						rest -= 0.25;
					} else if( ( ( rest - (int) ( ( rest / 10 ) * 10 ) == 0.125 ) ||
							   ( rest - (int) ( ( rest / 10 ) * 10 ) == 0.375 ) ||
							   ( rest - (int) ( ( rest / 10 ) * 10 ) == 0.625 ) ||
							   ( rest - (int) ( ( rest / 10 ) * 10 ) == 0.875 ) ) ) {
						note.setRhythmValue( 0.125 );
						rest -= 0.125;
					} else if( rest - (int) ( ( rest / 10 ) * 10 ) == 0 ) {
						note.setRhythmValue( 1 );
						rest -= 1;
					} else {
						// Any other fraction of a beat, such as triplets
						note.setRhythmValue( rest - (int) rest );
						// Takes the whole fraction in one note, leaving a whole number of beats.
						rest = (int) rest;
					}
					chromosome.addNote( note );
				}
			}
			chromosomeArray[cntChromosome] = chromosome;
		}
		return chromosomeArray;
	}

	/**
	 * Initializes the first population for genetic composing randomly.
	 * @return Initial population.
	 */
	public Phrase[] initializePopulationRandom() {
		Phrase[] chromosomeArray = new Phrase[POPULATION_SIZE];
		double finalDuration = NUMBER_BARS * 4;

		Random rnd = new Random();
		for( int cntChromosome=0 ; cntChromosome<POPULATION_SIZE ;
			 cntChromosome++ ) {
			// Get free space for notes in bar
			double actualDuration = 0, barDuration = 4;
			Phrase chromosome = new Phrase( "chromosome_" + (cntChromosome+1) );
			// Build octave and diatonic piece
			while( actualDuration < finalDuration ) {
				double noteDuration = 0;
				// Gives LOWEST_NOTE+1 to LOWEST_NOTE+PITCH_RANGE*12-1, e.g. 49 to 71 for 48 and 2.
				// A PITCH_RANGE below 1 makes nextInt throw.
				int pitch = LOWEST_NOTE + rnd.nextInt( PITCH_RANGE * 12 - 1 ) + 1;
				// Move accidentals to a natural note
				if( new Note( pitch, 1 ).isSharp() ) {
					pitch--;
				}
				if( new Note( pitch, 1 ).isFlat() ) {
					pitch++;
				}
				noteDuration = SHORTEST_RHYTHM_VALUE;
				double holdThreshold = HOLD_THRESHOLD;
				while( ( rnd.nextDouble() < holdThreshold ) &&
					   ( noteDuration < 4 ) &&
					   ( barDuration > noteDuration) ) {
					// Each doubling halves the chance of the next one. From 0.5 with threshold
					// 0.8, reaching 1 beat has chance 0.8, 2 beats 0.32 and 4 beats 0.064.
					noteDuration *= 2;
					holdThreshold /= 2;
				}
				// If note doesn't fit in bar, shorten it
				if( barDuration < noteDuration ) {
					// One halving is enough, because before the last doubling the note was shorter
					// than the bar space.
					noteDuration /= 2;
				}
				chromosome.add( new Note( pitch, noteDuration ) );
				barDuration -= noteDuration;
				actualDuration += noteDuration;
				// Next Bar
				if( barDuration == 0 ) {
					barDuration = 4;
				}
			}
			chromosomeArray[cntChromosome] = chromosome;
		}
		return chromosomeArray;
	}

	/**
	 * Compose.
	 */
	public void compose() {
		// Open progress; the run may end and clear the field before it shows
		ComposeProgress progressDialog = new ComposeProgress( parent, true, NUMBER_ITERATIONS );
		progress = progressDialog;
		// Start composing
		new Thread( this ).start();
		progressDialog.setVisible( true );
	}

	/**
	 * This does the actual composing.
	 */
	@Override
	public void run() {
		Phrase[] chromosomes;

		// Initialize population
		if( parent.areMotifsUsedForPopulation() ) {
			chromosomes = initializePopulationMotifs();
		} else {
			chromosomes = initializePopulationRandom();
		}

		/* Evaluation - Selection - Reproduction / Mutation - Crossover -
		   Repeat process until termination criterion is met */
		boolean allDead = false;
		double[] fitness = null;
		for( int iteration = 0 ; iteration < NUMBER_ITERATIONS ; iteration++ ) {
			fitness = new double[chromosomes.length];

			// Fitness values and average + fittest
			double fittest = Double.MIN_VALUE;
			double avgFit = 0;
			for( int i=0 ; i<chromosomes.length ; i++ ) {
				FitnessFunction f = new FitnessFunction( chromosomes[i],
														 PITCH_RANGE,
														 LOWEST_NOTE );
				fitness[i] = f.getFitnessValue();
				avgFit += fitness[i];
				if( fitness[i] > fittest ) {
					fittest = fitness[i];
				}
			}
			// Update progress
			if( progress != null ) {
				avgFit /= chromosomes.length;
				progress.setProgress( iteration );
				DecimalFormat roundFitness = new DecimalFormat("#.#####");
				progress.setFitness( roundFitness.format( avgFit ) );
			}

			// Selection
			Selection selection = new Selection( chromosomes, fitness,
												   TOUR_SIZE );
			Phrase[] selectedChromosomes = selection.tourSelect();
			// All dead?
			if( selectedChromosomes.length == 0 ) {
				allDead = true;
				break;
			}

			// Cross Over
			CrossOver crossOver = new CrossOver( selectedChromosomes,
												 motifs,
												 parent.mixInMotifs(),
												 MOTIF_MIX_PROPABILITY,
												 MUTATION_PROPABILITY );
			chromosomes = crossOver.doCrossOver();
		}
		progress.finish();
		progress = null;

		// If some chromosomes were alive, select the fittest
		if( !allDead ) {
			// Recomputed because the last crossover replaced the evaluated population.
			fitness = new double[chromosomes.length];
			for( int i=0 ; i<chromosomes.length ; i++ ) {
				fitness[i] = new FitnessFunction( chromosomes[i], PITCH_RANGE, LOWEST_NOTE ).getFitnessValue();
			}
			double fittest = Double.MIN_VALUE;
			int index = 0;
			// If no value exceeds Double.MIN_VALUE, index stays 0.
			for( int i=0 ; i<fitness.length ; i++ ) {
				if( fitness[i] > fittest ) {
					fittest = fitness[i];
					index = i;
				}
			}
			System.out.println( fittest );
			Phrase result = chromosomes[index].copy();
			// Answer and counter are built before the 480 scaling, since the counter rules compare
			// beat values such as 0.5 and 1.0.
			Phrase answer = createAnswerPhrase( result );
			answer.setMute( parent.getAnswerPhraseMute() );
			Phrase counter = createCounterPhrase( result );
			counter.setMute( parent.getCounterPhraseMute() );
			for( Note n : result.getNoteArray() ) {
				n.setRhythmValue( n.getRhythmValue() * 480 );
				// Set dynamic before appending
				n.setDynamic( 100 );
			}
			for( Note n : answer.getNoteArray() ) {
				n.setRhythmValue( n.getRhythmValue() * 480 );
				// Set dynamic before appending
				n.setDynamic( 60 );
			}
			for( Note n : counter.getNoteArray() ) {
				n.setRhythmValue( n.getRhythmValue() * 480 );
				// Set dynamic before appending
				n.setDynamic( 60 );
			}
			// The result is already scaled, which the drum count's division by 480 relies on.
			Phrase drums = createDrumPhrase( result, parent.getDrumPhraseInstrument() );
			drums.setMute( parent.getDrumPhraseMute() );
			for( Note n : drums.getNoteArray() ) {
				n.setRhythmValue( n.getRhythmValue() * 480 );
				// Set dynamic before appending
				n.setDynamic( 80 );
			}
			score = new Score (tempo);
			// 480 ticks per beat matches the rhythm values multiplied by 480 above.
			score.setPPQN( 480 );
			Part partOne = new Part( parent.getPhraseInstrument(), 0 );
			Part partTwo = new Part( parent.getAnswerPhraseInstrument(), 1 );
			Part partThree = new Part( parent.getCounterPhraseInstrument(), 2 );
			// Channel 9 is the General MIDI percussion channel. The part order must stay as the
			// mute and instrument setters in Composer expect.
			Part partFour = new Part( 0, 9 );
			partOne.add( result );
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
		} else {
			parent.composerFinished( null );
		}
	}
}
