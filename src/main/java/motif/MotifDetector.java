/*
 * Contract for testing intervals and durations against a pattern and naming the match kind.
 */
package motif;

public interface MotifDetector {

	public boolean detect(int intervalStartIndex, Double[] postIntervals, Double[] preIntervals, Double[] postIntervalPattern, Double[] preIntervalPattern, Double[] durations, Double[] durationsPattern);
	
	public String getType();

}
