/*
 * Matches base interval patterns against every window of a phrase's intervals and turns the hits
 * into motif objects, with each base motif carrying its matches as equivalent motifs. The
 * constructor records one phrase's intervals and note durations and stores itself as the static
 * instance. The rhythmic detector reads that instance through getInstance to look past a window,
 * so a matcher must be built for the current phrase before match runs. The static match method
 * asks the given MotifDetector about each window and, for the rhythmic detector, reads how many
 * notes longer or shorter the match is.
 */
package motif;

import data.IMotif;
import data.INote;
import data.IPart;
import data.IPhrase;
import data.IScore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

//singleton pattern

public class PatternMatcher {
	
	private ArrayList<Double> postIntervals;
	
	private ArrayList<Double> preIntervals;
	
	private static PatternMatcher instance; 

	private Double[] durations;
	
	
	public PatternMatcher(ArrayList<Double> postIntervals, ArrayList<Double> preIntervals,IPhrase selectedIPhrase) {
		super();
		this.postIntervals = postIntervals;
		this.preIntervals = preIntervals;
		// One duration per pre-Hanson interval, taken from the note at the same index, so the
		// phrase needs at least as many notes as intervals.
		durations = new Double[preIntervals.size()];
		for (int i = 0; i < durations.length; i++)
			durations[i]= selectedIPhrase.getINotes().get(i).getDuration();
		instance = this;
	}

	public static PatternMatcher getInstance(){
		return instance;
	}

	/**
	 * Only the upper bound is checked; past the end it returns -3, which the rhythmic detector
	 * reads as the end of the phrase.
	 */
	public double getDurations(int index) {
		if (index >= durations.length)
			return -3;
		return durations[index];
	}
	
	/**
	 * Same -3 past-end value as getDurations, here for post-Hanson intervals.
	 */
	public double getExtendedPostInterval(int index) {
		if(index >= postIntervals.size())
			return -3;
		return postIntervals.get(index);
	}
	
