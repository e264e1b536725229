/*
 * Scores a jMusic Phrase by averaging nine sub-scores, each measuring one melodic or rhythmic
 * property of a copy taken at construction. Most sub-scores are a weighted count of notes,
 * neighbour pairs or note triples divided by how many there are. Some weights exceed 1, so the
 * C-major, interval, direction and timing scores can rise above 1.0 and the average is not capped
 * at 1. range and lowestNote define the half-open pitch window that getNoteInRangeFitness checks.
 * Several scores divide by size-1 or size-2, so a phrase of two notes gives 0 divided by 0 in the
 * direction score, which makes it and the average NaN.
 */
package genetic;

import jm.music.data.Note;
import jm.music.data.Phrase;

public class FitnessFunction {

    /**
     * The copy taken in the constructor, so scoring uses the phrase as it was at that point.
     */
    private Phrase chromosome;

    private int range;

    private int lowestNote;

    public FitnessFunction(Phrase chromosome, int range, int lowestNote) {
        this.range = range;
        this.lowestNote = lowestNote; //Ton den es als unterstes geben darf
        this.chromosome = chromosome.copy();
    }

    /**
     * Plain mean of the nine sub-scores: if they add up to 7.2, the result is 7.2 / 9 = 0.8.
     */
    public double getFitnessValue() {
        double[] fitnessObjectives = new double[9];
        double fitness = 0.0;
                
        fitnessObjectives[0] = getNoteRelationshipFitness();
        fitnessObjectives[1] = getNoteDirectionFitness();
        fitnessObjectives[2] = getBeginningEndingNoteFitness();
        fitnessObjectives[3] = getOverFifthFitness();
        fitnessObjectives[4] = getDrasticDurationChangeFitness();
        fitnessObjectives[5] = getNoteInRangeFitness();
        fitnessObjectives[6] = getLastNoteLongerFitness();
        fitnessObjectives[7] = getCMajorFitness();
        fitnessObjectives[8] = getCorrectTimingFitness();
                
        for (double f : fitnessObjectives) {
            fitness += f;
        }
        return (fitness/fitnessObjectives.length);
    }

    private double getLastNoteLongerFitness() {
        // In jMusic a rhythm value of 1.0 is one beat, so the last note must last at least one
        // beat to score 1.
        if(chromosome.getNote(chromosome.size()-1).getRhythmValue() >= 1.0) {
            return 1.0;
        }
        return 0.0;
    }

    private double getCMajorFitness() {
        double f = 0.0;
        int cMajor = 0;
        Note[] noteArray = chromosome.getNoteArray();
        for(int i = 0; i < noteArray.length; i++) {
            if(noteArray[i].isFlat() == false && noteArray[i].isSharp() == false) {
                cMajor++;
            }
        }
        // Counts notes that jMusic reports as neither flat nor sharp, weighted by 1.1: 6 natural
        // notes out of 8 give 6 * 1.1 / 8 = 0.825, and an all-natural phrase scores 1.1.
        f = (cMajor * 1.1) / noteArray.length;
        
        return f;
    }

    private double getNoteRelationshipFitness() {
        double f = 0.0;
        int same = 0;
        int oneStep = 0;
        int twoSteps = 0;
        int threeSteps = 0;
        int fourSteps = 0;

        Note[] noteArray = chromosome.getNoteArray();
        // Intervals are measured in semitones between neighbouring notes; intervals larger than 4
        // add nothing.
        for(int i = 1; i < noteArray.length; i++) {
            if(Math.abs(noteArray[i].getPitch() - noteArray[i-1].getPitch()) == 0) {
                same++;
            }
            if(Math.abs(noteArray[i].getPitch() - noteArray[i-1].getPitch()) == 1) {
                oneStep++;
            }
            if(Math.abs(noteArray[i].getPitch() - noteArray[i-1].getPitch()) == 2) {
                twoSteps++;
            }
            if(Math.abs(noteArray[i].getPitch() - noteArray[i-1].getPitch()) == 3) {
                threeSteps++;
            }
            if(Math.abs(noteArray[i].getPitch() - noteArray[i-1].getPitch()) == 4) {
                fourSteps++;
            }
        }
        // Steps of 1 or 2 semitones weigh most: pitches 60, 62, 64, 64 give intervals 2, 2 and 0,
        // so (1.4 + 1.4 + 0.4) / 3 = 1.067.
        f = (((same * 0.4) + oneStep*1.4 + twoSteps*1.4 + threeSteps*1.0 + fourSteps*0.6)/(noteArray.length-1));
                
        return f;
    } 

    private double getNoteInRangeFitness() {
        double f = 0.0;
        int inRange = 0;
        Note[] noteArray = chromosome.getNoteArray();
        for(int i = 0; i < noteArray.length; i++) {
            // The window is half-open: lowestNote 60 with range 12 accepts 60 to 71, and 72 is
            // outside.
            if(noteArray[i].getPitch() >= lowestNote && noteArray[i].getPitch() < (lowestNote+range)) {
                inRange++;
            }
        }
        f = ((double)inRange)/noteArray.length;
        return f;
    }

