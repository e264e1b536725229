/*
 * Drives the composing dialog against the database. Each setup stores two motifs of six random
 * pitches for a new user and builds the dialog with both ticked. Each test then presses the
 * dialog's buttons on the event thread. It checks the score that the save button writes to
 * newScore.mid by reading that file back with MIDIAnalyser. The genetic tests switch to the second
 * composer tab, or build a GeneticComposer directly, and wait for or time-limit its work.
 */
package compose;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static support.TestSupport.field;
import static support.TestSupport.later;
import static support.TestSupport.onEdt;
import static support.TestSupport.waitFor;

import data.INote;
import data.IPart;
import data.IPhrase;
import data.IScore;

import gui.ComposeProgress;
import gui.ComposingDialog;
import gui.MainGui;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;

import jm.music.data.Phrase;

import midi.MIDIAnalyser;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import support.TestSupport;

/**
 * Composing from motifs of the database, and saving the result.
 */
class ComposeTest {

    private ComposingDialog dialog;
    /**
     * Every pitch of both stored motifs; markovComposesFromTheMotifs requires each pitch of the
     * saved melody to be one of these.
     */
    private HashSet<Integer> motifPitches = new HashSet<Integer>();

    @BeforeEach
    void openComposer() throws Exception {
        // The returned user name also names the category that both motifs are stored in.
        String user = TestSupport.newUser("secret");
        // The dialog takes a map of motif ids to true, the same shape the main window keeps in its
        // composeMotifs field.
        HashMap<Integer, Boolean> motifs = new HashMap<Integer, Boolean>();
        for (int i = 0; i < 2; i++) {
            int[] pitches = TestSupport.randomPitches(6);
            for (int pitch : pitches) {
                motifPitches.add(pitch);
            }
            // storeMotif returns the id of the stored motif, and that id becomes the key.
            motifs.put(TestSupport.storeMotif(user, "compose " + user, pitches), true);
        }
        TestSupport.writeSettings();
        // onEdt runs the construction on the Swing event thread and hands back its value to the
        // test thread.
        dialog = onEdt(() -> new ComposingDialog(new MainGui(), false, motifs));
        // Deleting a newScore.mid left by an earlier test keeps saved() from reading an old score
        // if the save button writes nothing.
        new File("newScore.mid").delete();
    }

    @AfterEach
    void close() throws Exception {
        TestSupport.disposeWindows();
    }

    /**
     * Looks up the dialog's private button by field name, so renaming that field in
     * ComposingDialog breaks these tests.
     */
    void click(String button) throws Exception {
        onEdt(() -> {
            TestSupport.<JButton>field(dialog, button).doClick();
            return null;
        });
    }

    /** @return The result as saved with the save button and read back. */
    IScore saved() throws Exception {
        // The save button writes newScore.mid in the working directory, and the file is then
        // parsed into an IScore.
        click("btnSave");
        return new MIDIAnalyser(new File("newScore.mid")).analyse();
    }

    @Test
    void markovComposesFromTheMotifs() throws Exception {
        click("btnCompose");
        // The toolbar is already visible when the click returns, so composing on the first tab
        // finishes within the click.
        assertTrue(TestSupport.<javax.swing.JToolBar>field(dialog, "toolbar").isVisible());

        IScore result = saved();
        // Three parts carry the composition and part 3 is the percussion part, as the channel
        // check below shows.
        assertEquals(4, result.getIParts().size());
        ArrayList<INote> melody = result.getIPart(0).getOriginalIPhrase(0).getINotes();
        assertEquals(25, melody.size());
        IScore composed = field(dialog, "result");
        ArrayList<INote> composedMelody = composed.getIPart(0).getOriginalIPhrase(0).getINotes();
        // Writing and reading back must keep every pitch and every duration of the composed
        // melody.
        assertEquals(TestSupport.pitches(composedMelody), TestSupport.pitches(melody));
        for (int i = 0; i < melody.size(); i++) {
            assertEquals(composedMelody.get(i).getRealDuration(), melody.get(i).getRealDuration());
        }
        assertTrue(motifPitches.containsAll(TestSupport.pitches(melody)));
        // Channel 9 is the General MIDI percussion channel; the percussion part's first note is
        // pitch 36.
        assertEquals(9, result.getIPart(3).getChannel());
        assertEquals(36, result.getIPart(3).getOriginalIPhrase(0).getINote(0).getPitch());
    }

