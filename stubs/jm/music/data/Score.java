/*
 * Stand-in for the jMusic variant this program was written against (not
 * served by any registry): unlike the jMusic on Maven Central it keeps the
 * PPQN, the ticks per quarter note that the rhythm values are counted in.
 * Only the members that PBMC calls.
 */
package jm.music.data;

import java.util.Vector;

/**
 * The parts of a piece with tempo, time signature and PPQN.
 */
public class Score {

    private String title = "Untitled Score";
    /**
     * This stub defaults to 120 beats per minute, while jMusic's Score defaults to 60.
     */
    private double tempo = 120.0;
    private int numerator = 4;
    private int denominator = 4;
    private int ppqn = 0;
    private Vector<Part> partList = new Vector<Part>();

    public Score() {
    }

    /**
     * @param tempo Beats per minute.
     */
    public Score(double tempo) {
        this.tempo = tempo;
    }

    /**
     * @param title The title of the score.
     * @param tempo Beats per minute.
     */
    public Score(String title, double tempo) {
        this.title = title;
        this.tempo = tempo;
    }

    public String getTitle() {
        return title;
    }

    public double getTempo() {
        return tempo;
    }

    public void setTempo(double tempo) {
        this.tempo = tempo;
    }

    public int getNumerator() {
        return numerator;
    }

    public void setNumerator(int numerator) {
        this.numerator = numerator;
    }

    public int getDenominator() {
        return denominator;
    }

    public void setDenominator(int denominator) {
        this.denominator = denominator;
    }

    /**
     * @return Ticks per quarter note, 0 until set.
     */
    public int getPPQN() {
        return ppqn;
    }

    public void setPPQN(int ppqn) {
        this.ppqn = ppqn;
    }

    public Vector<Part> getPartList() {
        return partList;
    }

    /**
     * @param part Appends the part.
     */
    public void add(Part part) {
        partList.add(part);
    }

    public Part getPart(int i) {
        return partList.get(i);
    }
}
