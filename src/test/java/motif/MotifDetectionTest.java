package motif;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import data.IMotif;
import data.IPhrase;
import data.MotifType;

import java.util.ArrayList;
import java.util.HashMap;

import jm.music.data.Note;
import jm.music.data.Part;
import jm.music.data.Phrase;
import jm.music.data.Score;

import midi.MIDIAnalyser;

import org.junit.jupiter.api.Test;

import support.TestSupport;

/**
 * Repetition, variation and rhythmic motifs of a phrase.
 */
class MotifDetectionTest {

    /**
     * @return True if a motif at one index has a match at the other of the
     * type, or the other way round with the reverse type (which of the two
     * becomes the motif depends on the order of the patterns).
     */
    static boolean found(ArrayList<IMotif> motifs, int first, int second, String type, String reverseType) {
        for (IMotif motif : motifs) {
            for (IMotif equi : motif.getEquiMotifs()) {
                // Every match must come from part 0, phrase 0, the only phrase built below. A
                // failed assertion ends the search instead of returning false.
                assertEquals(0, equi.getSrcPartId());
                assertEquals(0, equi.getSrcPhraseId());
                if ((motif.getSrcNoteId() == first && equi.getSrcNoteId() == second && equi.getMotifType().equals(type))
                        || (motif.getSrcNoteId() == second && equi.getSrcNoteId() == first && equi.getMotifType().equals(reverseType))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    void detectsRepetitionInversionAndRhythmicVariation() {
        Phrase phrase = new Phrase();
        for (int[] note : TestSupport.FIGURES) {
            phrase.add(new Note(note[0], note[1]));
        }
        Score score = new Score();
        // FIGURES counts its lengths in ticks at 480 PPQN, and the stub Score keeps 0 until this
        // is set.
        score.setPPQN(480);
        Part part = new Part(0, 0);
        part.add(phrase);
        score.add(part);
        IPhrase normalized = new MIDIAnalyser().analyseTask(score).getIPart(0).getNormalizedIPhrase(0);

        HashMap<MotifType, ArrayList<IMotif>> motifs = new MotifDetection(3, 7, 1, 3).detect(normalized);

        assertEquals(1, motifs.get(MotifType.REPETITION).size());
        // Indexes 0, 5, 10 and 15 are where the figure, its repetition, its inversion and its
        // lengthened copy start in FIGURES.
        assertTrue(found(motifs.get(MotifType.REPETITION), 0, 5, "repetition", "repetition"));
        assertEquals(3, motifs.get(MotifType.REPETITION).get(0).getMotifLength());
        assertTrue(found(motifs.get(MotifType.VARIATION), 0, 10, "inversion", "inversion"));
        // The lengthened copy lies after the figure. So a motif at 0 finds it as augmentation, and
        // a motif at 15 finds the figure as diminution.
        assertTrue(found(motifs.get(MotifType.RHYTHMIC), 0, 15, "augmentation", "diminution"));
    }
}