    @Test
    void changesAfterComposingReachTheResult() throws Exception {
        click("btnCompose");
        // The changes come after composing and before saving, so they must reach the existing
        // result without composing again.
        onEdt(() -> {
            TestSupport.<JSpinner>field(dialog, "spTempo").setValue(90);
            TestSupport.<JComboBox<?>>field(dialog, "cbInstrumentSubject").setSelectedItem("VIOLIN");
            // doClick toggles the counter phrase box, which takes one part away: three channels
            // remain instead of four.
            TestSupport.<JCheckBox>field(dialog, "cbCounterPhrase").doClick();
            return null;
        });

        IScore result = saved();
        assertEquals(90.0, result.getTempo());
        ArrayList<Integer> channels = new ArrayList<Integer>();
        for (IPart part : result.getIParts()) {
            channels.add(part.getChannel());
        }
        assertEquals(java.util.List.of(0, 1, 9), channels);
        // General MIDI numbers violin as program 41; counted from zero, as here, that is 40.
        assertEquals(40, result.getIPart(0).getDefaultInstrument());
    }

    @Test
    void geneticAlgorithmComposesWithProgress() throws Exception {
        onEdt(() -> {
            TestSupport.<JTabbedPane>field(dialog, "composerSelector").setSelectedIndex(1);
            // A population of 20 and 3 iterations keep the genetic run short.
            TestSupport.<JSpinner>field(dialog, "spPop").setValue(20);
            TestSupport.<JSpinner>field(dialog, "spIterations").setValue(3);
            return null;
        });
        // later posts the click and does not wait for it, so this thread can poll while the run
        // and its progress dialog go on.
        later(() -> TestSupport.<JButton>field(dialog, "btnCompose").doClick());
        // The reflective read can throw checked exceptions, which the polling lambda rethrows
        // unchecked.
        waitFor(() -> {
            try {
                return field(dialog, "result") != null;
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        });
        // ComposeProgress.finish disposes the dialog through invokeLater, so it may still be
        // showing just after the result is set.
        waitFor(() -> !TestSupport.showing(ComposeProgress.class));

        IScore result = saved();
        assertEquals(4, result.getIParts().size());
        assertFalse(result.getIPart(0).getOriginalIPhrase(0).getINotes().isEmpty());
    }

    /** @return A motif of the notes {pitch, rhythm value in beats}. */
    IPhrase motif(double[]... notes) {
        // The fourth INote argument is the rhythm value times 480 ticks: {62, 1.0/3} gives 160
        // ticks and {60, 1} gives 480.
        IPhrase motif = new IPhrase("motif", 0);
        for (double[] note : notes) {
            motif.addINote(new INote("", 4, note[1], note[1] * 480, (int) note[0], note[1], 100));
        }
        return motif;
    }

    @Test
    void geneticPopulationFillsTheBarsFromAnyMotif() throws Exception {
        onEdt(() -> {
            // Only the population size is set, because GeneticComposer is built directly below and
            // not through the compose button.
            TestSupport.<JSpinner>field(dialog, "spPop").setValue(20);
            return null;
        });
        // 70 one-beat notes are more than the 60 beats of the bars; every slot shares one array,
        // which motif only reads.
        double[][] longerThanTheBars = new double[70][];
        java.util.Arrays.fill(longerThanTheBars, new double[]{60, 1});
        ArrayList<IPhrase> motifs = new ArrayList<IPhrase>();
        // no transposition brings all of C# D D# into C major
        motifs.add(motif(new double[]{61, 1}, new double[]{62, 1}, new double[]{63, 1}));
        // Two notes of a third of a beat each, so this motif does not end on a whole beat.
        motifs.add(motif(new double[]{60, 1.0 / 3}, new double[]{62, 1.0 / 3}));
        motifs.add(motif(longerThanTheBars));

        // Preemptive timeout aborts the call after 20 seconds, so a population builder that cannot
        // place one of these motifs fails instead of hanging the build.
        Phrase[] population = assertTimeoutPreemptively(Duration.ofSeconds(20),
                () -> new GeneticComposer(dialog, motifs, 120).initializePopulationMotifs());
        for (Phrase chromosome : population) {
            // Each chromosome must fill 15 bars of 4 beats, 60 beats; 1e-9 slack allows for thirds
            // that do not sum exactly in floating point.
            assertEquals(15 * 4, chromosome.getBeatLength(), 1e-9);
        }
    }
}
