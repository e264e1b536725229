/*
 * Stand-in for the jMusic variant this program was written against (not
 * served by any registry): the phrases of one instrument on one MIDI channel.
 * Only the members that PBMC calls.
 */
package jm.music.data;

import java.util.Vector;

/**
 * The phrases of one instrument.
 */
public class Part {

    private String title = "Untitled Part";
    private int instrument;
    private int channel;
    private Vector<Phrase> phraseList = new Vector<Phrase>();

    /**
     * @param title The title of the part.
     * @param instrument The MIDI program.
     * @param channel The MIDI channel.
     */
    public Part(String title, int instrument, int channel) {
        this.title = title;
        this.instrument = instrument;
        this.channel = channel;
    }

    /**
     * @param instrument The MIDI program.
     * @param channel The MIDI channel.
     */
    public Part(int instrument, int channel) {
        this.instrument = instrument;
        this.channel = channel;
    }

    public String getTitle() {
        return title;
    }

    public int getInstrument() {
        return instrument;
    }

    public void setInstrument(int instrument) {
        this.instrument = instrument;
    }

    public int getChannel() {
        return channel;
    }

    public Vector<Phrase> getPhraseList() {
        return phraseList;
    }

    /**
     * @param phrase Appends the phrase.
     */
    public void add(Phrase phrase) {
        phraseList.add(phrase);
    }

    public Phrase getPhrase(int i) {
        return phraseList.get(i);
    }

    public void removeAllPhrases() {
        phraseList.clear();
    }
}