    private double getCorrectTimingFitness() {
        double f = 0.0;
        int correctTiming = 0;
        Note[] noteArray = chromosome.getNoteArray();
        double sumBarRhythm = 0.0;
        // Running sum of rhythm values; hitting exactly 4.0 counts a full bar and restarts, while
        // overshooting restarts without counting. Rhythms 1, 1, 2, 1, 3 count two bars.
        for(int i = 0; i < noteArray.length; i++) {
            sumBarRhythm += noteArray[i].getRhythmValue();
            // Exact comparison of doubles works for sums of values such as 0.5 or 0.25, but sums
            // that cannot be represented exactly in binary can miss 4.0.
            if(sumBarRhythm == 4.0) {
                correctTiming++;
                sumBarRhythm = 0.0;
            }
            if(sumBarRhythm > 4.0) {
                sumBarRhythm = 0.0;
            }
        }
        // Divides by the number of 4-beat bars in the phrase: two full bars in a beat length of 8
        // give 2 * 1.1 / 2 = 1.1.
        f = (correctTiming*1.1) / (chromosome.getBeatLength()/4) ;
        return f;
    }

    private double getNoteDirectionFitness() {
        double f = 0.0;      
        int falling = 0;
        int rising = 0;
        int stable = 0;
        int upDown = 0;
        int downUp = 0;
        Note[] noteArray = chromosome.getNoteArray();
        // Looks at each run of three notes; upDown counts those whose middle note is lowest, and
        // downUp those whose middle note is highest.
        for(int i = 2; i < noteArray.length; i++) {
            if(noteArray[i-2].getPitch() < noteArray[i-1].getPitch() && 
                    noteArray[i-1].getPitch() < noteArray[i].getPitch()) {
                rising++;
            }
            if(noteArray[i-2].getPitch() > noteArray[i-1].getPitch() && 
                    noteArray[i-1].getPitch() > noteArray[i].getPitch()) {
                falling++;
            }
            if(noteArray[i-2].getPitch() == noteArray[i-1].getPitch() && 
                    noteArray[i-1].getPitch() == noteArray[i].getPitch()) {
                stable++;
            }
            if(noteArray[i-2].getPitch() > noteArray[i-1].getPitch() && 
                    noteArray[i-1].getPitch() < noteArray[i].getPitch()) {
                upDown++;
            }
            if(noteArray[i-2].getPitch() < noteArray[i-1].getPitch() && 
                    noteArray[i-1].getPitch() > noteArray[i].getPitch()) {
                downUp++;
            }
        }
        // Pitches 60, 62, 64, 62 give one rising triple and one with the middle highest, so (1.6 +
        // 0.5) / 2 = 1.05.
        f = ((falling * 1.6) + (rising*1.6) + (stable*0.4) + (upDown*0.5 + downUp*0.5))/
                (noteArray.length-2);
        return f;
    }

    private double getBeginningEndingNoteFitness() {
        double f = 0.0;
        Note[] noteArray = chromosome.getNoteArray();
        // The three conditions cannot hold together, so 0 semitones gives 1.0, 1 gives 0.5, 2
        // gives 0.25, and a wider gap stays 0.
        if(noteArray[0].getPitch() == noteArray[noteArray.length - 1].getPitch()) {
            f = 1.0;
        }
        if(Math.abs(noteArray[0].getPitch() - noteArray[noteArray.length - 1].getPitch()) == 1) {
            f = 0.5;
        }
        if(Math.abs(noteArray[0].getPitch() - noteArray[noteArray.length - 1].getPitch()) == 2) {
            f = 0.25;
        }
        
        return f;
    }

    private double getOverFifthFitness() {
        double f = 0.0;
        int overFourSteps = 0;
        Note[] noteArray = chromosome.getNoteArray();
        for(int i = 1; i < noteArray.length; i++) {
            if(Math.abs(noteArray[i].getPitch() - noteArray[i-1].getPitch()) > 4) {
                overFourSteps++;
            }
        }
        // Fraction of neighbour intervals of at most 4 semitones: four intervals with one of 7
        // give 3 / 4 = 0.75.
        f = ((double)((noteArray.length-1) - overFourSteps))/(noteArray.length-1);
        return f;
    }

    private double getDrasticDurationChangeFitness() {
        double f = 0.0;
        int drasticDurationChange = 0;
        Note[] noteArray = chromosome.getNoteArray();
        for(int i = 1; i < noteArray.length; i++) {
            double bigger = (noteArray[i].getRhythmValue()>=noteArray[i-1].getRhythmValue()) ?
                    noteArray[i].getRhythmValue() : noteArray[i-1].getRhythmValue();
            double smaller = (noteArray[i].getRhythmValue()<=noteArray[i-1].getRhythmValue()) ?
                    noteArray[i].getRhythmValue() : noteArray[i-1].getRhythmValue();
            // Larger over smaller rhythm value; 0.25 next to 2.0 gives 8 and counts as drastic,
            // while 0.5 next to 2.0 gives exactly 4 and does not.
            double ratio = bigger/smaller;
            if(ratio > 4.0) {
                drasticDurationChange++;
            }
        }
        f = ((double)((chromosome.size()-1) - drasticDurationChange))/(chromosome.size()-1);
        return f;
    }
    
}
