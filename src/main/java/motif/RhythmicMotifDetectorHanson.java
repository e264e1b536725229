/*
 * Decides whether a candidate window of intervals matches a base pattern rhythmically, and records
 * a type label and a note-count offset that PatternMatcher reads after each call. The first test
 * accepts augmentation or diminution: interval values must agree after integer division by 10, and
 * every duration must differ from the pattern's by the same nonzero amount. If that fails, a
 * second test compares interval direction and approximate step size while summing durations. That
 * test accepts a window whose total duration equals the pattern's total, either early as a shorter
 * match or later as a longer one. A longer match may pull up to MAX_MOTIF_EXTENSION more notes
 * from PatternMatcher's shared instance.
 */
package motif;

import hanson.HansonParser;

public class RhythmicMotifDetectorHanson implements MotifDetector {
	
	private int MAX_MOTIF_EXTENSION;
	
	private String type = "";
	
	/**
	 * Notes to add (positive) or drop (negative) compared with the pattern length; reset to 0 at
	 * the start of every detect call.
	 */
	private int sizeOffset = 0;
	
	public void setMaxMotifExtension(int mme) {
		MAX_MOTIF_EXTENSION = mme;
	}

	@Override
	public boolean detect(int intervalStartIndex, Double[] postIntervals, Double[] preIntervals, Double[] postIntervalPattern, Double[] preIntervalPattern,Double[] durations,Double[] durationsPattern) {
		this.sizeOffset = 0;
		boolean equal = true;
		int sameDuration = 0;
		// Every duration must shift by this same amount, compared with exact double equality.
		double durationOffset = durations[0] - durationsPattern[0];
		
		for (int k=0; k<postIntervalPattern.length; k++) {
			if(durations[k] - durationsPattern[k] == durationOffset)
				sameDuration++;
			
			// Integer division by 10 drops the last digit of each interval value before comparing.
			int postIntervalK = (int) (postIntervals[k] / 10);
			int postIntervalPatternK = (int) (postIntervalPattern[k] / 10);
			if (postIntervalK != postIntervalPatternK || durations[k] - durationsPattern[k] != durationOffset) {
				equal = false;
				this.type = "";
				break;
			}
		}
		if(equal && sameDuration != postIntervals.length) {
			equal = false;
			this.type = "";
		} else if( equal && sameDuration == postIntervals.length) {
			// A positive shift means longer notes, labelled augmentation; a zero shift is rejected
			// so the window falls through to the second test.
			if(durations[0] > durationsPattern[0])
				this.type = "augmentation";
			else if (durations[0] < durationsPattern[0])
				this.type = "diminution";
			else {
				equal = false;
				this.type = "";
			}		
		}
		
		// if it isn't augmentation or diminution
		if(!equal) {
			// The second test starts fresh and does not use the result of the first.
			equal = true;
			boolean durationMatch = false;
			double patternDuration = 0; 
			double matchDuration = 0;
			int i = 0;
			for(double duration : durationsPattern)
				patternDuration += duration;
			for (; i<postIntervalPattern.length; i++) {
				
				double postIntervalK = postIntervals[i];
				double postIntervalPatternK = postIntervalPattern[i];
				
				String hansonPatternStr =  HansonParser.getStringForValue(postIntervalPatternK);
				String hansonIntervalStr =  HansonParser.getStringForValue(postIntervalK);
				
				// check if it is the same direction of interval: r/l
				if (hansonPatternStr.charAt(2)!=hansonIntervalStr.charAt(2)) {
					equal = false;
					break;
				}
				
				// The thousands digit is the step and the hundreds digit the octave, with each
				// octave counted as 6 steps. Example: 2100 gives 2 + 6 = 8 and 5000 gives 5, a
				// difference of 3, which still passes.
				int notePatternInterval = (int) (postIntervalPatternK / 1000);
				int notePatternOctave = (int) ((postIntervalPatternK - notePatternInterval*1000)/100);
				int noteInterval = (int) (postIntervalK / 1000);
				int noteOctave = (int) ((postIntervalK - noteInterval*1000)/100);
				
				notePatternInterval = notePatternInterval + notePatternOctave*6;
				noteInterval = noteInterval + noteOctave*6;
				
				// check if it is the same steps of interval: 0-6
				if (Math.abs(noteInterval-notePatternInterval) > 3) {
					equal = false;
					break;
				}
				
				// check duration
				matchDuration += durations[i];
				// Uses exact double equality; reaching the pattern total before the last interval
				// stops the loop with i at that position.
				if(matchDuration == patternDuration) {
					durationMatch = true;
					break;
				}
				else if (matchDuration > patternDuration) {
					equal = false;
					break;
				} 
				
			}
			if(equal && durationMatch == false) {
				// try to extend the notes
				int extendIndex = intervalStartIndex + postIntervals.length;
				for(int j = 0;j<MAX_MOTIF_EXTENSION;j++) {
					double extendInterval = PatternMatcher.getInstance().getExtendedPreInterval(extendIndex+j);
					double extendDuration = PatternMatcher.getInstance().getDurations(extendIndex+j);
					// A value of -3 from PatternMatcher means the window has run past the end of
					// the phrase.
					if(matchDuration+extendDuration > patternDuration || extendInterval == -3 || extendDuration == -3) {
						equal = false;
						this.type = "";
						break;
					} else if(matchDuration+extendDuration < patternDuration) {
						matchDuration += extendDuration;
						if(j == MAX_MOTIF_EXTENSION - 1 && matchDuration != patternDuration) {
							this.type = "";
							equal = false;
						}
					} else if(matchDuration+extendDuration == patternDuration) {
						// The extra note's pre-Hanson interval is compared with the pattern's last
						// pre-Hanson interval, using a tighter limit of 2 steps.
						int notePatternInterval = (int) (preIntervalPattern[preIntervalPattern.length-1] / 1000);
						int notePatternOctave = (int) ((preIntervalPattern[preIntervalPattern.length-1] - notePatternInterval*1000)/100);
						int noteInterval = (int) (extendInterval / 1000);
						int noteOctave = (int) ((extendInterval - noteInterval*1000)/100);
						
						notePatternInterval = notePatternInterval + notePatternOctave*6;
						noteInterval = noteInterval + noteOctave*6;
						
						// check if it is the same steps of interval: 0-6
						if (Math.abs(noteInterval-notePatternInterval) > 2) {
							equal = false;
							this.type = "";
							break;
						}
						
						this.type = "match longer";
						equal = true;
						// Example: reaching the pattern total on the second extra note (j = 1)
						// gives sizeOffset 2.
						this.sizeOffset = j+1;
						break;
					}
				}
			}
			else if(equal && durationMatch == true && i != postIntervalPattern.length-1){
				// Example: a pattern of length 5 whose total is reached at i = 2 gives sizeOffset
				// -2, keeping 3 notes.
				this.sizeOffset = -postIntervalPattern.length+i+1;
				this.type = "match shorter";
				equal = true;
			} else if (equal && durationMatch == true && i == postIntervalPattern.length-1) {
				equal = false;
				this.type = "";
			}
		}
		
		return equal;
	}
	
	public int getSizeOffset() {
		return this.sizeOffset;
	}

	@Override
	public String getType() {
		return this.type;
	}
	
	
}
