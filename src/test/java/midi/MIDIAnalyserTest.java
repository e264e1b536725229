/*
 * Builds IScores three ways with MIDIAnalyser: from a MIDI file written by TestSupport, from an
 * IScore it already produced, and from a jMusic Phrase. It then compares notes by name, duration
 * and pitch. The helpers flatten a phrase into lists in note order, so one assertEquals checks a
 * whole phrase. Original phrases keep every rest, while normalized phrases fold in or drop rests
 * and quantize durations, and the Hanson values are read from the normalized phrase.
 */
package midi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import data.INote;
import data.IPart;
import data.IPhrase;
import data.IScore;

import hanson.HansonParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jm.music.data.Note;
import jm.music.data.Phrase;

import org.junit.jupiter.api.Test;

import support.TestSupport;

/**
 * MIDI files and phrases turned into IScores.
 */
class MIDIAnalyserTest {

    /**
     * Durations are in beats, so a 480-tick note at 480 PPQN reads as 1.0.
     */
    static List<Double> durations(IPhrase phrase) {
        ArrayList<Double> durations = new ArrayList<Double>();
        for (INote note : phrase.getINotes()) {
            durations.add(note.getDuration());
        }
        return durations;
    }

    static List<String> names(IPhrase phrase) {
        ArrayList<String> names = new ArrayList<String>();
        for (INote note : phrase.getINotes()) {
            names.add(note.getName());
        }
        return names;
    }

    @Test
    void analysesAMidiFile() throws Exception {
        IScore score = new MIDIAnalyser(TestSupport.twoPartFile()).analyse();

        assertEquals(100.0, score.getTempo());
        assertEquals(480, score.getPPQN());
        assertEquals(2, score.getIParts().size());
        IPart melody = score.getIPart(0);
        assertEquals("part0", melody.getName());
        assertEquals(40, melody.getDefaultInstrument());
        // Programs 40 and 33 and channel 1 come from the program changes and note events that the
        // helper writes.
        assertEquals(33, score.getIPart(1).getDefaultInstrument());
        assertEquals(1, score.getIPart(1).getChannel());
        assertEquals(1, melody.getOriginalIPhrases().size());
        assertEquals("phrase0", melody.getOriginalIPhrase(0).getName());

        // the original keeps the rests
        IPhrase original = melody.getOriginalIPhrase(0);
        // The gap from D4's end at 960 to E4's start at 1200 (240 ticks, 0.5 beat) and the gap
        // from E4's end at 1680 to F4's start at 3600 (1920 ticks, 4 beats) become rests.
        assertEquals(List.of("C4", "D4", "REST", "E4", "REST", "F4"), names(original));
        assertEquals(List.of(1.0, 1.0, 0.5, 1.0, 4.0, 1.0), durations(original));

        // the short rest is merged into the note before it, the long one dropped
        IPhrase normalized = melody.getNormalizedIPhrase(0);
        assertEquals(List.of("C4", "D4", "E4", "F4"), names(normalized));
        assertEquals(List.of(1.0, 1.5, 1.0, 1.0), durations(normalized));
        assertEquals("sar2.5", HansonParser.getStringForValue(normalized.getPostHansonValue(0)));
        assertEquals("sar2.5", HansonParser.getStringForValue(normalized.getPostHansonValue(1)));
        // Post value 2 and pre value 3 describe the same E4 to F4 step from its two notes, so both
        // give the same code.
        assertEquals("dar2.0", HansonParser.getStringForValue(normalized.getPostHansonValue(2)));
        assertEquals("dar2.0", HansonParser.getStringForValue(normalized.getPreHansonValue(3)));
    }

    @Test
    void analysesAnIScoreAgain() throws Exception {
        IScore score = new MIDIAnalyser(TestSupport.twoPartFile()).analyse();
        IScore again = new MIDIAnalyser().analyse(score);

        assertEquals(score.getIParts().size(), again.getIParts().size());
        for (int part = 0; part < score.getIParts().size(); part++) {
            // Only the first original phrase of each part is compared note by note.
            IPhrase phrase = score.getIPart(part).getOriginalIPhrase(0);
            IPhrase phraseAgain = again.getIPart(part).getOriginalIPhrase(0);
            assertEquals(score.getIPart(part).getOriginalIPhrases().size(), again.getIPart(part).getOriginalIPhrases().size());
            assertEquals(durations(phrase), durations(phraseAgain));
            assertEquals(TestSupport.pitches(phrase.getINotes()), TestSupport.pitches(phraseAgain.getINotes()));
        }
    }

    @Test
    void normalizeQuantizesToTheNearestStep() {
        Phrase phrase = new Phrase();
        // At 480 ticks a beat, these lengths are 0.3, 0.4, 2.6, 5.3 and 5.7 beats.
        for (int ticks : new int[]{144, 192, 1248, 2544, 2736}) {
            phrase.add(new Note(60, ticks));
        }
        IPhrase normalized = new MIDIAnalyser().analyse(phrase, 120, 0).getIPart(0).getNormalizedIPhrase(0);

        // 0.3 and 0.4 beats lie between 0.25 and 0.5, 2.6 between 2 and 3,
        // 5.3 and 5.7 beyond the longest step
        assertEquals(List.of(0.25, 0.5, 3.0, 5.5, 6.0), durations(normalized));
        // 3.0 beats times 480 ticks gives the real duration of 1440.
        assertEquals(1440.0, normalized.getINote(2).getRealDuration());
    }
}
