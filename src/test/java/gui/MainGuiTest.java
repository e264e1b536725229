/*
 * Drives the main window as a user does. Each test writes the settings file, then builds and shows
 * MainGui on the event thread. From there it opens files through the file chooser and presses
 * buttons and menu items looked up by field name. Clicks that bring up a dialog are posted with
 * later, which does not wait for them, so the test thread can find that dialog with window and
 * work it. Message boxes are read and closed with closeMessage. Database tests make new users with
 * TestSupport and check the stored rows through DatabaseInterface afterwards.
 */
package gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static support.TestSupport.closeMessage;
import static support.TestSupport.field;
import static support.TestSupport.later;
import static support.TestSupport.onEdt;
import static support.TestSupport.waitFor;
import static support.TestSupport.window;

import data.IMotif;
import data.MotifType;

import database.DatabaseInterface;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import javax.sound.midi.Sequencer;

import jm.util.Play;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import support.TestSupport;

/**
 * The main window and its database dialogs, driven as a user drives them.
 */
class MainGuiTest {

    private MainGui gui;

    @AfterEach
    void close() throws Exception {
        // Disposing every window after each test keeps dialogs of one test from being found by
        // window() in the next.
        TestSupport.disposeWindows();
    }

    /**
     * Settings go in as key, value pairs, as USERNAME and PASSWORD in
     * startLogsInWithTheStoredLogin. DISPOSE_ON_CLOSE replaces MainGui's own close operation, so a
     * dispatched WINDOW_CLOSING only disposes the frame.
     */
    MainGui start(String... settings) throws Exception {
        TestSupport.writeSettings(settings);
        gui = onEdt(() -> {
            MainGui main = new MainGui();
            main.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            main.setVisible(true);
            return main;
        });
        return gui;
    }

    String status() throws Exception {
        return TestSupport.<JLabel>field(gui, "loginStatus").getText();
    }

