package gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static support.TestSupport.closeMessage;
import static support.TestSupport.field;
import static support.TestSupport.later;
import static support.TestSupport.onEdt;
import static support.TestSupport.waitFor;
import static support.TestSupport.window;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.swing.JButton;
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
        onEdt(() -> {
            for (java.awt.Window window : java.awt.Window.getWindows()) {
                window.dispose();
            }
            return null;
        });
    }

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
        later(() -> TestSupport.<JMenuItem>field(gui, "open").doClick());
        JFileChooser chooser = TestSupport.find(window(javax.swing.JDialog.class), JFileChooser.class);
        onEdt(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
            return null;
        });
        JTree tree = field(gui, "tNav");
        waitFor(() -> tree.getModel().getChildCount(tree.getModel().getRoot()) > 0);
    }

    @Test
    void startLogsInWithTheStoredLogin() throws Exception {
        String user = TestSupport.newUser("secret");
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
            tree.setSelectionRow(0);
            return null;
        });
        JTable props = field(gui, "taProps");
        assertEquals(100.0, props.getValueAt(1, 1));
        assertEquals("4/4", props.getValueAt(2, 1));
        assertEquals(480, props.getValueAt(3, 1));
        onEdt(() -> {
            tree.expandRow(1);
            tree.setSelectionRow(2);
            return null;
        });
        assertEquals("phrase0", tree.getSelectionPath().getLastPathComponent().toString());
        JTable original = field(gui, "taDataOriginal");
        assertEquals(6, original.getRowCount());
        assertEquals("sar2.0", original.getValueAt(0, 1));
        assertEquals("start time", props.getValueAt(0, 0));
        onEdt(() -> {
            TestSupport.<javax.swing.JTabbedPane>field(gui, "tabData").setSelectedIndex(1);
            return null;
        });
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
        Sequencer sequencer = field(new Play(), "sequencer");
        assertTrue(sequencer.isRunning());
        assertEquals(2, sequencer.getSequence().getTracks().length);
        onEdt(() -> {
            TestSupport.<JButton>field(gui, "btnStop").doClick();
            return null;
        });
        assertNull(field(new Play(), "sequencer"));
        assertFalse(sequencer.isOpen());
    }

    @Test
    void loginIsAskedForAndContinuesIntoTheDialog() throws Exception {
        String user = TestSupport.newUser("secret");
        start();
        assertEquals("not logged in", status());

        later(() -> TestSupport.<JMenuItem>field(gui, "db").doClick());
        DatabaseLoginDialog login = window(DatabaseLoginDialog.class);
        onEdt(() -> {
            TestSupport.<JTextField>field(login, "tfUsername").setText(user);
            TestSupport.<JPasswordField>field(login, "pfPassword").setText("wrong");
            return null;
        });
        later(() -> TestSupport.<JButton>field(login, "btnLogin").doClick());
        assertEquals("Wrong user name or password", closeMessage());
        assertTrue(login.isShowing());

        onEdt(() -> {
            TestSupport.<JPasswordField>field(login, "pfPassword").setText("secret");
            TestSupport.<javax.swing.JCheckBox>field(login, "cbSaveLogin").setSelected(true);
            return null;
        });
        later(() -> TestSupport.<JButton>field(login, "btnLogin").doClick());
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
        assertEquals("The passwords are empty or do not match", closeMessage());
        assertTrue(settings.isShowing());

        onEdt(() -> {
            TestSupport.<JPasswordField>field(settings, "pfRepeatPassword").setText("new");
            return null;
        });
        later(() -> TestSupport.<JButton>field(settings, "btnChange").doClick());
        assertEquals("Password changed", closeMessage());
        waitFor(() -> !settings.isShowing());
        assertTrue(TestSupport.database().login(user, "new"));
    }

    @Test
    void tickedMotifsReachTheMainWindow() throws Exception {
        String user = TestSupport.newUser("secret");
        int first = TestSupport.storeMotif(user, "ticks of " + user, TestSupport.randomPitches(4));
        int second = TestSupport.storeMotif(user, "ticks of " + user, TestSupport.randomPitches(4));
        start();
        onEdt(() -> {
            gui.setLoginData(true, user, TestSupport.md5("secret"), false);
            return null;
        });

        later(() -> TestSupport.<JMenuItem>field(gui, "db").doClick());
        MotifDatabaseDialog dialog = window(MotifDatabaseDialog.class);
        JTree tree = field(dialog, "jtMotifs");
        waitFor(() -> tree.getModel().getChildCount(tree.getModel().getRoot()) == 1);
        Map<Integer, TreePath> paths = onEdt(() -> {
            HashMap<Integer, TreePath> motifPaths = new HashMap<Integer, TreePath>();
            tree.expandRow(0);
            tree.expandRow(1);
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
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON1_DOWN_MASK, box.x + 4, box.y + box.height / 2, 1, false, MouseEvent.BUTTON1));
            return null;
        });
        assertEquals(paths.get(first), tree.getSelectionPath());
        assertEquals(4, TestSupport.<JTable>field(dialog, "taMotifData").getRowCount());

        onEdt(() -> {
            dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
            return null;
        });
        assertEquals(Set.of(second), TestSupport.<HashMap<Integer, Boolean>>field(gui, "composeMotifs").keySet());
    }

    @Test
    void closingWritesTheSettings() throws Exception {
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
        assertEquals(Set.of("3", "9"), Set.of(written.getProperty("SELECTED_MOTIFS").split(";")));
        assertEquals("someone", written.getProperty("USERNAME"));
        assertEquals("hash", written.getProperty("PASSWORD"));
        assertEquals(TestSupport.projectSettings().getProperty("DB_URL"), written.getProperty("DB_URL"));
        assertEquals(TestSupport.projectSettings().getProperty("DB_USER"), written.getProperty("DB_USER"));
    }
}
