package support;

import data.IMotif;
import data.INote;

import database.DatabaseInterface;

import gui.MainGui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import jm.music.data.Note;
import jm.music.data.Phrase;

import midi.MIDIAnalyser;

/**
 * Shared helpers of the tests: the test database, settings, motifs and Swing.
 * The tests run in target/test-run (see pom.xml), so the app.properties they
 * write there leaves the project's own file alone.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** @return The project's app.properties, which holds the database settings. */
    public static Properties projectSettings() throws IOException {
        Properties settings = new Properties();
        // This reads from the folder in the basedir system property, else from the parent of the
        // working directory. writeSettings stores to the working directory, so the two files can
        // differ.
        try (FileInputStream in = new FileInputStream(new File(System.getProperty("basedir", ".."), "app.properties"))) {
            settings.load(in);
        }
        return settings;
    }

    /** Writes app.properties in the working directory: the database settings and the given pairs. */
    public static void writeSettings(String... keysAndValues) throws IOException {
        Properties settings = projectSettings();
        // The arguments are key and value pairs. An odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            settings.setProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        try (FileOutputStream out = new FileOutputStream("app.properties")) {
            settings.store(out, null);
        }
    }

    /** @return A connection as the program makes it, with MainGui's database settings set. */
    public static DatabaseInterface database() throws IOException {
        Properties settings = projectSettings();
        // These statics are set so code that reads MainGui's settings uses the same database as
        // this connection.
        MainGui.DB_USER = settings.getProperty("DB_USER");
        MainGui.DB_PASSWORD = settings.getProperty("DB_PASS");
        MainGui.DB_URL = settings.getProperty("DB_URL");
        return new DatabaseInterface(MainGui.DB_USER, MainGui.DB_PASSWORD, MainGui.DB_URL);
    }

    /** Adds a user as the README says and returns its unique name. */
    public static String newUser(String password) throws Exception {
        Properties settings = projectSettings();
        // System.nanoTime keeps the names of separate calls apart, so tests sharing one database
        // do not reuse a user.
        String name = "user" + System.nanoTime();
        try (Connection connection = DriverManager.getConnection(settings.getProperty("DB_URL"),
                settings.getProperty("DB_USER"), settings.getProperty("DB_PASS"));
             PreparedStatement insert = connection.prepareStatement("INSERT INTO PBMC.user (name, password) VALUES (?, MD5(?))")) {
            insert.setString(1, name);
            insert.setString(2, password);
            insert.executeUpdate();
        }
        return name;
    }

    /** @return The MD5 of the text as 32 lower-case hex characters. */
    public static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // The signum of 1 keeps a digest with its high bit set positive. %032x keeps leading
        // zeros, so a digest starting with byte 0x0f gives "0f…".
        return String.format("%032x", new BigInteger(1, digest));
    }

    /**
     * @return Natural pitches that no other motif in the database is likely
     * to have (the genetic composer moves motifs into C major).
     */
    public static int[] randomPitches(int count) {
        int[] scale = {0, 2, 4, 5, 7, 9, 11};
        int[] pitches = new int[count];
        for (int i = 0; i < count; i++) {
            // The octave base is 48, 60 or 72 and the step is a C major degree. So pitches run
            // from 48 to 83; for example 60 + 7 = 67.
            pitches[i] = 48 + 12 * (int) (Math.random() * 3) + scale[(int) (Math.random() * 7)];
        }
        return pitches;
    }

    /** @return A motif of quarter notes, analysed as the program analyses a phrase. */
    public static IMotif motif(int... pitches) {
        Phrase phrase = new Phrase();
        for (int pitch : pitches) {
            // 480 ticks is a quarter note at the 480 PPQN the other helpers use.
            phrase.add(new Note(pitch, 480));
        }
        return new IMotif(new MIDIAnalyser().analyse(phrase, 120, 0), 0, 0, 0);
    }

    /** Stores a motif of quarter notes in the user's category and returns its id. */
    public static int storeMotif(String user, String category, int... pitches) throws Exception {
        DatabaseInterface db = database();
        int categoryId = db.insertCategory(category, user);
        // A result of -1 is taken to mean the category already exists, so its id is looked up by
        // name.
        if (categoryId == -1) {
            categoryId = db.getCategoryIdForName(category);
        }
        db.insertMotif(motif(pitches), user, categoryId);
        // The highest of the user's motif ids is taken as the one just inserted, which relies on
        // ids growing with each insert. An empty list throws NoSuchElementException.
        int id = Collections.max(db.getMotifsIds(user));
        db.closeConnection();
        return id;
    }

    /** Runs the call on the event thread and returns its result. */
    public static <T> T onEdt(Callable<T> call) throws Exception {
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Exception> failure = new AtomicReference<Exception>();
        // This must not be called on the event thread, where invokeAndWait throws an Error.
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(call.call());
            } catch (Exception ex) {
                // The exception is caught here so the caller gets it as thrown, not wrapped in an
                // InvocationTargetException.
                failure.set(ex);
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    /** An action that may throw. */
    public interface Action {
        void run() throws Exception;
    }

    /** Runs the action later on the event thread, for actions that open a modal dialog. */
    public static void later(Action action) {
        // invokeLater returns at once, so the test thread can go on to close the modal dialog the
        // action blocks on.
        SwingUtilities.invokeLater(() -> {
            try {
                action.run();
            } catch (Exception ex) {
                // This rethrow happens on the event thread and reaches its uncaught-exception
                // handler, not the test.
                throw new IllegalStateException(ex);
            }
        });
    }

    /** Closes all windows. */
    public static void disposeWindows() throws Exception {
        onEdt(() -> {
            for (Window window : Window.getWindows()) {
                window.dispose();
            }
            return null;
        });
    }

    /** Waits up to 30 seconds for the condition. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition runs on the calling thread, not the event thread, and is checked every 50
        // ms.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(50);
        }
    }

    /** @return The showing window of the class, after waiting for it. */
    public static <T extends Window> T window(Class<T> type) throws InterruptedException {
        AtomicReference<T> found = new AtomicReference<T>();
        waitFor(() -> {
            for (Window window : Window.getWindows()) {
                // Window.getWindows also lists hidden and disposed windows, which isShowing leaves
                // out.
                if (type.isInstance(window) && window.isShowing()) {
                    found.set(type.cast(window));
                    return true;
                }
            }
            return false;
        });
        return found.get();
    }

    /** @return True if a window of the class is showing. */
    public static boolean showing(Class<? extends Window> type) {
        for (Window window : Window.getWindows()) {
            if (type.isInstance(window) && window.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** Waits for a message dialog, closes it and returns its message. */
    public static String closeMessage() throws Exception {
        AtomicReference<JOptionPane> pane = new AtomicReference<JOptionPane>();
        waitFor(() -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    // JOptionPane's show methods put the pane inside a JDialog.
                    JOptionPane found = find((Container) window, JOptionPane.class);
                    if (found != null) {
                        pane.set(found);
                        return true;
                    }
                }
            }
            return false;
        });
        Object shown = pane.get().getMessage();
        // For an array message, its first element is taken. A null message gives the text "null".
        String message = String.valueOf(shown instanceof Object[] ? ((Object[]) shown)[0] : shown);
        onEdt(() -> {
            // Setting the value hides the dialog that JOptionPane created, as pressing OK would.
            pane.get().setValue(JOptionPane.OK_OPTION);
            return null;
        });
        // let the code that showed the message go on
        onEdt(() -> null);
        return message;
    }

    /** @return The first component of the type below the container, or null. */
    public static <T> T find(Container container, Class<T> type) {
        // The search is depth first in component order, and the container itself is never tested.
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                return type.cast(component);
            }
            if (component instanceof Container) {
                T found = find((Container) component, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** @return The value of the object's field, private ones included. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object object, String name) throws Exception {
        // getDeclaredField sees only fields declared on the object's own class. An inherited name
        // throws NoSuchFieldException.
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(object);
    }

    /**
     * A figure, its repetition, its inversion and the figure with each note
     * half a beat longer, as {pitch, ticks at 480 PPQN}.
     */
    public static final int[][] FIGURES = {
        {60, 480}, {64, 240}, {62, 240}, {67, 480},   // 0-3 the figure
        {72, 960},
        {60, 480}, {64, 240}, {62, 240}, {67, 480},   // 5-8 its repetition
        {50, 960},
        {60, 480}, {56, 240}, {58, 240}, {53, 480},   // 10-13 its inversion
        {48, 960},
        {60, 720}, {64, 480}, {62, 480}, {67, 720},   // 15-18 each note half a beat longer
        {40, 960}
    };

    /** @return The notes {pitch, ticks} one after the other on channel 0, as {channel, pitch, start, end}. */
    public static int[][] melody(int[][] notes) {
        int[][] melody = new int[notes.length][];
        int time = 0;
        for (int i = 0; i < notes.length; i++) {
            // The notes lie back to back. For example, {{60, 480}, {64, 240}} gives {0, 60, 0,
            // 480} and {0, 64, 480, 720}.
            melody[i] = new int[]{0, notes[i][0], time, time + notes[i][1]};
            time += notes[i][1];
        }
        return melody;
    }

    /**
     * Writes a MIDI file at 100 bpm, 480 PPQN, program 40 on channel 0 and
     * 33 on channel 1, with the notes {channel, pitch, start, end}.
     */
    public static File midiFile(int[][] notes) throws Exception {
        Sequence sequence = new Sequence(Sequence.PPQ, 480);
        Track track = sequence.createTrack();
        // The tempo event holds microseconds per quarter note in three bytes. 0x0927c0 is 600000,
        // and 60000000 / 600000 gives 100 bpm.
        track.add(new MidiEvent(new MetaMessage(0x51, new byte[]{0x09, 0x27, (byte) 0xc0}, 3), 0));
        track.add(new MidiEvent(new ShortMessage(ShortMessage.PROGRAM_CHANGE, 0, 40, 0), 0));
        track.add(new MidiEvent(new ShortMessage(ShortMessage.PROGRAM_CHANGE, 1, 33, 0), 0));
        for (int[] note : notes) {
            // Every note gets velocity 90, and its end is a note-off with velocity 0.
            track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, note[0], note[1], 90), note[2]));
            track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, note[0], note[1], 0), note[3]));
        }
        File file = File.createTempFile("pbmc", ".mid");
        // Type 1 is a multi-track MIDI file.
        MidiSystem.write(sequence, 1, file);
        return file;
    }

    /**
     * @return A MIDI file with C D, half a beat of rest, E, four beats of
     * rest, F on channel 0, and two half notes on channel 1.
     */
    public static File twoPartFile() throws Exception {
        // D ends at 960 and E starts at 1200, a 240-tick rest, which is half a beat. E ends at
        // 1680 and F starts at 3600, a 1920-tick rest, which is four beats.
        return midiFile(new int[][]{{0, 60, 0, 480}, {0, 62, 480, 960}, {0, 64, 1200, 1680}, {0, 65, 3600, 4080},
                                    {1, 36, 0, 960}, {1, 43, 960, 1920}});
    }

    /** @return The pitches of the notes. */
    public static ArrayList<Integer> pitches(Iterable<INote> notes) {
        ArrayList<Integer> pitches = new ArrayList<Integer>();
        for (INote note : notes) {
            pitches.add(note.getPitch());
        }
        return pitches;
    }
}
