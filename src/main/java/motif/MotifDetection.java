/*
 * Finds motifs in one instrument phrase in two stages. It first collects every distinct interval
 * pattern of the configured lengths from the phrase's post-Hanson intervals. It then runs the same
 * matching pass three times, with a repetition detector, a variation detector and a rhythmic
 * detector. The detectors get their tuning values, and a PatternMatcher is built for the phrase,
 * before any matching starts. Results are grouped by motif type in a map that the instance keeps,
 * so each call to detect replaces the previous results.
 */
package motif;

import data.IHanson;
import data.IMotif;
import data.IPhrase;
import data.MotifType;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class detects repetition, variation and rhythmic motifs.
 * 
 * 
 */
public class MotifDetection {
	
	/**
	 * Shortest pattern length, in intervals, taken as a possible base motif; the constructor
	 * overwrites this and the other three limits.
	 */
	private int MIN_MOTIF_LENGTH = 3; 
	
	private int MAX_MOTIF_LENGTH = 7;
	
	/**
	 * Handed to the variation detector before matching.
	 */
	private int ALLOWED_INTERVAL_VARIATION = 1;
	
	/**
	 * Handed to the rhythmic detector as the most extra notes it may add when stretching a match.
	 */
	private int MAX_MOTIF_EXTENSION = 3;
	
	/**
	 * motif type -> motifs
	 */
	private HashMap<MotifType, ArrayList<IMotif>> detectedMotifs = new HashMap<MotifType, ArrayList<IMotif>>();
	
	public MotifDetection(int minL, int maxL, int intervalVariation, int maxMotifExtension) {
		MIN_MOTIF_LENGTH = minL;
		MAX_MOTIF_LENGTH = maxL;
		ALLOWED_INTERVAL_VARIATION = intervalVariation;
		MAX_MOTIF_EXTENSION = maxMotifExtension;
	}
	
	/**
	 * Detects all repetitions and their variations of one instrument phrase.
	 * 
	 * @param iPhrase An instrument phrase.
	 */
	public HashMap<MotifType, ArrayList<IMotif>> detect(IPhrase iPhrase) {
		HashMap<Double[], Integer> intervalPatterns = getPotentialBaseMotifs(iPhrase);
		ArrayList<IMotif> repetitionMotifs = new ArrayList<IMotif>();
		ArrayList<IMotif> variationMotifs = new ArrayList<IMotif>();
		ArrayList<IMotif> rhythmicMotifs = new ArrayList<IMotif>();
		RepetitionMotifDectorHanson repDetector = new RepetitionMotifDectorHanson();
		VariationMotifDetectorHanson varDetector = new VariationMotifDetectorHanson();
		RhythmicMotifDetectorHanson rhyDetector = new RhythmicMotifDetectorHanson();
		
		varDetector.setAllowedIntervalVariation(ALLOWED_INTERVAL_VARIATION);
		rhyDetector.setMaxMotifExtension(MAX_MOTIF_EXTENSION);
		
		// registers the shared instance used by the rhythmic detector
		new PatternMatcher(iPhrase.getPostHansonValues().getIntervals(), iPhrase.getPreHansonValues().getIntervals(),iPhrase);

		// The same map object is returned by every call, so a map held from an earlier call is
		// emptied and refilled here.
		this.detectedMotifs.clear();
		// All three passes get the same pattern map, so one base pattern can show up in more than
		// one type list.
		repetitionMotifs.addAll(PatternMatcher.match(iPhrase.getPostHansonValues().getIntervals(), iPhrase.getPreHansonValues().getIntervals(), intervalPatterns, iPhrase ,repDetector));	
		variationMotifs.addAll(PatternMatcher.match(iPhrase.getPostHansonValues().getIntervals(), iPhrase.getPreHansonValues().getIntervals(), intervalPatterns, iPhrase, varDetector));	
		rhythmicMotifs.addAll(PatternMatcher.match(iPhrase.getPostHansonValues().getIntervals(), iPhrase.getPreHansonValues().getIntervals(), intervalPatterns, iPhrase, rhyDetector));
		this.detectedMotifs.put(MotifType.REPETITION, repetitionMotifs);
		this.detectedMotifs.put(MotifType.VARIATION, variationMotifs);
		this.detectedMotifs.put(MotifType.RHYTHMIC, rhythmicMotifs);

		return this.detectedMotifs;
		
	}
	
	/**
	 * Returns all interval patterns which can be a base motif in a music phrase.
	 * 
	 * key -> interval pattern; value -> index in the interval array
	 * 
	 * @param iPhrase An instrument phrase.
	 * @return All interval patterns.
	 */
	private HashMap<Double[], Integer> getPotentialBaseMotifs(IPhrase iPhrase) {
		IHanson iHanson = iPhrase.getPostHansonValues();
		final HashMap<Double[], Integer> intervalPatterns = new HashMap<Double[], Integer>();
		ArrayList<Double> intervals = iHanson.getIntervals();
		
		// Lengths go from longest to shortest; when the phrase has fewer intervals than
		// MIN_MOTIF_LENGTH the inner loop never runs and the map stays empty.
		for (int size = MAX_MOTIF_LENGTH; size >= MIN_MOTIF_LENGTH; size--) {
			// Example: with 10 intervals and size 7, start indices run from 0 to 3.
			for (int i = 0; i <= intervals.size()-size; i++) {
				Double[] intervalPattern = new Double[size];
				for (int j = 0; j < size; j++) {
					intervalPattern[j] = intervals.get(i+j);
				}
							
				boolean exist = false;
				// Array keys compare by identity in a HashMap, so duplicates are found by this
				// element-by-element scan; only the first start index of each distinct pattern is
				// stored.
				for (Double[] existingPattern : intervalPatterns.keySet()) {
					if (existingPattern.length != intervalPattern.length)
						continue;
					boolean match = true;
					for (int index = 0; index< existingPattern.length; index++) {
						if( existingPattern[index].doubleValue() != intervalPattern[index].doubleValue())
							match = false;
					}
					if (match) {
						exist = true;
						break;
					}
				}
				if (!exist)
					intervalPatterns.put(intervalPattern, i);
			}
		}
		
		return intervalPatterns;
	}

}
