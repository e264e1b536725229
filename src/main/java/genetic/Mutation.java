package genetic;

import java.util.Random;

import jm.music.data.Note;
import jm.music.data.Phrase;

/**
 * Mutations of a chromosome.
 */
public class Mutation {
    private Phrase chromosome;

    public Mutation(Phrase chromosome) {
        this.chromosome = chromosome;
    }

    /**
     * Moves one note chosen at random one step up or down the C major scale;
     * its rhythm stays.
     * @return The mutated chromosome.
     */
    public Phrase doMutate() {
        Random rnd = new Random();
        Note note = chromosome.getNote(rnd.nextInt(chromosome.size()));
        int step = rnd.nextBoolean() ? 1 : -1;
        do {
            note.setPitch(note.getPitch() + step);
        } while (!note.isNatural());
        return chromosome;
    }

    /**
     * Replaces as many notes of the child as the motif has, from a random
     * place, with copies of the motif's notes; the child keeps its length.
     * @return The mixed child.
     */
    public static Phrase mixWithMotif(Phrase child, Phrase motif) {
        Random rnd = new Random();
        int length = Math.min(child.size(), motif.size());
        int start = rnd.nextInt(child.size() - length + 1);
        for (int i = 0; i < length; i++) {
            child.getNoteList().set(start + i, motif.getNote(i).copy());
        }
        return child;
    }
}