	public double getExtendedPreInterval(int index) {
		if(index >= preIntervals.size())
			return -3;
		return preIntervals.get(index);
	}
	
	
	public static ArrayList<IMotif> match(ArrayList<Double> postIntervals, ArrayList<Double> preIntervals, HashMap<Double[], Integer> intervalPatterns, IPhrase selectedIPhrase, MotifDetector detector) {
		int motifCount = 0;
		int matchCount = 0;

		ArrayList<IMotif> motifs = new ArrayList<IMotif>();
		// For each note count, the set holds base start indices already recorded; a candidate
		// window at that count is skipped when its start is in the set.
		HashMap<Integer, HashSet<Integer>> tabuIndizes = new HashMap<Integer, HashSet<Integer>>();
		
		for (Double[] postIntervalPattern : intervalPatterns.keySet()) {
					
			int i = intervalPatterns.get(postIntervalPattern);
			int size = postIntervalPattern.length;
			if (!tabuIndizes.containsKey(size))
				tabuIndizes.put(size, new HashSet<Integer>());
			
			int appearence = 0;
			ArrayList<Integer> indizes = new ArrayList<Integer>();
			ArrayList<String> types = new ArrayList<String>();
			HashMap<Integer, Integer> sizeOffsets = new HashMap<Integer, Integer>();
			
			// Windows start at every index that leaves size intervals; example: 9 intervals and
			// size 3 give j from 0 to 6.
			for(int j = 0; j < postIntervals.size()-size+1; j++) {
				
				// Durations of the notes under the candidate window and under the base pattern,
				// read at the same indices as the intervals.
				Double[] durations = new Double[size];
				for(int index =0;index < durations.length;index++)
					durations[index] = selectedIPhrase.getINotes().get(j+index).getDuration();
				Double[] durationsPattern = new Double[postIntervalPattern.length];
				for(int index =0;index < durationsPattern.length;index++)
					durationsPattern[index] = selectedIPhrase.getINotes().get(i+index).getDuration();

				boolean equal = detector.detect(j, (postIntervals.subList(j, j + size)).toArray(new Double[0]),
														(preIntervals.subList(j, j + size)).toArray(new Double[0]), 
														postIntervalPattern, (preIntervals.subList(i, i + size)).toArray(new Double[0]),durations,durationsPattern);
				
				// After each detect call the rhythmic detector reports how many notes to add or
				// drop. The offset is stored per window so the match can later be cut to size plus
				// offset notes, and a set is created for that length.
				if (detector instanceof RhythmicMotifDetectorHanson) {
					int so = ((RhythmicMotifDetectorHanson) detector).getSizeOffset();
					if (!tabuIndizes.containsKey(size+so))
						tabuIndizes.put(size+so, new HashSet<Integer>());
					sizeOffsets.put(j, so);
				}	
				
				if (equal) {
					Integer sizeOffset = sizeOffsets.get(j);
					if (sizeOffset == null)
						sizeOffset = 0;
					// The base position itself never counts as a match.
					if(j != i && !tabuIndizes.get(size + sizeOffset.intValue()).contains(j)) {
						appearence++;
						indizes.add(j);
						types.add(detector.getType());
						HashSet temp = tabuIndizes.get(size + sizeOffset.intValue());
						temp.add(i);
						tabuIndizes.put(size + sizeOffset.intValue(), temp);
					}
				}
			}
			// Only patterns with at least one match produce a base motif.
			if (appearence > 0) {
				INote[] noteArray = new INote[size];
				for (int j = 0; j < size; j++) {
					noteArray[j] = selectedIPhrase.getINotes().get(i+j);	
				}
				IMotif baseMotif = createMotif("motif" + motifCount++, noteArray, i, selectedIPhrase);
				for (int k = 0; k < indizes.size(); k++) {
					int index = indizes.get(k);
					Integer sizeOffset = sizeOffsets.get(index);
					if (sizeOffset == null)
						sizeOffset = 0;
					String type = types.get(k);
					// Example: size 4 with offset 2 from a longer match copies 6 notes from index;
					// offset -1 copies 3.
					noteArray = new INote[size + sizeOffset];
					for (int j = 0; j < size + sizeOffset; j++) {
						noteArray[j] = selectedIPhrase.getINotes().get(index+j);
					}
					baseMotif.addEquiMotif(createMotif("match" + matchCount++, noteArray, index, selectedIPhrase, type));
				}
				// Match names restart at match0 under each base motif, while motif numbers keep
				// counting across patterns.
				matchCount = 0;
				motifs.add(baseMotif);
			}
		}
		
		return motifs;
	}
	
	private static IMotif createMotif(String name, INote[] motifArray, int noteIndex, IPhrase selectedIPhrase, String type) {
		
		IMotif motif = createMotif(name, motifArray, noteIndex, selectedIPhrase);
		motif.setMotifType(type);
		return motif;
	}
		
	/**
	 * Wraps the notes in a new score with one part and one phrase, copying the source score's
	 * tempo and PPQN and the part's default instrument.
	 */
	private static IMotif createMotif(String name, INote[] motifArray, int noteIndex, IPhrase selectedIPhrase) {
		IScore iScore = new IScore(name, selectedIPhrase.getParent().getParent().getTempo());
		iScore.setPPQN(selectedIPhrase.getParent().getParent().getPPQN());
		IPart iPart = new IPart("part", selectedIPhrase.getParent().getDefaultInstrument(), 0);
		IPhrase iPhrase = new IPhrase("phrase", 0.0);
		for (INote iNote : motifArray) {
			iPhrase.addINote(iNote);
		}
		iScore.addIPart(iPart);
		iPart.addIPhrase(iPhrase);
				
		
		// Phrase and part numbers are parsed from names of the form phrase<N> and part<N>; any
		// other name makes parseInt throw NumberFormatException.
		IMotif iMotif = new IMotif(iScore, Integer.parseInt(selectedIPhrase.getName().replace("phrase", "")), 
				Integer.parseInt(selectedIPhrase.getParent().getName().replace("part", "")), noteIndex);
		return iMotif;
	}
	
}
