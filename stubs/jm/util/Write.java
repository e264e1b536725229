/*
 * Stand-in for the jMusic variant this program was written against (not
 * served by any registry): rhythm values and start times are MIDI ticks at
 * the score's PPQN. The MIDI work is done by javax.sound.midi. Only the
 * members that PBMC calls.
 */
package jm.util;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import jm.music.data.Note;
import jm.music.data.Part;
import jm.music.data.Phrase;
import jm.music.data.Score;

/**
 * Writes standard MIDI files.
 */
public class Write {

    /**
     * Writes the score as a standard MIDI file named after its title with
     * ".mid", in the working directory.
     * @param score The score to write.
     */
    public static void midi(Score score) {
        try {
            MidiSystem.write(sequence(score), 1, new File(score.getTitle() + ".mid"));
        } catch (InvalidMidiDataException | IOException ex) {
            Logger.getLogger(Write.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * @return The score as a MIDI sequence: a tempo track, then one track a
     * part on its channel with its instrument; muted phrases are left out.
     */
    static Sequence sequence(Score score) throws InvalidMidiDataException {
        Sequence sequence = new Sequence(Sequence.PPQ, score.getPPQN() > 0 ? score.getPPQN() : 480);
        Track tempoTrack = sequence.createTrack();
        int microseconds = (int) Math.round(60000000.0 / score.getTempo());
        byte[] tempo = {(byte) (microseconds >> 16), (byte) (microseconds >> 8), (byte) microseconds};
        tempoTrack.add(new MidiEvent(new MetaMessage(0x51, tempo, 3), 0));
        byte[] meter = {(byte) score.getNumerator(), (byte) Integer.numberOfTrailingZeros(score.getDenominator()), 24, 8};
        tempoTrack.add(new MidiEvent(new MetaMessage(0x58, meter, 4), 0));
        for (Part part : score.getPartList()) {
            Track track = sequence.createTrack();
            int channel = part.getChannel();
            track.add(new MidiEvent(new ShortMessage(ShortMessage.PROGRAM_CHANGE, channel, part.getInstrument(), 0), 0));
            for (Phrase phrase : part.getPhraseList()) {
                double time = phrase.getStartTime();
                for (Note note : phrase.getNoteList()) {
                    if (!phrase.getMute() && note.getPitch() != Note.REST) {
                        track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, channel, note.getPitch(), note.getDynamic()), Math.round(time)));
                        track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, channel, note.getPitch(), 0), Math.round(time + note.getRhythmValue())));
                    }
                    time += note.getRhythmValue();
                }
            }
        }
        return sequence;
    }
}
