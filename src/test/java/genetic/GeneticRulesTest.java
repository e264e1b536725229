/*
 * Checks Selection and Mutation on small phrases of one-beat notes built by phrase(). The random
 * choices are covered by weight of numbers: a tournament of 200 draws over three chromosomes, 50
 * runs of doMutate and 20 of mixWithMotif, so a wrong rule fails almost surely whatever the random
 * values.
 */
package genetic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jm.music.data.Note;
import jm.music.data.Phrase;

import org.junit.jupiter.api.Test;

/**
 * Selection and mutation of the genetic composer.
 */
class GeneticRulesTest {

    static Phrase phrase(int... pitches) {
        Phrase phrase = new Phrase();
        for (int pitch : pitches) {
            phrase.add(new Note(pitch, 1.0));
        }
        return phrase;
    }

    @Test
    void selectionFillsTwoThirdsWithTournamentWinners() {
        Phrase[] chromosomes = {phrase(60), phrase(62), phrase(64)};
        // The pool holds (3 * 2 + 2) / 3 = 2 places; each tournament misses chromosome 1, fitness
        // 0.9, with chance (2/3)^200, so both places hold it.
        Phrase[] pool = new Selection(chromosomes, new double[]{0.1, 0.9, 0.5}, 200).tourSelect();
        assertEquals(2, pool.length);
        for (Phrase winner : pool) {
            assertSame(chromosomes[1], winner);
        }

        // 500 chromosomes give (1000 + 2) / 3 = 334 places; with none, the pool is empty and
        // nextInt(0) is never reached.
        assertEquals(334, new Selection(new Phrase[500], new double[500], 1).tourSelect().length);
        assertEquals(0, new Selection(new Phrase[0], new double[0], 4).tourSelect().length);
    }

    @Test
    void mutationMovesOneNoteToTheNextNaturalNote() {
        // One octave of the C major scale, so every start pitch is natural.
        int[] pitches = {60, 62, 64, 65, 67, 69, 71};
        for (int run = 0; run < 50; run++) {
            Phrase mutated = new Mutation(phrase(pitches)).doMutate();
            int changed = 0;
            for (int i = 0; i < pitches.length; i++) {
                Note note = mutated.getNote(i);
                assertEquals(1.0, note.getRhythmValue());
                if (note.getPitch() != pitches[i]) {
                    changed++;
                    int step = note.getPitch() - pitches[i];
                    assertTrue(note.isNatural());
                    // A step is at most 2: from 64 up is 65, one step, but from 65 up the loop
                    // passes 66 to reach 67.
                    assertTrue(Math.abs(step) <= 2);
                    // no natural note is skipped
                    assertTrue(Math.abs(step) == 1 || !new Note(pitches[i] + step / 2, 1.0).isNatural());
                }
            }
            assertEquals(1, changed);
        }
    }

    @Test
    void mixWithMotifKeepsTheLength() {
        Phrase motif = phrase(90, 91, 92);
        for (int run = 0; run < 20; run++) {
            // The motif's pitches 90 to 92 lie outside the child's, so they can be found as a run
            // in the five pitches that remain.
            Phrase child = Mutation.mixWithMotif(phrase(60, 62, 64, 65, 67), motif);
            assertEquals(5, child.size());
            String pitches = "";
            for (Note note : child.getNoteArray()) {
                pitches += note.getPitch() + " ";
                // No child note is the motif's first Note object, which shows that copies are put
                // in.
                assertNotSame(motif.getNote(0), note);
            }
            assertTrue(pitches.contains("90 91 92 "), pitches);
        }
    }
}
