/*
 * Stand-in for the jMusic variant this program was written against (not
 * served by any registry): plays scores whose rhythm values are MIDI ticks
 * through the JDK's sequencer and synthesizer. Only the members that PBMC
 * calls.
 */
package jm.util;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Sequencer;

import jm.music.data.Score;

/**
 * Plays scores.
 */
public class Play {

    private static Sequencer sequencer;

    /**
     * Plays the score, stopping what played before.
     * @param score The score to play.
     * @param exit If true, waits for the end and exits the program; if
     * false, returns at once.
     */
    public static void midi(Score score, boolean exit) {
        stopMidi();
        try {
            sequencer = MidiSystem.getSequencer();
            sequencer.open();
            sequencer.setSequence(Write.sequence(score));
            sequencer.start();
            while (exit && sequencer.isRunning()) {
                Thread.sleep(100);
            }
        } catch (MidiUnavailableException | InvalidMidiDataException | InterruptedException ex) {
            Logger.getLogger(Play.class.getName()).log(Level.SEVERE, null, ex);
        }
        if (exit) {
            System.exit(0);
        }
    }

    /**
     * Stops what is playing.
     */
    public static void stopMidi() {
        if (sequencer != null) {
            sequencer.stop();
            sequencer.close();
            sequencer = null;
        }
    }
}