    void open(java.io.File file) throws Exception {
        // The open menu item brings up a JFileChooser inside a JDialog, which is found, given the
        // file and approved.
        later(() -> TestSupport.<JMenuItem>field(gui, "open").doClick());
        JFileChooser chooser = TestSupport.find(window(javax.swing.JDialog.class), JFileChooser.class);
        onEdt(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
            return null;
        });
        JTree tree = field(gui, "tNav");
        // Loading is over once the navigation tree's root has at least one child.
        waitFor(() -> tree.getModel().getChildCount(tree.getModel().getRoot()) > 0);
    }

    @Test
    void startLogsInWithTheStoredLogin() throws Exception {
        String user = TestSupport.newUser("secret");
        // The stored password is the hex MD5 of the password, and start logs in with that alone.
        start("USERNAME", user, "PASSWORD", TestSupport.md5("secret"));
        assertEquals("logged in as '" + user + "'", status());
        assertTrue(TestSupport.<JMenuItem>field(gui, "logout").isEnabled());
    }

    @Test
    void openShowsPartsPhrasesAndNotes() throws Exception {
        start();
        open(TestSupport.twoPartFile());
        JTree tree = field(gui, "tNav");
        onEdt(() -> {
            // With row 0 selected, taProps shows the file's tempo 100, time signature 4/4 and 480
            // ticks per quarter in rows 1 to 3.
            tree.setSelectionRow(0);
            return null;
        });
        JTable props = field(gui, "taProps");
        assertEquals(100.0, props.getValueAt(1, 1));
        assertEquals("4/4", props.getValueAt(2, 1));
        assertEquals(480, props.getValueAt(3, 1));
        onEdt(() -> {
            // Expanding row 1 shows the first part's phrases, so row 2 becomes phrase0.
            tree.expandRow(1);
            tree.setSelectionRow(2);
            return null;
        });
        assertEquals("phrase0", tree.getSelectionPath().getLastPathComponent().toString());
        JTable original = field(gui, "taDataOriginal");
        assertEquals(6, original.getRowCount());
        assertEquals("sar2.0", original.getValueAt(0, 1));
        // Once a phrase is selected, taProps lists phrase properties, beginning with start time.
        assertEquals("start time", props.getValueAt(0, 0));
        onEdt(() -> {
            TestSupport.<javax.swing.JTabbedPane>field(gui, "tabData").setSelectedIndex(1);
            return null;
        });
        // The normalized table of the same phrase has 4 rows against the 6 of the original.
        assertEquals(4, TestSupport.<JTable>field(gui, "taDataNormalized").getRowCount());
    }

    @Test
    void playAndStopTheSelectedPhrase() throws Exception {
        start();
        open(TestSupport.twoPartFile());
        JTree tree = field(gui, "tNav");
        onEdt(() -> {
            tree.expandRow(1);
            tree.setSelectionRow(2);
            TestSupport.<JButton>field(gui, "btnPlay").doClick();
            return null;
        });
        // Play's sequencer field is read by reflection; while the phrase plays, its sequence has
        // two tracks.
        Sequencer sequencer = field(new Play(), "sequencer");
        assertTrue(sequencer.isRunning());
        assertEquals(2, sequencer.getSequence().getTracks().length);
        onEdt(() -> {
            TestSupport.<JButton>field(gui, "btnStop").doClick();
            return null;
        });
        // Stop leaves the field null and the sequencer closed.
        assertNull(field(new Play(), "sequencer"));
        assertFalse(sequencer.isOpen());
    }

    /** Logs in with the login dialog that is showing. */
    DatabaseLoginDialog login(String user, String password) throws Exception {
        // Fills in the login dialog that is showing and posts the login click; the dialog is
        // returned so a test can check whether it stays open.
        DatabaseLoginDialog login = window(DatabaseLoginDialog.class);
        onEdt(() -> {
            TestSupport.<JTextField>field(login, "tfUsername").setText(user);
            TestSupport.<JPasswordField>field(login, "pfPassword").setText(password);
            return null;
        });
        later(() -> TestSupport.<JButton>field(login, "btnLogin").doClick());
        return login;
    }

    /** Selects phrase0 of part0 and runs the detection dialog; returns its report. */
    String detect() throws Exception {
        JTree tree = field(gui, "tNav");
        onEdt(() -> {
            tree.expandRow(1);
            tree.setSelectionRow(2);
            return null;
        });
        // The main detect button opens DetectionDialog, whose own detect button runs the
        // detection; the report shown afterwards is returned.
        later(() -> TestSupport.<JButton>field(gui, "btnDetect").doClick());
        DetectionDialog detection = window(DetectionDialog.class);
        later(() -> TestSupport.<JButton>field(detection, "btnDetect").doClick());
        return closeMessage();
    }

    Color background(JTable table, int row) {
        // prepareRenderer renders cell (row, 0) as the table paints it, so the colours set by
        // ColorRowRenderer show here.
        return table.prepareRenderer(table.getCellRenderer(row, 0), row, 0).getBackground();
    }

    @Test
    void detectFillsTheMotifTreesAndColoursTheRows() throws Exception {
        start();
        onEdt(() -> {
            // setLoginData marks the window as logged in without the database.
            gui.setLoginData(true, "someone", "", false);
            return null;
        });
        open(TestSupport.midiFile(TestSupport.melody(TestSupport.FIGURES)));
        assertTrue(detect().contains("1 repetitive motifs"));

        JTree repetitions = field(gui, "tMotifsRepetition");
        assertEquals(1, repetitions.getModel().getChildCount(repetitions.getModel().getRoot()));
        assertTrue(TestSupport.<JTree>field(gui, "tMotifsVariations").isEnabled());
        onEdt(() -> {
            repetitions.expandRow(0);
            // Selecting the first motif under the first category colours its rows and the rows of
            // its first match.
            repetitions.setSelectionRow(1);
            return null;
        });
        IMotif motif = TestSupport.<HashMap<MotifType, ArrayList<IMotif>>>field(gui, "detectedMotifs").get(MotifType.REPETITION).get(0);
        int match = motif.getEquiMotif(0).getSrcNoteId();
        JTable normalized = field(gui, "taDataNormalized");
        for (int i = 0; i < 3; i++) {
            // The motif's three notes from its source note id take the base colour, and the three
            // from its match's source note id take the equi colour.
            assertEquals(new Color(57, 105, 138), background(normalized, motif.getSrcNoteId() + i));
            assertEquals(new Color(212, 212, 212), background(normalized, match + i));
        }
        // Row 4 takes neither colour, so the colouring stops at the motif's rows.
        assertNotEquals(new Color(57, 105, 138), background(normalized, 4));
        assertNotEquals(new Color(212, 212, 212), background(normalized, 4));
    }

    @Test
    void addStoresTheSelectedMotifsOnce() throws Exception {
        String user = TestSupport.newUser("secret");
        int[] figure = TestSupport.randomPitches(4);
        int[][] notes = new int[10][];
        for (int i = 0; i < 10; i++) {
            // Two copies of a five-note figure: four figure pitches of 480, 240, 240 and 480
            // ticks, then pitch 30 for 960 ticks. For example, i = 6 gives figure[1] for 240
            // ticks, and i = 9 gives {30, 960}.
            notes[i] = i % 5 == 4 ? new int[]{30, 960} : new int[]{figure[i % 5], i % 5 == 1 || i % 5 == 2 ? 240 : 480};
        }
        start();
        onEdt(() -> {
            gui.setLoginData(true, user, TestSupport.md5("secret"), false);
            return null;
        });
        open(TestSupport.midiFile(TestSupport.melody(notes)));
        detect();
        JTree repetitions = field(gui, "tMotifsRepetition");
        onEdt(() -> {
            repetitions.expandRow(0);
            repetitions.setSelectionRow(1);
            return null;
        });
        IMotif motif = TestSupport.<HashMap<MotifType, ArrayList<IMotif>>>field(gui, "detectedMotifs").get(MotifType.REPETITION).get(0);

        // logged out, the toolbar's add asks for a login, then adds for the user who logged in
        String other = TestSupport.newUser("other");
        onEdt(() -> {
            // Logged out, the toolbar's add button first asks for a login and then continues into
            // MotifAddDialog.
            gui.setLoginData(false, "", "", false);
            return null;
        });
        later(() -> TestSupport.<JButton>field(gui, "btnDatabaseAdd").doClick());
        login(other, "other");
        MotifAddDialog add = window(MotifAddDialog.class);
        onEdt(() -> {
            // doClick on cbNewCategory lets a new category name be typed; cbEquiMotifs adds the
            // motif's matches to what is stored.
            TestSupport.<JCheckBox>field(add, "cbNewCategory").doClick();
            TestSupport.<JTextField>field(add, "tfNewCategory").setText("added by " + other);
            TestSupport.<JCheckBox>field(add, "cbEquiMotifs").setSelected(true);
            return null;
        });
        later(() -> TestSupport.<JButton>field(add, "btnAdd").doClick());
        assertEquals("Motif successfully added", closeMessage());
        DatabaseInterface db = TestSupport.database();
        // its repetition has the same notes, so it is stored once
        assertEquals("repetition", motif.getEquiMotif(0).getMotifType());
        assertEquals(1, db.getMotifsIds(other).size());
        assertTrue(db.getCategories(other).containsKey("added by " + other));

        // the menu's add stores nothing that is stored already
        later(() -> TestSupport.<JMenuItem>field(gui, "add").doClick());
        // The menu's add only shows a message, and the motif count stays at 1.
        assertTrue(closeMessage().contains("add the selected motifs"));
        assertEquals(1, db.getMotifsIds(other).size());
        db.closeConnection();
    }

    @Test
    void loginIsAskedForAndContinuesIntoTheDialog() throws Exception {
        String user = TestSupport.newUser("secret");
        start();
        assertEquals("not logged in", status());

        later(() -> TestSupport.<JMenuItem>field(gui, "db").doClick());
        DatabaseLoginDialog login = login(user, "wrong");
        // A wrong password shows the message and leaves the login dialog open for another try.
        assertEquals("Wrong user name or password", closeMessage());
        assertTrue(login.isShowing());

        onEdt(() -> {
            // With save login ticked, a good login opens MotifDatabaseDialog, and the main window
            // then keeps the MD5 of the password in its password field.
            TestSupport.<JCheckBox>field(login, "cbSaveLogin").setSelected(true);
            return null;
        });
        login(user, "secret");
        assertNotNull(window(MotifDatabaseDialog.class));
        assertEquals("logged in as '" + user + "'", status());
        assertEquals(TestSupport.md5("secret"), field(gui, "password"));
    }

    @Test
    void changePassword() throws Exception {
        String user = TestSupport.newUser("secret");
        start();
        onEdt(() -> {
            gui.setLoginData(true, user, TestSupport.md5("secret"), false);
            return null;
        });

        later(() -> TestSupport.<JMenuItem>field(gui, "settings").doClick());
        DatabaseSettingsDialog settings = window(DatabaseSettingsDialog.class);
        onEdt(() -> {
            TestSupport.<JPasswordField>field(settings, "pfNewPassword").setText("new");
            TestSupport.<JPasswordField>field(settings, "pfRepeatPassword").setText("other");
            return null;
        });
        later(() -> TestSupport.<JButton>field(settings, "btnChange").doClick());
        // Different passwords are refused and the settings dialog stays open.
        assertEquals("The passwords are empty or do not match", closeMessage());
        assertTrue(settings.isShowing());

        onEdt(() -> {
            TestSupport.<JPasswordField>field(settings, "pfRepeatPassword").setText("new");
            return null;
        });
        later(() -> TestSupport.<JButton>field(settings, "btnChange").doClick());
        assertEquals("Password changed", closeMessage());
        waitFor(() -> !settings.isShowing());
        // The new password is checked directly in the database.
        assertTrue(TestSupport.database().login(user, "new"));
    }

    @Test
    void tickedMotifsReachTheMainWindow() throws Exception {
        String user = TestSupport.newUser("secret");
        int first = TestSupport.storeMotif(user, "ticks of " + user, TestSupport.randomPitches(4));
        int second = TestSupport.storeMotif(user, "ticks of " + user, TestSupport.randomPitches(4));
        String other = TestSupport.newUser("other");
        // A motif of another user, which the dialog's default filter must leave out: the tree
        // shows only the one category of this user.
        TestSupport.storeMotif(other, "ticks of " + other, TestSupport.randomPitches(4));
        start();
        onEdt(() -> {
            gui.setLoginData(true, user, TestSupport.md5("secret"), false);
            return null;
        });

        later(() -> TestSupport.<JMenuItem>field(gui, "db").doClick());
        MotifDatabaseDialog dialog = window(MotifDatabaseDialog.class);
        JTree tree = field(dialog, "jtMotifs");
        waitFor(() -> tree.getModel().getChildCount(tree.getModel().getRoot()) == 1);
        // play with no motif chosen plays nothing
        onEdt(() -> {
            TestSupport.<JButton>field(dialog, "btnPlay").doClick();
            return null;
        });
        // Play with no motif chosen starts no sequencer.
        assertNull(field(new Play(), "sequencer"));
        Map<Integer, TreePath> paths = onEdt(() -> {
            HashMap<Integer, TreePath> motifPaths = new HashMap<Integer, TreePath>();
            tree.expandRow(0);
            tree.expandRow(1);
            // With the category expanded, rows from 2 on are motifs, whose names begin with the
            // motif id and a space.
            for (int row = 2; row < tree.getRowCount(); row++) {
                TreePath path = tree.getPathForRow(row);
                String name = (String) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
                motifPaths.put(Integer.parseInt(name.split(" ")[0]), path);
            }
            return motifPaths;
        });
        assertEquals(Set.of(first, second), paths.keySet());

        // the first motif is shown, the box of the second is ticked
        onEdt(() -> {
            tree.setSelectionPath(paths.get(first));
            Rectangle box = tree.getPathBounds(paths.get(second));
            // A press 4 pixels into the second motif's row falls in the check box area, so
            // CheckTreeManager ticks it and consumes the press. The tree's selection stays on the
            // first motif, whose 4 notes fill taMotifData.
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON1_DOWN_MASK, box.x + 4, box.y + box.height / 2, 1, false, MouseEvent.BUTTON1));
            return null;
        });
        assertEquals(paths.get(first), tree.getSelectionPath());
        assertEquals(4, TestSupport.<JTable>field(dialog, "taMotifData").getRowCount());

        // the filter "all" holds when the dialog is activated again
        onEdt(() -> {
            TestSupport.<JComboBox<?>>field(dialog, "cbFilter").setSelectedItem("all");
            // windowActivated is called on each listener, so the reload runs without the window
            // really being activated.
            for (WindowListener listener : dialog.getWindowListeners()) {
                listener.windowActivated(new WindowEvent(dialog, WindowEvent.WINDOW_ACTIVATED));
            }
            return null;
        });
        // More than one category after the reload shows that activation kept the "all" filter.
        assertTrue(tree.getModel().getChildCount(tree.getModel().getRoot()) > 1);

        onEdt(() -> {
            dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
            return null;
        });
        // On closing, the dialog hands over the ticked motifs, and only those, as the main
        // window's compose motifs.
        assertEquals(Set.of(second), TestSupport.<HashMap<Integer, Boolean>>field(gui, "composeMotifs").keySet());
    }

    @Test
    void closingWritesTheSettings() throws Exception {
        // The file is deleted first, so the properties read below are the ones written on closing.
        Files.deleteIfExists(Path.of("app.properties"));
        start();
        onEdt(() -> {
            HashMap<Integer, Boolean> motifs = new HashMap<Integer, Boolean>();
            motifs.put(3, true);
            motifs.put(9, true);
            gui.setComposeMotifs(motifs);
            gui.setLoginData(true, "someone", "hash", true);
            gui.dispatchEvent(new WindowEvent(gui, WindowEvent.WINDOW_CLOSING));
            return null;
        });
        Properties written = new Properties();
        try (FileInputStream in = new FileInputStream("app.properties")) {
            written.load(in);
        }
        // SELECTED_MOTIFS is the ids joined by ";" in any order, so they are compared as sets.
        assertEquals(Set.of("3", "9"), Set.of(written.getProperty("SELECTED_MOTIFS").split(";")));
        assertEquals("someone", written.getProperty("USERNAME"));
        assertEquals("hash", written.getProperty("PASSWORD"));
        // The database URL and user are written back as they came from the project settings.
        assertEquals(TestSupport.projectSettings().getProperty("DB_URL"), written.getProperty("DB_URL"));
        assertEquals(TestSupport.projectSettings().getProperty("DB_USER"), written.getProperty("DB_USER"));
        // the saved login and the database password are for the user alone
        assertEquals(Set.of(PosixFilePermission.OWNER_READ, PosixFilePermission.OWNER_WRITE),
                Files.getPosixFilePermissions(Path.of("app.properties")));
    }
}
