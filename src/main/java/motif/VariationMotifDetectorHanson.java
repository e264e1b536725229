/*
 * Checks a pattern against the input in three ways in turn (reverse, inversion, then interval
 * change), stopping at the first that matches and storing its name for getType. Reverse and
 * inversion both swap the r/l direction letter of each pattern interval through HansonParser's
 * string form. Interval change keeps the direction but tolerates step differences up to a shared
 * limit. setAllowedIntervalVariation must be called first, because with the limit left at zero
 * interval change can never match.
 */
package motif;

import hanson.HansonParser;

public class VariationMotifDetectorHanson implements MotifDetector {
	
	/**
	 * Static, so setting it on any instance changes the limit for all instances.
	 */
	private static int ALLOWED_INTERVAL_VARIATION;
	
	private String type = "";
	
	public void setAllowedIntervalVariation(int aiv) {
		ALLOWED_INTERVAL_VARIATION = aiv;
	}

	@Override
	public boolean detect(int intervalStartIndex, Double[] postIntervals, Double[] preIntervals, Double[] postIntervalPattern, Double[] preIntervalPattern, Double[] durations, Double[] durationsPattern) {
		
		// Builds the pattern read backwards with each interval's direction letter swapped; for a
		// two-entry pattern, the first entry's mirror lands at index 1.
		double[] newIntervalPattern = new double[postIntervalPattern.length];
		int index = 0;
		for (double value : postIntervalPattern) {
			String hansonStr = HansonParser.getStringForValue(value);
			if (hansonStr.charAt(2) == 'r') {
				hansonStr = hansonStr.replaceFirst("r", "l");
			} else if (hansonStr.charAt(2) == 'l') {
				hansonStr = hansonStr.replaceFirst("l", "r");
			}
			newIntervalPattern[newIntervalPattern.length-1-index] = HansonParser.getDoubleForString(hansonStr);
			index++;
		}
		
		boolean equal = true;
		this.type = "reverse";
		for (int k=0; k<newIntervalPattern.length; k++) {
			// Reverse compares against the preceding intervals, and matches durations against the
			// pattern's durations in reverse order.
			if (preIntervals[k] != newIntervalPattern[k]  || durations[k].doubleValue() != durationsPattern[newIntervalPattern.length-1-k].doubleValue()) {
				equal = false;
				this.type = "";
				break;
			}
		}
		
		if (!equal) {
			equal = true;
			this.type = "inversion";
			for (int k=0; k<postIntervalPattern.length; k++) {
				
				String hansonStr = HansonParser.getStringForValue(postIntervalPattern[k]);
				if (hansonStr.charAt(2) == 'r') {
					hansonStr = hansonStr.replaceFirst("r", "l");
				} else if (hansonStr.charAt(2) == 'l') {
					hansonStr = hansonStr.replaceFirst("l", "r");
				}
				double value = HansonParser.getDoubleForString(hansonStr);
				
				if (postIntervals[k] != value || durations[k].doubleValue() != durationsPattern[k].doubleValue()) {
					equal = false;
					this.type = "";
					break;
				}			
			}
		}
		
		if (!equal) {
			equal = true;
			int intervalChangeCount = 0;
			this.type = "interval change";
			// The last pattern interval is not examined here.
			for (int k=0; k<postIntervalPattern.length-1; k++) {
				
				double intervalsK = postIntervals[k];
				double intervalPatternK = postIntervalPattern[k];
				if (durations[k].doubleValue() != durationsPattern[k].doubleValue()) {
					equal = false;
					break;
				}
				
				String hansonPatternStr =  HansonParser.getStringForValue(intervalPatternK);
				String hansonIntervalStr =  HansonParser.getStringForValue(intervalsK);
				
				// check if it is the same direction of interval: r/l
				if (hansonPatternStr.charAt(2)!=hansonIntervalStr.charAt(2)) {
					equal = false;
					break;
				}
				
				// For example, 3200.0 gives step 3 and octave 2, which combine as 3+2*6 = 15 for
				// the comparison.
				int notePatternInterval = (int) (intervalPatternK / 1000);
				int notePatternOctave = (int) ((intervalPatternK - notePatternInterval*1000)/100);
				int noteInterval = (int) (intervalsK / 1000);
				int noteOctave = (int) ((intervalsK - noteInterval*1000)/100);
				
				notePatternInterval = notePatternInterval + notePatternOctave*6;
				noteInterval = noteInterval + noteOctave*6;
				
				// check if it is the same steps of interval: 0-6
				if (Math.abs(noteInterval-notePatternInterval) > ALLOWED_INTERVAL_VARIATION) {
					equal = false;
					break;
				} else if (Math.abs(noteInterval-notePatternInterval) > 0 && Math.abs(noteInterval-notePatternInterval) <= ALLOWED_INTERVAL_VARIATION) {
					intervalChangeCount++;
				}
			}	
			// An exact copy is rejected here, so this kind needs at least one step difference
			// within the limit.
			if (!equal || intervalChangeCount == 0) {
				equal = false;
				this.type = "";	
			}
		}
		
		return equal;
	}
	
	@Override
	public String getType() {
		return this.type;
	}
	

}
