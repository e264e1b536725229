/*
 * Reports a repetition when the leading intervals and durations exactly equal the pattern's, and
 * records that kind for getType.
 */
package motif;

public class RepetitionMotifDectorHanson implements MotifDetector {
	
	private String type = "";

	@Override
	public boolean detect(int intervalStartIndex, Double[] postIntervals, Double[] preIntervals, Double[] postIntervalPattern, Double[] preIntervalPattern, Double[] durations, Double[] durationsPattern) {

		boolean equal = true;
		this.type = "repetition";
		// Only the pattern's length is compared, so the inputs must be at least as long; an empty
		// pattern always matches.
		for (int k=0; k<postIntervalPattern.length; k++) {
			if (postIntervals[k].doubleValue() != postIntervalPattern[k].doubleValue() || durations[k].doubleValue() != durationsPattern[k].doubleValue()) {
				equal = false;
				this.type = "";
				break;
			}
		}
		return equal;
	}
	
	@Override
	public String getType() {
		return this.type;
	}

}
