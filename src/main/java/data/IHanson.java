package data;

import hanson.HansonStatics;

import java.util.ArrayList;

/**
 * Uses the Hanson Notation to describe intervallic relations
 * of a musical phrase, utilized in class IPhrase.
 *
 */
public class IHanson {

	/**
	 * Each entry packs three enum ordinals as note*100 + octave*10 + direction. For example, 210
	 * is note ordinal 2, octave ordinal 1 and direction ordinal 0, and -1 stands for "loo".
	 */
	private ArrayList<Double> intervals = new ArrayList<Double>();

	/**
	 * Adds a new interval
	 * @param interval
	 */
	public void addInterval(double interval) {

		this.intervals.add(interval);

	}

	/**
	 * @return All kept intervallic relations inside of this phrase.
	 */
	public ArrayList getIntervals() {
		// Returns the live list, so changes show up in this object.
		return this.intervals;
	}

	/**
	 * @param i The id of the requested interval value.
	 * @return The requested intervallic relation inside of this phrase. Or
	 * -3 if the id is out of range.
	 */
	public double getInterval(int i) {
		// Only the upper bound is checked, so a negative id throws. The value -3 is kept distinct
		// from the -1 "loo" entry.
		if (i >= this.intervals.size()) {
			return -3;
		}
		return this.intervals.get(i);
	}

	/**
	 * @param patternLength The length of the resulting N intervals.
	 * @return ArrayList of patternLength Intervals inside of this phrase.
	 */
	public ArrayList getNxNIntervals(int patternLength) {

		ArrayList<Double[]> nxnIntervals = new ArrayList<Double[]>();

		Double[] interval;

		// Sliding window with step one. For example, 5 intervals and patternLength 3 give 3
		// arrays, and a patternLength above the size gives an empty list.
		for (int i = 0; i <= this.intervals.size() - patternLength; i++) {
			interval = new Double[patternLength];
			for (int j = 0; j < patternLength; j++) {
				interval[j] = this.intervals.get(i + j);
			}
			nxnIntervals.add(interval);
		}

		return nxnIntervals;

	}

	/**
	 * Represents The compressed information of this intervallic relation
	 * in the Hanson notation.
	 */
	@Override
    public String toString() {

		HansonStatics.NOTE_INTERVAL n;
		HansonStatics.OCTAVE_INERVAL o;
		HansonStatics.DIRECTION d;

		String strHanson = "";

		for (double interval : this.intervals) {

			if (interval == -1) {
				strHanson += "loo\n";
			} else {

				// The cast binds before the division, so 210.0 gives index 2. An entry outside the
				// enum ranges throws.
				n = HansonStatics.NOTE_INTERVAL.values()[(int) interval / 100];
				o = HansonStatics.OCTAVE_INERVAL.values()[(int) ((interval - n.ordinal() * 100) / 10.0)];
				d = HansonStatics.DIRECTION.values()[(int) (interval - (n.ordinal() * 100)
						- (o.ordinal() * 10))];

				switch (n) {
				case d:
					strHanson += "d";
					break;
				case s:
					strHanson += "s";
					break;
				case n:
					strHanson += "n";
					break;
				case m:
					strHanson += "m";
					break;
				case p:
					strHanson += "p";
					break;
				case t:
					strHanson += "t";
					break;
				}

				switch (o) {
				case a:
					strHanson += "a";
					break;
				case e:
					strHanson += "e";
					break;
				case i:
					strHanson += "i";
					break;
				case o:
					strHanson += "o";
					break;
				case u:
					strHanson += "u";
					break;
				}

				switch (d) {
				case r:
					strHanson += "r\n";
					break;
				case l:
					strHanson += "l\n";
					break;
				}

			}
		}

		return strHanson;
	}
}
