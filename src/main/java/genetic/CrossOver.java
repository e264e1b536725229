/*
 * Breeds a new population of melody phrases by one-point crossover of randomly paired parents. The
 * constructor fixes the child count and copies the motif array. doCrossOver draws index pairs,
 * splices each pair into a child, may mix in a random motif, may mutate the child, and returns the
 * children as an array, which is shorter than the target when pairing gives up.
 */
package genetic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import jm.music.data.Phrase;

public class CrossOver {
    private Phrase[] chromosomes;
    private int newPopulationSize;
    private Phrase[] motifs;
    private double mutationPropability;
    private double motifMixPropability;
    private boolean mixInMotifs;

    public CrossOver(Phrase[] chromosomes, Phrase[] motifs,
            boolean mixInMotifs, double motifMixPropability, double mutationPropability) {
        this.chromosomes = chromosomes;
        this.mixInMotifs = mixInMotifs;
        // Integer division first, e.g. 7 chromosomes give 3 * 3 = 9 children, and 1 chromosome
        // gives 0.
        this.newPopulationSize = (this.chromosomes.length /2) * 3;
        this.mutationPropability = mutationPropability;
        this.motifMixPropability = motifMixPropability;
        this.motifs = new Phrase[motifs.length];
        System.arraycopy(motifs, 0, this.motifs, 0, motifs.length);
    }

    public Phrase[] doCrossOver() {
        ArrayList<Phrase> breed = new ArrayList<>();
        Random rnd = new Random();
        // Each map keeps only the latest partner per index, so a pair is rejected only while it is
        // still the most recent one recorded.
        HashMap<Integer, Integer> parentOneTwoIndizes = new HashMap<>();
        HashMap<Integer, Integer> parentTwoOneIndizes = new HashMap<>();
        for (int cntChildren = 0; cntChildren < newPopulationSize; cntChildren++) {
            boolean invalid = true;
            Phrase parentOne = null;
            Phrase parentTwo = null;
            int iterations = 0;
            while (invalid) {
                int indexOne = rnd.nextInt(chromosomes.length);
                int indexTwo = rnd.nextInt(chromosomes.length);
                if (indexOne != indexTwo && (parentOneTwoIndizes.get(indexOne) == null || parentOneTwoIndizes.get(indexOne) != indexTwo) &&
                        (parentTwoOneIndizes.get(indexTwo) == null || parentTwoOneIndizes.get(indexTwo) != indexOne)) {
                    invalid = false;
                    parentOneTwoIndizes.put(indexOne, indexTwo);
                    parentTwoOneIndizes.put(indexTwo, indexOne);
                    parentOne = chromosomes[indexOne];
                    parentTwo = chromosomes[indexTwo];
                }
                // After 500 draws without a valid pair, the parents stay null and this round adds
                // no child.
                if (++iterations > 500 || breed.size() > newPopulationSize) {
                    break;
                }
            }
            if (parentOne != null && parentTwo != null) {
                Phrase child = onePointCrossOver(parentOne, parentTwo);
                double prop = rnd.nextDouble();
                if (mixInMotifs && prop < motifMixPropability) {
                    // The motifs array must be non-empty whenever this branch is taken, since
                    // nextInt needs a positive bound.
                    int motifIndex = rnd.nextInt(motifs.length);
                    child = Mutation.mixWithMotif(child, motifs[motifIndex]);
                }
                prop = rnd.nextDouble();
                if (prop < mutationPropability) {
                    Mutation mutation = new Mutation(child);
                    child = mutation.doMutate().copy();
                }
                breed.add(child);
            }
        }
        Phrase[] breedArray = new Phrase[breed.size()];
        for (int i = 0; i < breed.size(); i++) {
            breedArray[i] = breed.get(i);
        }
        return breedArray;
    }

    private Phrase onePointCrossOver(Phrase parentOne, Phrase parentTwo) {
        Random rnd = new Random();
        // Split lies in 0 to shorter size minus one, so both parents need at least one note. With
        // sizes 5 and 8 and split 3, the child takes notes 0–2 of parent one and 3–7 of parent
        // two, giving 8 notes.
        int maxSplitValue = parentOne.size() < parentTwo.size() ? parentOne.size() : parentTwo.size();
        int split = rnd.nextInt(maxSplitValue);
        Phrase child = new Phrase("child");
        for (int i = 0; i < split; i++) {
            child.add(parentOne.getNote(i).copy());
        }
        // The tail always runs to parent two's end, so the child's length equals parent two's
        // length.
        for (int i = split; i < parentTwo.size(); i++) {
            child.add(parentTwo.getNote(i).copy());
        }
        return child;
    }
}
