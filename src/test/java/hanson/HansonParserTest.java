/*
 * Checks that the Hanson values of a phrase's intervals survive a round trip through their string
 * codes, and that IHanson's fixed-size windows of consecutive intervals end at the last interval.
 */
package hanson;

import static org.junit.jupiter.api.Assertions.assertEquals;

import data.IHanson;
import data.INote;
import data.IPhrase;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The Hanson codes of intervals, repeated notes and rests.
 */
class HansonParserTest {

    @Test
    void codesTurnIntoStringsAndBack() {
        IPhrase phrase = new IPhrase("phrase", 0);
        phrase.addINote(new INote("C", 4, 1.0, 480, 60, 1.0, 100));
        phrase.addINote(new INote("C", 4, 1.0, 480, 60, 1.0, 100));
        phrase.addINote(new INote("REST", 0.5, 240, 0.5, 100));
        phrase.addINote(new INote("E", 4, 0.5, 240, 64, 0.5, 100));
        phrase.addINote(new INote("C", 3, 1.0, 480, 48, 1.0, 100));

        // Only the first IHanson of the returned array is checked; the loop reads its intervals 0
        // to 3 from five notes, one of them a rest.
        IHanson post = HansonParser.convertToHansonRepresentation(phrase)[0];
        List<String> codes = List.of("loo2.0\n", "rest1.5\n", "rest1.0\n", "mil1.5");
        for (int i = 0; i < codes.size(); i++) {
            double value = post.getInterval(i);
            assertEquals(codes.get(i), HansonParser.getStringForValue(value));
            assertEquals(value, HansonParser.getDoubleForString(codes.get(i)), 1e-9);
        }
    }

    @Test
    void windowsOfIntervalsReachTheLastInterval() {
        IHanson intervals = new IHanson();
        for (double interval : new double[]{1012.0, 2002.0, 1012.0}) {
            intervals.addInterval(interval);
        }
        // Three intervals give 3 - 3 + 1 = 1 window of three and 3 - 2 + 1 = 2 windows of two.
        assertEquals(1, intervals.getNxNIntervals(3).size());
        assertEquals(2, intervals.getNxNIntervals(2).size());
    }
}
