package genetic;

import java.util.Random;

import jm.music.data.Phrase;

/**
 * Tournament selection of the chromosomes that breed the next generation.
 */
public class Selection {
    private Phrase[] chromosomes;
    private double[] fitness;
    private int tourSize;

    public Selection(Phrase[] chromosomes, double[] fitness, int tourSize) {
        this.chromosomes = chromosomes;
        this.fitness = fitness;
        this.tourSize = tourSize;
    }

    /**
     * Fills the mating pool, two thirds of the population rounded up, with
     * the fittest of tourSize chromosomes drawn at random for each place, so
     * that CrossOver's (pool / 2) * 3 children restore the population size.
     * @return The mating pool; empty if the population is empty.
     */
    public Phrase[] tourSelect() {
        Random rnd = new Random();
        Phrase[] pool = new Phrase[(chromosomes.length * 2 + 2) / 3];
        for (int i = 0; i < pool.length; i++) {
            int winner = rnd.nextInt(chromosomes.length);
            for (int j = 1; j < tourSize; j++) {
                int challenger = rnd.nextInt(chromosomes.length);
                if (fitness[challenger] > fitness[winner]) {
                    winner = challenger;
                }
            }
            pool[i] = chromosomes[winner];
        }
        return pool;
    }
}
