/*
 * Stand-in for the jMusic variant this program was written against (not
 * served by any registry): unlike the jMusic on Maven Central it keeps rhythm
 * values and start times in MIDI ticks and the file's resolution as PPQN.
 * The MIDI work is done by javax.sound.midi. Only the members that PBMC calls.
 */
package jm.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import jm.music.data.Note;
import jm.music.data.Part;
import jm.music.data.Phrase;
import jm.music.data.Score;

/**
 * Reads standard MIDI files.
 */
public class Read {

    /**
     * Fills the score from a standard MIDI file: one part per channel, each
     * phrase a single line of notes with the gaps as rests.
     * @param score The score to fill.
     * @param fileName The path of the MIDI file.
     */
    public static void midi(Score score, String fileName) {
        try {
            Sequence sequence = MidiSystem.getSequence(new File(fileName));
            score.setPPQN(sequence.getResolution());
            TreeMap<Integer, ArrayList<long[]>> notes = new TreeMap<Integer, ArrayList<long[]>>();
            HashMap<Integer, Integer> programs = new HashMap<Integer, Integer>();
            boolean tempoRead = false;
            for (Track track : sequence.getTracks()) {
                // channel * 128 + pitch -> {start tick, velocity}
                HashMap<Integer, long[]> sounding = new HashMap<Integer, long[]>();
                for (int i = 0; i < track.size(); i++) {
                    MidiEvent event = track.get(i);
                    MidiMessage message = event.getMessage();
                    if (message instanceof MetaMessage) {
                        MetaMessage meta = (MetaMessage) message;
                        byte[] data = meta.getData();
                        if (meta.getType() == 0x51 && !tempoRead) {
                            int microseconds = ((data[0] & 0xff) << 16) | ((data[1] & 0xff) << 8) | (data[2] & 0xff);
                            score.setTempo(60000000.0 / microseconds);
                            tempoRead = true;
                        } else if (meta.getType() == 0x58) {
                            score.setNumerator(data[0]);
                            score.setDenominator(1 << data[1]);
                        }
                    } else if (message instanceof ShortMessage) {
                        ShortMessage sm = (ShortMessage) message;
                        int channel = sm.getChannel();
                        int key = channel * 128 + sm.getData1();
                        boolean noteOn = sm.getCommand() == ShortMessage.NOTE_ON && sm.getData2() > 0;
                        boolean noteOff = sm.getCommand() == ShortMessage.NOTE_OFF
                                || (sm.getCommand() == ShortMessage.NOTE_ON && sm.getData2() == 0);
                        if (sm.getCommand() == ShortMessage.PROGRAM_CHANGE) {
                            programs.putIfAbsent(channel, sm.getData1());
                        }
                        if ((noteOn || noteOff) && sounding.containsKey(key)) {
                            long[] start = sounding.remove(key);
                            notes.computeIfAbsent(channel, c -> new ArrayList<long[]>())
                                    .add(new long[]{start[0], event.getTick(), sm.getData1(), start[1]});
                        }
                        if (noteOn) {
                            sounding.put(key, new long[]{event.getTick(), sm.getData2()});
                        }
                    }
                }
            }
            for (Map.Entry<Integer, ArrayList<long[]>> entry : notes.entrySet()) {
                Part part = new Part("", programs.getOrDefault(entry.getKey(), 0), entry.getKey());
                addPhrases(part, entry.getValue());
                score.add(part);
            }
        } catch (InvalidMidiDataException | IOException ex) {
            Logger.getLogger(Read.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Puts each note into the first phrase that has ended by its start,
     * filling the gap with a rest, or into a new phrase.
     */
    private static void addPhrases(Part part, ArrayList<long[]> notes) {
        // by start, the highest note first
        notes.sort((a, b) -> a[0] != b[0] ? Long.compare(a[0], b[0]) : Long.compare(b[2], a[2]));
        ArrayList<Long> ends = new ArrayList<Long>();
        for (long[] note : notes) {
            int line = 0;
            while (line < ends.size() && ends.get(line) > note[0]) {
                line++;
            }
            if (line == ends.size()) {
                Phrase phrase = new Phrase();
                phrase.setStartTime(note[0]);
                part.add(phrase);
                ends.add(note[0]);
            }
            Phrase phrase = part.getPhrase(line);
            if (note[0] > ends.get(line)) {
                phrase.add(new Note(Note.REST, note[0] - ends.get(line)));
            }
            phrase.add(new Note((int) note[2], note[1] - note[0], (int) note[3]));
            ends.set(line, note[1]);
        }
    }
}
