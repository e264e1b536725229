/*
 * Stand-in for the jMusic variant this program was written against (not
 * served by any registry): a Markov chain over the pitches, rhythm values and
 * dynamics of a phrase. Only the members that PBMC calls.
 */
package jm.music.tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import jm.music.data.Note;
import jm.music.data.Phrase;

/**
 * Learns which value follows each run of depth values in a phrase, for each
 * attribute of its notes, and generates new phrases from it.
 */
public class PhraseMatrix {

    private static final int PITCH = 0, RHYTHM_VALUE = 1, DYNAMIC = 2;

    private final Note[] source;
    private final int depth;
    private final ArrayList<HashMap<List<Double>, ArrayList<Double>>> followers =
            new ArrayList<HashMap<List<Double>, ArrayList<Double>>>();
    private final Random random = new Random();

    /**
     * @param phrase The phrase to learn from.
     * @param depth The length of the runs that the next value depends on.
     */
    public PhraseMatrix(Phrase phrase, int depth) {
        this.source = phrase.getNoteArray();
        this.depth = depth;
        for (int attribute = PITCH; attribute <= DYNAMIC; attribute++) {
            HashMap<List<Double>, ArrayList<Double>> map = new HashMap<List<Double>, ArrayList<Double>>();
            for (int i = depth; i < source.length; i++) {
                List<Double> run = new ArrayList<Double>();
                for (int j = i - depth; j < i; j++) {
                    run.add(value(source[j], attribute));
                }
                map.computeIfAbsent(run, k -> new ArrayList<Double>()).add(value(source[i], attribute));
            }
            followers.add(map);
        }
    }

    /**
     * @param pitch Draw the pitches from the chain.
     * @param rhythmValue Draw the rhythm values from the chain.
     * @param dynamic Draw the dynamics from the chain.
     * @param length The number of notes.
     * @return A new phrase that starts like the source.
     */
    public Phrase generate(boolean pitch, boolean rhythmValue, boolean dynamic, int length) {
        Phrase phrase = new Phrase();
        if (source.length == 0) {
            return phrase;
        }
        boolean[] chosen = {pitch, rhythmValue, dynamic};
        ArrayList<double[]> values = new ArrayList<double[]>();
        for (int i = 0; i < length; i++) {
            Note model = source[i % source.length];
            double[] next = {model.getPitch(), model.getRhythmValue(), model.getDynamic()};
            for (int attribute = PITCH; i >= depth && attribute <= DYNAMIC; attribute++) {
                List<Double> run = new ArrayList<Double>();
                for (int j = i - depth; j < i; j++) {
                    run.add(values.get(j)[attribute]);
                }
                ArrayList<Double> seen = followers.get(attribute).get(run);
                if (chosen[attribute] && seen != null) {
                    next[attribute] = seen.get(random.nextInt(seen.size()));
                }
            }
            values.add(next);
            phrase.add(new Note((int) next[PITCH], next[RHYTHM_VALUE], (int) next[DYNAMIC]));
        }
        return phrase;
    }

    private static double value(Note note, int attribute) {
        if (attribute == PITCH) {
            return note.getPitch();
        }
        return attribute == RHYTHM_VALUE ? note.getRhythmValue() : note.getDynamic();
    }
}
