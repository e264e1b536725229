/*
 * Builds and runs the main Swing window. It shows a navigation tree of the loaded score's parts
 * and phrases, three motif trees, a property table and two note tables that show a selected phrase
 * in original and normalized form. Opening a MIDI file runs MIDIAnalyser into iScore and rebuilds
 * the nav tree. Detected motifs arrive through setDetectedMotifs and fill the motif trees, and a
 * selection in any tree refills the property and note tables and marks motif rows through the
 * active ColorRowRenderer. The fields activeMotifTree, activeMotifType, activeDataTable and
 * activeRowRenderer are set only by the two tab change handlers, and the selection, play and
 * database handlers read them. Settings, stored credentials and the motifs chosen for composing
 * are read from app.properties in the constructor and written back when the window closes.
 */
package gui;

import data.IMotif;
import data.INote;
import data.IPart;
import data.IPhrase;
import data.IScore;
import data.MotifType;

import database.DatabaseInterface;

import hanson.HansonParser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import midi.MIDIAnalyser;
import midi.MIDIPlayer;

/**
 * Main window.
 *
 */
public class MainGui extends JFrame {

    /**
     * Score of the opened MIDI file, as returned by MIDIAnalyser.analyse. It is null until a file
     * is opened, and play skips the nav tree branch while it is null.
     */
    private IScore iScore = null;
    /**
     * Last file chosen in the open dialog; its parent folder is written as PATH on close. It is
     * reset to null at the start of each open, so cancelling the dialog leaves it null even though
     * the previous score stays loaded.
     */
    private File midiFile;
    /**
     * Folder the file chooser starts in. The constructor sets it to empty and then overwrites it
     * with PATH from app.properties, which makes it null when the key is missing; JFileChooser
     * then opens its default folder.
     */
    private String path;
    /**
     * Motifs from the last detection, keyed by type. The list index of each motif equals the index
     * of its node under the motif tree root, and that is how tree ids are turned back into motifs.
     * It is null after a new file is opened, until setDetectedMotifs runs.
     */
    private HashMap<MotifType, ArrayList<IMotif>> detectedMotifs;
    /**
     * Renderers that colour motif rows in the original and normalized tables; each one is bound to
     * its table column by column in the constructor.
     */
    private ColorRowRenderer rowRendererOriginal;
    private ColorRowRenderer rowRendererNormalized;
    /**
     * Database connection settings, loaded from app.properties and written back on close. They are
     * static and public, so they can be read without a MainGui instance.
     */
    public static String DB_USER, DB_PASSWORD, DB_URL;
    /**
     * loggedIn gates the database, detect and compose actions. saveLogin decides whether username
     * and password are written to app.properties on close.
     */
    private boolean loggedIn = false, saveLogin = false;
    /**
     * Credentials of the current login. They are filled from app.properties or setLoginData, and
     * logout sets them to empty strings.
     */
    private String username = null;
    private String password = null;
    /**
     * Motif ids chosen for composing, keyed by id; ids read from app.properties get the value
     * true. Only the keys are written back on close. The map stays null when no ids were stored,
     * and the compose action reports that as nothing selected.
     */
    private HashMap<Integer, Boolean> composeMotifs;
    /**
     * Tree and type of the selected tab in tabMotifs. Only tabMotifsStateChanged sets them, and
     * adding the first tab in initComponents already fires that handler.
     */
    private JTree activeMotifTree;
    private MotifType activeMotifType;
    /**
     * Note table of the selected tab in tabData, set by tabDataStateChanged. The active table
     * decides whether original or normalized phrases are shown, played and sent to detection.
     */
    private JTable activeDataTable;
    private ColorRowRenderer activeRowRenderer;

    /**
     * Entry point. Runs the main window.
     *
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Switches to the Nimbus look and feel when it is installed. If it is not, the loop ends
        // without a change and the default look stays; errors while setting it are only logged.
        try {
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException ex) {
            Logger.getLogger(MainGui.class
                    .getName()).log(Level.SEVERE, null, ex);
        }

        // The window is built and shown on the event dispatch thread, where Swing components are
        // meant to be created and used.
        EventQueue.invokeLater(new Runnable() {

            public void run() {
                new MainGui().setVisible(true);
            }
        });
    }

    /**
     * Constructor of the MainGui. Creates the GUI components and loads
     * 'app.properties'. Tries to login using stored credentials.
     */
    public MainGui() {
        path = "";
        // initComponents must run first, because it creates the two note tables whose column
        // counts size the renderers below.
        initComponents();

        //create row renderer for data table
        rowRendererOriginal = new ColorRowRenderer(taDataOriginal.getColumnCount(), new Color(57, 105, 138), Color.white, new Color(212, 212, 212), Color.white);
        rowRendererNormalized = new ColorRowRenderer(taDataNormalized.getColumnCount(), new Color(57, 105, 138), Color.white, new Color(212, 212, 212), Color.white);

        // One renderer per column index is installed. Column reordering is turned off for both
        // tables, so view column i stays column i of the renderer.
        for (int i = 0; i < taDataOriginal.getColumnCount(); i++) {
            taDataOriginal.getColumnModel().getColumn(i).setCellRenderer(rowRendererOriginal.getColumnRenderer(i));
        }
        for (int i = 0; i < taDataNormalized.getColumnCount(); i++) {
            taDataNormalized.getColumnModel().getColumn(i).setCellRenderer(rowRendererNormalized.getColumnRenderer(i));
        }

        //set active renderer
        activeRowRenderer = rowRendererOriginal;

        // Starts as an empty map, but openActionPerformed sets it back to null for each new file.
        detectedMotifs = new HashMap<>();

        //load 'app.properties'
        Properties prop = null;
        // If app.properties does not exist, the stream constructor throws before prop is assigned,
        // so prop stays null and every stored setting is skipped. An error during load leaves prop
        // set with whatever was read. Both cases are ignored silently.
        try (FileInputStream in = new FileInputStream("app.properties")) {
            prop = new Properties();
            prop.load(in);
        } catch (IOException ex) {

        }

        if (prop != null) {
            //add selected motifs to composeMotifs
            String motifs = prop.getProperty("SELECTED_MOTIFS");
            if (motifs != null && !motifs.isEmpty()) {
                // Ids are stored as a semicolon list with a trailing separator, for example
                // "3;7;". split drops the trailing empty string and gives ["3","7"]. Each part
                // must parse as an integer, or parseInt throws out of the constructor.
                String[] selectedIds = motifs.split(";");

                // composeMotifs is created only when at least one id was stored; otherwise it
                // stays null.
                composeMotifs = new HashMap<>();
                for (String id : selectedIds) {
                    composeMotifs.put(Integer.parseInt(id), true);
                }
            }

            // getProperty returns null for a missing key, so any of these may be null. The stored
            // login below is tried only when all five are set.
            path = prop.getProperty("PATH");
            username = prop.getProperty("USERNAME");
            password = prop.getProperty("PASSWORD");
            DB_USER = prop.getProperty("DB_USER");
            DB_PASSWORD = prop.getProperty("DB_PASS");
            DB_URL = prop.getProperty("DB_URL");

        }

        //try login using stored credentials
        if (username != null && password != null && DB_USER != null && DB_PASSWORD != null && DB_URL != null) {
            // A short-lived connection is opened only to check the stored credentials, and it is
            // closed again before the window is shown.
            DatabaseInterface databaseInterface = new DatabaseInterface(DB_USER, DB_PASSWORD, DB_URL);
            // When the connection is not up, neither branch runs. loginStatus keeps its empty
            // text, and login and logout both keep their default enabled state.
            if (databaseInterface.isDatabaseConnectionUp()) {
                // The stored password is passed as bytes in the platform default charset. A
                // successful stored login also sets saveLogin, so the credentials are written back
                // on close.
                if (databaseInterface.login(username, password.getBytes())) {
                    loginStatus.setText("logged in as '" + username + "'");
                    loggedIn = true;
                    saveLogin = true;
                    login.setEnabled(false);
                    logout.setEnabled(true);
                } else {
                    loginStatus.setText("not logged in");
                    login.setEnabled(true);
                    logout.setEnabled(false);
                }
                databaseInterface.closeConnection();
            }
        } else {
            loginStatus.setText("not logged in");
            login.setEnabled(true);
            logout.setEnabled(false);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane2 = new JScrollPane();
        jTable1 = new JTable();
        toolbar = new JToolBar();
        btnPlay = new JButton();
        btnStop = new JButton();
        jSeparator5 = new javax.swing.JToolBar.Separator();
        btnDetect = new JButton();
        jSeparator6 = new javax.swing.JToolBar.Separator();
        btnDatabase = new JButton();
        btnDatabaseAdd = new JButton();
        jSeparator7 = new javax.swing.JToolBar.Separator();
        btnCompose = new javax.swing.JButton();
        pNav = new javax.swing.JPanel();
        spNav = new javax.swing.JScrollPane();
        tNav = new javax.swing.JTree();
        tabMotifs = new javax.swing.JTabbedPane();
        pnlRepetition = new javax.swing.JPanel();
        spMotifsRepetition = new javax.swing.JScrollPane();
        tMotifsRepetition = new javax.swing.JTree();
        pnlVariations = new javax.swing.JPanel();
        spMotifsVariations = new javax.swing.JScrollPane();
        tMotifsVariations = new javax.swing.JTree();
        pnlRhythmic = new javax.swing.JPanel();
        spMotifsRhythmic = new javax.swing.JScrollPane();
        tMotifsRhythmic = new javax.swing.JTree();
        spProps = new javax.swing.JScrollPane();
        taProps = new javax.swing.JTable();
        pData = new javax.swing.JPanel();
        tabData = new javax.swing.JTabbedPane();
        spDataOriginal = new javax.swing.JScrollPane();
        taDataOriginal = new javax.swing.JTable();
        spDataNormalized = new javax.swing.JScrollPane();
        taDataNormalized = new javax.swing.JTable();
        pStatus = new javax.swing.JPanel();
        loginStatus = new javax.swing.JLabel();
        jMenuBar = new javax.swing.JMenuBar();
        mFile = new javax.swing.JMenu();
        open = new javax.swing.JMenuItem();
        jSeparator1 = new javax.swing.JPopupMenu.Separator();
        play = new javax.swing.JMenuItem();
        stop = new javax.swing.JMenuItem();
        mMotif = new javax.swing.JMenu();
        detect = new javax.swing.JMenuItem();
        jSeparator3 = new javax.swing.JPopupMenu.Separator();
        add = new javax.swing.JMenuItem();
        mDatabase = new javax.swing.JMenu();
        db = new javax.swing.JMenuItem();
        jSeparator2 = new javax.swing.JPopupMenu.Separator();
        login = new javax.swing.JMenuItem();
        logout = new javax.swing.JMenuItem();
        jSeparator4 = new javax.swing.JPopupMenu.Separator();
        settings = new javax.swing.JMenuItem();
        mCompose = new javax.swing.JMenu();
        compose = new javax.swing.JMenuItem();

        jTable1.setModel(new javax.swing.table.DefaultTableModel(
                new Object[][]{
                            {null, null, null, null},
                            {null, null, null, null},
                            {null, null, null, null},
                            {null, null, null, null}
                        },
                new String[]{
                            "Title 1", "Title 2", "Title 3", "Title 4"
                        }
        ));
        jScrollPane2.setViewportView(jTable1);

        // Closing the window exits the program. The window listener below runs first, so
        // formWindowClosing still writes app.properties.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Pattern-Based MIDI Composer");
        setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/icons/noteIcon.png")));
        // pack at the end of this method uses this preferred size of 1024 by 768 to size the
        // frame.
        setPreferredSize(new java.awt.Dimension(1024, 768));
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });
        // Each resize splits the left panel's height again between the nav tree, the repetition
        // tree and the property table.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                formComponentResized(evt);
            }
        });

        toolbar.setRollover(true);

        btnPlay.setIcon(new ImageIcon(getClass().getResource("/icons/play.png")));
        btnPlay.setToolTipText("Play");
        // Toolbar buttons are not focusable, so pressing one leaves keyboard focus on the tree the
        // user was in. play relies on activeMotifTree.hasFocus to choose between a motif and the
        // nav selection.
        btnPlay.setFocusable(false);
        btnPlay.setHorizontalTextPosition(SwingConstants.CENTER);
        btnPlay.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnPlay.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnPlayActionPerformed(evt);
            }
        });
        toolbar.add(btnPlay);

        btnStop.setIcon(new ImageIcon(getClass().getResource("/icons/stop.png")));
        btnStop.setToolTipText("Stop");
        btnStop.setFocusable(false);
        btnStop.setHorizontalTextPosition(SwingConstants.CENTER);
        btnStop.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnStop.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnStopActionPerformed(evt);
            }
        });
        toolbar.add(btnStop);
        toolbar.add(jSeparator5);

        btnDetect.setIcon(new ImageIcon(getClass().getResource("/icons/detect.png")));
        btnDetect.setToolTipText("Detect motifs");
        btnDetect.setFocusable(false);
        btnDetect.setHorizontalTextPosition(SwingConstants.CENTER);
        btnDetect.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnDetect.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnDetectActionPerformed(evt);
            }
        });
        toolbar.add(btnDetect);
        toolbar.add(jSeparator6);

        btnDatabase.setIcon(new ImageIcon(getClass().getResource("/icons/database.png")));
        btnDatabase.setToolTipText("Motif database");
        btnDatabase.setFocusable(false);
        btnDatabase.setHorizontalTextPosition(SwingConstants.CENTER);
        btnDatabase.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnDatabase.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnDatabaseActionPerformed(evt);
            }
        });
        toolbar.add(btnDatabase);

        btnDatabaseAdd.setIcon(new ImageIcon(getClass().getResource("/icons/database_add.png")));
        btnDatabaseAdd.setToolTipText("Add to database");
        btnDatabaseAdd.setFocusable(false);
        btnDatabaseAdd.setHorizontalTextPosition(SwingConstants.CENTER);
        btnDatabaseAdd.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnDatabaseAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnDatabaseAddActionPerformed(evt);
            }
        });
        toolbar.add(btnDatabaseAdd);
        toolbar.add(jSeparator7);

        btnCompose.setIcon(new ImageIcon(getClass().getResource("/icons/irc-voice.png")));
        btnCompose.setFocusable(false);
        btnCompose.setHorizontalTextPosition(SwingConstants.CENTER);
        btnCompose.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnCompose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnComposeActionPerformed(evt);
            }
        });
        toolbar.add(btnCompose);

        getContentPane().add(toolbar, java.awt.BorderLayout.PAGE_START);

        pNav.setPreferredSize(new java.awt.Dimension(230, 10));
        pNav.setLayout(new java.awt.BorderLayout());

        spNav.setPreferredSize(new java.awt.Dimension(51, 256));

        // The nav root is labelled score. updateNavTreeView hangs part nodes under it and phrase
        // nodes under each part, so selection depths 0, 1 and 2 mean score, part and phrase.
        javax.swing.tree.DefaultMutableTreeNode treeNode1 = new javax.swing.tree.DefaultMutableTreeNode("score");
        tNav.setModel(new javax.swing.tree.DefaultTreeModel(treeNode1));
        // Stays disabled until a file is opened.
        tNav.setEnabled(false);
        tNav.addTreeSelectionListener(new javax.swing.event.TreeSelectionListener() {
            public void valueChanged(javax.swing.event.TreeSelectionEvent evt) {
                tNavValueChanged(evt);
            }
        });
        tNav.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                tNavFocusGained(evt);
            }

            public void focusLost(java.awt.event.FocusEvent evt) {
                tNavFocusLost(evt);
            }
        });
        spNav.setViewportView(tNav);

        pNav.add(spNav, java.awt.BorderLayout.PAGE_START);

        // Adding the first tab below selects it and fires this listener, so tabMotifsStateChanged
        // already runs during construction.
        tabMotifs.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                tabMotifsStateChanged(evt);
            }
        });

        pnlRepetition.setLayout(new java.awt.BorderLayout());

        spMotifsRepetition.setPreferredSize(new java.awt.Dimension(74, 256));

        // Each motif tree root is labelled motifs. Motif nodes sit under it and their matches one
        // level lower.
        treeNode1 = new javax.swing.tree.DefaultMutableTreeNode("motifs");
        tMotifsRepetition.setModel(new javax.swing.tree.DefaultTreeModel(treeNode1));
        tMotifsRepetition.setEnabled(false);
        tMotifsRepetition.addTreeSelectionListener(new javax.swing.event.TreeSelectionListener() {
            public void valueChanged(javax.swing.event.TreeSelectionEvent evt) {
                tMotifsRepetitionValueChanged(evt);
            }
        });
        tMotifsRepetition.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                tMotifsRepetitionFocusGained(evt);
            }

            public void focusLost(java.awt.event.FocusEvent evt) {
                tMotifsRepetitionFocusLost(evt);
            }
        });
        spMotifsRepetition.setViewportView(tMotifsRepetition);

        pnlRepetition.add(spMotifsRepetition, BorderLayout.CENTER);

        // Tab order must match the MotifType ordinals, because tabMotifsStateChanged maps the
        // selected index by ordinal.
        tabMotifs.addTab("Repetitions", pnlRepetition);

        pnlVariations.setLayout(new java.awt.BorderLayout());

        spMotifsVariations.setPreferredSize(new java.awt.Dimension(74, 256));

        treeNode1 = new javax.swing.tree.DefaultMutableTreeNode("motifs");
        tMotifsVariations.setModel(new javax.swing.tree.DefaultTreeModel(treeNode1));
        tMotifsVariations.setEnabled(false);
        tMotifsVariations.addTreeSelectionListener(new javax.swing.event.TreeSelectionListener() {
            public void valueChanged(javax.swing.event.TreeSelectionEvent evt) {
                tMotifsVariationsValueChanged(evt);
            }
        });
        tMotifsVariations.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                tMotifsVariationsFocusGained(evt);
            }

            public void focusLost(java.awt.event.FocusEvent evt) {
                tMotifsVariationsFocusLost(evt);
            }
        });
        spMotifsVariations.setViewportView(tMotifsVariations);

        pnlVariations.add(spMotifsVariations, BorderLayout.CENTER);

        tabMotifs.addTab("Variations", pnlVariations);

        pnlRhythmic.setLayout(new java.awt.BorderLayout());

        treeNode1 = new javax.swing.tree.DefaultMutableTreeNode("motifs");
        tMotifsRhythmic.setModel(new javax.swing.tree.DefaultTreeModel(treeNode1));
        tMotifsRhythmic.setEnabled(false);
        tMotifsRhythmic.addTreeSelectionListener(new javax.swing.event.TreeSelectionListener() {
            public void valueChanged(javax.swing.event.TreeSelectionEvent evt) {
                tMotifsRhythmicValueChanged(evt);
            }
        });
        tMotifsRhythmic.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                tMotifsRhythmicFocusGained(evt);
            }

            public void focusLost(java.awt.event.FocusEvent evt) {
                tMotifsRhythmicFocusLost(evt);
            }
        });
        spMotifsRhythmic.setViewportView(tMotifsRhythmic);

        pnlRhythmic.add(spMotifsRhythmic, BorderLayout.CENTER);

        tabMotifs.addTab("Rhytmic", pnlRhythmic);

        pNav.add(tabMotifs, java.awt.BorderLayout.CENTER);

        spProps.setPreferredSize(new java.awt.Dimension(452, 256));

        // Rows are name and value pairs, built by the two updatePropsTableView methods.
        taProps.setModel(new javax.swing.table.DefaultTableModel(
                new Object[][]{},
                new String[]{
                            "property", "value"
                        }
        ) {
            Class[] types = new Class[]{
                java.lang.String.class, java.lang.Object.class
            };

            public Class getColumnClass(int columnIndex) {
                return types[columnIndex];
            }
        });
        taProps.setEnabled(false);
        spProps.setViewportView(taProps);

        pNav.add(spProps, BorderLayout.PAGE_END);

        getContentPane().add(pNav, java.awt.BorderLayout.LINE_START);

        pData.setLayout(new BoxLayout(pData, BoxLayout.LINE_AXIS));

        // As with tabMotifs, adding the first tab fires this listener. The renderers are still
        // null at that point, which is why tabDataStateChanged checks activeRowRenderer for null.
        tabData.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                tabDataStateChanged(evt);
            }
        });

        taDataOriginal.setModel(new DefaultTableModel(
                new Object[][]{
                },
                new String[]{
                            "index", "post hanson", "pre hanson", "post diff", "pre diff", "note", "octave", "duration", "pitch"
                        }
        ) {
            // Column classes follow the order of the Object array built for each note in
            // updateDataTableView: index, two Hanson labels, post and pre pitch difference, note,
            // octave, duration and pitch.
            Class[] types = new Class[]{
                java.lang.Integer.class, java.lang.String.class, java.lang.String.class, java.lang.Integer.class, java.lang.Integer.class, java.lang.String.class, java.lang.Integer.class, java.lang.Double.class, java.lang.Integer.class
            };
            // No cell can be edited; rows change only through the model in code.
            boolean[] canEdit = new boolean[]{
                false, false, false, false, false, false, false, false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types[columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit[columnIndex];
            }
        });
        // A disabled table ignores mouse selection, so motif rows are shown through the colour
        // renderer instead.
        taDataOriginal.setEnabled(false);
        // Columns cannot be dragged, which keeps each view column at the model index its renderer
        // was installed for.
        taDataOriginal.getTableHeader().setReorderingAllowed(false);
        spDataOriginal.setViewportView(taDataOriginal);

        tabData.addTab("original", spDataOriginal);

        taDataNormalized.setModel(new DefaultTableModel(
                new Object[][]{
                },
                new String[]{
                            "index", "post hanson", "pre hanson", "post diff", "pre diff", "note", "octave", "duration", "pitch"
                        }
        ) {
            Class[] types = new Class[]{
                java.lang.Integer.class, java.lang.String.class, java.lang.String.class, java.lang.Integer.class, java.lang.Integer.class, java.lang.String.class, java.lang.Integer.class, java.lang.Double.class, java.lang.Integer.class
            };
            boolean[] canEdit = new boolean[]{
                false, false, false, false, false, false, false, false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types[columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit[columnIndex];
            }
        });
        taDataNormalized.setEnabled(false);
        taDataNormalized.getTableHeader().setReorderingAllowed(false);
        spDataNormalized.setViewportView(taDataNormalized);

        // Tab index 1 is the normalized table; motifTreeValueChanged and btnDetectActionPerformed
        // select it by that number.
        tabData.addTab("normalized", spDataNormalized);

        pData.add(tabData);

        getContentPane().add(pData, BorderLayout.CENTER);

        pStatus.setPreferredSize(new Dimension(10, 20));
        // Right-aligned flow layout keeps the login status at the right edge of the status bar.
        pStatus.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 0));
        pStatus.add(loginStatus);

        getContentPane().add(pStatus, BorderLayout.PAGE_END);

        mFile.setText("File");

        // Shortcuts are Ctrl+O open, Ctrl+P play, Ctrl+S stop and Ctrl+D detect.
        open.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, Event.CTRL_MASK));
        open.setText("open");
        open.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openActionPerformed(evt);
            }
        });
        mFile.add(open);
        mFile.add(jSeparator1);

        play.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, Event.CTRL_MASK));
        play.setText("play");
        play.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                playActionPerformed(evt);
            }
        });
        mFile.add(play);

        stop.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, Event.CTRL_MASK));
        stop.setText("stop");
        stop.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                stopActionPerformed(evt);
            }
        });
        mFile.add(stop);

        jMenuBar.add(mFile);

        mMotif.setText("Motif");

        detect.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, Event.CTRL_MASK));
        detect.setText("detect");
        detect.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                detectActionPerformed(evt);
            }
        });
        mMotif.add(detect);
        mMotif.add(jSeparator3);

        add.setText("add to database");
        add.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addActionPerformed(evt);
            }
        });
        mMotif.add(add);

        jMenuBar.add(mMotif);

        mDatabase.setText("Database");

        db.setText("motif database");
        db.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dbActionPerformed(evt);
            }
        });
        mDatabase.add(db);
        mDatabase.add(jSeparator2);

        login.setText("login");
        login.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                loginActionPerformed(evt);
            }
        });
        mDatabase.add(login);

        logout.setText("logout");
        logout.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                logoutActionPerformed(evt);
            }
        });
        mDatabase.add(logout);
        mDatabase.add(jSeparator4);

        settings.setText("change password");
        settings.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                settingsActionPerformed(evt);
            }
        });
        mDatabase.add(settings);

        jMenuBar.add(mDatabase);

        mCompose.setText("Compose");

        compose.setText("compose");
        compose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                composeActionPerformed(evt);
            }
        });
        mCompose.add(compose);

        jMenuBar.add(mCompose);

        setJMenuBar(jMenuBar);

        // pack sizes the frame from the preferred sizes set above.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Lets the user pick a MIDI file, resets every view and the detected motifs, analyses the file
     * into iScore and rebuilds the nav tree. midiFile is cleared before the dialog opens, so
     * cancelling leaves it null while the previous score and views stay as they were.
     */
    private void openActionPerformed(java.awt.event.ActionEvent evt) {
        midiFile = null;
        JFileChooser fc = new JFileChooser(path);
        taDataOriginal.requestFocus();

        int returnVal = fc.showOpenDialog(this);

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            clearNavTreeView();
            clearDataTableView();
            clearPropsTableView();

            // Passing null empties each motif tree and disables it.
            updateMotifsTreeView(null, MotifType.REPETITION);
            updateMotifsTreeView(null, MotifType.VARIATION);
            updateMotifsTreeView(null, MotifType.RHYTHMIC);

            tNav.setEnabled(true);
            tNav.requestFocus();

            tNav.clearSelection();
            tMotifsRepetition.clearSelection();
            tMotifsVariations.clearSelection();
            tMotifsRhythmic.clearSelection();
            taDataOriginal.clearSelection();
            taDataNormalized.clearSelection();
            if (detectedMotifs != null) {
                detectedMotifs.clear();
            }
            // Motifs from the previous file are dropped; later handlers check detectedMotifs for
            // null before using it.
            detectedMotifs = null;

            midiFile = fc.getSelectedFile();
            // Only the parent folder is kept, as the start folder for the next open and for the
            // PATH setting.
            path = midiFile.getParentFile().getAbsolutePath();

            MIDIAnalyser midiAnalyser = new MIDIAnalyser(midiFile);
            // Analysis runs on the event thread, so the window does not respond until it returns.
            iScore = midiAnalyser.analyse();

            updateNavTreeView();
            // Row 0 is the score root; expanding it shows the parts.
            tNav.expandRow(0);

            // Marked rows refer to the old score, so both renderers are emptied.
            rowRendererOriginal.clearEquiRows();
            rowRendererOriginal.clearBaseRows();
            rowRendererNormalized.clearEquiRows();
            rowRendererNormalized.clearBaseRows();
        }
    }

    /**
     * Used to set the login data.
     *
     * @param successful
     * @param user
     * @param pass
     * @param save
     */
    public void setLoginData(boolean successful, String user, String pass, boolean save) {
        // On failure the stored username and password are left unchanged; only the flag, the label
        // and the menu states change.
        if (successful) {
            loggedIn = true;
            username = user;
            password = pass;
            loginStatus.setText("logged in as '" + username + "'");
            login.setEnabled(false);
            logout.setEnabled(true);
        } else {
            loggedIn = false;
            loginStatus.setText("not logged in");
            login.setEnabled(true);
            logout.setEnabled(false);
        }
        // saveLogin is set in both branches. Logout passes false, so no credentials are written on
        // close.
        saveLogin = save;
    }

    /**
     * Returns the name from the last successful login or from stored settings; after logout it is
     * an empty string.
     */
    public String getLoggedInUsername() {
        return username;
    }

    /**
     * Empties both note tables. Row 0 is removed rowCount times because each removal shifts the
     * remaining rows up.
     */
    private void clearDataTableView() {
        DefaultTableModel tableModel = (DefaultTableModel) taDataOriginal.getModel();
        int rowCount = tableModel.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            tableModel.removeRow(0);
        }
        tableModel = (DefaultTableModel) taDataNormalized.getModel();
        rowCount = tableModel.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            tableModel.removeRow(0);
        }
    }

    /**
     * Rebuilds the active note table for a phrase selected in the nav tree, read as ids [phrase,
     * part] at depth 2. showOriginal picks the original or normalized phrase of that part. Both
     * tables are cleared first, so only the active one holds rows, and any other selection leaves
     * both empty.
     */
    private void updateDataTableView(boolean showOriginal) {
        clearDataTableView();
        DefaultTableModel tableModel = (DefaultTableModel) activeDataTable.getModel();

        int[] ids = TreeSelector.getSelectedId(tNav.getSelectionPath());
        if (ids != null && ids.length == 2) {
            IPhrase phrase = null;
            if (showOriginal) {
                phrase = iScore.getIPart(ids[1]).getOriginalIPhrase(ids[0]);
            } else {
                phrase = iScore.getIPart(ids[1]).getNormalizedIPhrase(ids[0]);
            }

            ArrayList<INote> iNotes = phrase.getINotes();
            // lastPitch starts at the first note's own pitch, so row 0 always has a post diff of
            // 0. The phrase needs at least one note for get(0).
            int lastPitch = iNotes.get(0).getIPitch();
            for (int i = 0; i < iNotes.size(); i++) {
                //post hanson
                String strPostHanson = "";
                double postHansonValue = phrase.getPostHansonValue(i);
                // A value of -3.0 leaves the cell blank; HansonParser turns any other value into
                // text.
                if (postHansonValue != -3.0) {
                    strPostHanson = HansonParser.getStringForValue(postHansonValue);
                }

                //pre hanson
                String strPreHanson = "";
                double preHansonValue = phrase.getPreHansonValue(i);
                if (preHansonValue != -3.0) {
                    strPreHanson = HansonParser.getStringForValue(preHansonValue);
                }

                INote iNote = iNotes.get(i);
                // The differences are also written back into the notes. For example, pitches 60,
                // 62, 59 give post diffs 0, 2, -3 and pre diffs 2, -3, 0.
                int postPitchDiff = iNote.getIPitch() - lastPitch;
                iNote.setPostPitchDiff(postPitchDiff);

                int prePitchDiff = 0;
                // The last note has no next note, so its pre diff shows 0 and setPrePitchDiff is
                // not called for it.
                if (i < iNotes.size() - 1) {
                    INote nextNote = iNotes.get(i + 1);
                    prePitchDiff = nextNote.getIPitch() - iNote.getIPitch();
                    iNote.setPrePitchDiff(prePitchDiff);
                }

                // Values are appended in the column order declared in initComponents.
                tableModel.insertRow(tableModel.getRowCount(), new Object[]{
                    i,
                    strPostHanson,
                    strPreHanson,
                    postPitchDiff,
                    prePitchDiff,
                    iNote.getINote(),
                    iNote.getIOctave(),
                    iNote.getRhythmValue(),
                    iNote.getIPitch()
                });
                lastPitch = iNote.getIPitch();
            }
        }
    }

    /**
     * Uses the same head-removal loop as clearDataTableView, for the property table.
     */
    private void clearPropsTableView() {
        DefaultTableModel tableModel = (DefaultTableModel) taProps.getModel();
        int rowCount = tableModel.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            tableModel.removeRow(0);
        }
    }

    /**
     * Fills the property table from the nav selection. The root gives name, tempo, timing as
     * numerator/denominator and PPQN; a part gives instrument and channel; a phrase gives its
     * start time. Nothing is added before a score is loaded or while nothing is selected.
     */
    private void updatePropsTableViewFromNavTree() {
        clearPropsTableView();
        DefaultTableModel tableModel = (DefaultTableModel) taProps.getModel();

        // Ids are read as empty for the root, [part] for a part and [phrase, part] for a phrase,
        // the same reading used everywhere in this class.
        int[] ids = TreeSelector.getSelectedId(tNav.getSelectionPath());

        if (ids != null && iScore != null) {
            if (ids.length == 0) {
                tableModel.insertRow(tableModel.getRowCount(), new Object[]{
                    "name",
                    iScore.getName()
                });
                tableModel.insertRow(tableModel.getRowCount(), new Object[]{
                    "tempo",
                    iScore.getTempo()
                });
                tableModel.insertRow(tableModel.getRowCount(), new Object[]{
                    "timing",
                    iScore.getNumerator() + "/" + iScore.getDenominator()
                });
                tableModel.insertRow(tableModel.getRowCount(), new Object[]{
                    "ppqn",
                    iScore.getPPQN()
                });
            }

            if (ids.length == 1) {
                IPart iPart = iScore.getIPart(ids[0]);
                tableModel.insertRow(tableModel.getRowCount(), new Object[]{
                    "instrument",
                    iPart.getDefaultInstrument()
                });
                tableModel.insertRow(tableModel.getRowCount(), new Object[]{
                    "channel",
                    iPart.getChannel()
                });
            }

            if (ids.length == 2) {
                IPhrase iPhrase;

                // The phrase comes from the same original or normalized set that the active note
                // table shows.
                if (activeDataTable == taDataOriginal) {
                    iPhrase = iScore.getIPart(ids[1]).getOriginalIPhrase(ids[0]);
                } else {
                    iPhrase = iScore.getIPart(ids[1]).getNormalizedIPhrase(ids[0]);
                }

                tableModel.insertRow(tableModel.getRowCount(), new Object[]{
                    "start time",
                    iPhrase.getStartTime()
                });
            }
        }
    }

    /**
     * Fills the property table from the active motif tree. The root gives the motif count, a motif
     * (ids [motif]) gives name, tempo and match count, and a match (ids [match, motif]) gives name
     * and type. Old rows are removed with the same loop as clearPropsTableView.
     */
    private void updatePropsTableViewFromMotifTree() {
        DefaultTableModel tableModel = (DefaultTableModel) taProps.getModel();
        int rowCount = tableModel.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            tableModel.removeRow(0);
        }

        int[] ids = TreeSelector.getSelectedId(activeMotifTree.getSelectionPath());

        // Ids index straight into the list for activeMotifType, matching the node order that
        // updateMotifsTreeView builds.
        if (ids != null && detectedMotifs != null) {
            if (ids.length == 0) {
                tableModel.insertRow(tableModel.getRowCount(), new Object[]{
                    "#motifs",
                    detectedMotifs.get(activeMotifType).size()
                });
            }

            if (ids.length == 1) {
                IScore motif = detectedMotifs.get(activeMotifType).get(ids[0]).getIScore();

                tableModel.insertRow(tableModel.getRowCount(), new Object[]{
                    "name",
                    TreeSelector.getSelectedName(activeMotifTree.getSelectionPath())
                });

                tableModel.insertRow(tableModel.getRowCount(), new Object[]{
                    "tempo",
                    motif.getTempo()
                });

                tableModel.insertRow(tableModel.getRowCount(), new Object[]{
                    "#motif matches",
                    detectedMotifs.get(activeMotifType).get(ids[0]).getEquiMotifCount()
                });
            }

            if (ids.length == 2) {
                IMotif selectedMotif = detectedMotifs.get(activeMotifType).get(ids[1]).getEquiMotif(ids[0]);

                tableModel.insertRow(tableModel.getRowCount(), new Object[]{
                    "name",
                    TreeSelector.getSelectedName(activeMotifTree.getSelectionPath())
                });

                tableModel.insertRow(tableModel.getRowCount(), new Object[]{
                    "type",
                    selectedMotif.getMotifType()
                });
            }
        }
    }

    /**
     * Only the root's children are removed; the view is redrawn when updateNavTreeView calls
     * updateUI.
     */
    private void clearNavTreeView() {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tNav.getModel().getRoot();
        root.removeAllChildren();
    }

    /**
     * Adds one node per part, labelled with the part name, and under it one node per original
     * phrase. Elsewhere the same child indices look up normalized phrases too.
     */
    private void updateNavTreeView() {
        clearNavTreeView();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tNav.getModel().getRoot();

        DefaultMutableTreeNode part;
        for (IPart iPart : iScore.getIParts()) {
            part = new DefaultMutableTreeNode(iPart.getName());

            DefaultMutableTreeNode phrase;
            for (IPhrase iPhrase : iPart.getOriginalIPhrases()) {
                phrase = new DefaultMutableTreeNode(iPhrase.getName());
                part.add(phrase);
            }
            root.add(part);
        }

        // updateUI redraws the tree, because its nodes were changed directly without model events.
        tNav.updateUI();
    }

    /**
     * Replaces the children of the tree for type with one node per motif, named from its score,
     * and one child per equi motif. A null list only empties and disables the tree. A non-null
     * list does not enable it, which is why setDetectedMotifs enables the tree before calling. Any
     * other type falls back to activeMotifTree.
     */
    private void updateMotifsTreeView(ArrayList<IMotif> motifs, MotifType type) {
        JTree motifTree;   //motifs tree to update
        if (type == MotifType.REPETITION) {
            motifTree = tMotifsRepetition;
        } else if (type == MotifType.VARIATION) {
            motifTree = tMotifsVariations;
        } else if (type == MotifType.RHYTHMIC) {
            motifTree = tMotifsRhythmic;
        } else {
            motifTree = activeMotifTree;
        }

        DefaultMutableTreeNode root = (DefaultMutableTreeNode) motifTree.getModel().getRoot();
        root.removeAllChildren();
        if (motifs != null) {
            for (IMotif motif : motifs) {
                IScore motifScore = motif.getIScore();

                DefaultMutableTreeNode motifNode = new DefaultMutableTreeNode(motifScore.getName());
                DefaultMutableTreeNode matchNode;
                for (IMotif match : motif.getEquiMotifs()) {
                    matchNode = new DefaultMutableTreeNode(match.getIScore().getName());
                    motifNode.add(matchNode);
                }

                root.add(motifNode);
            }
        } else {
            motifTree.setEnabled(false);
        }

        motifTree.updateUI();
    }

    /**
     * Plays the current selection. When the active motif tree has focus it plays a motif or a
     * match; otherwise it plays the score, a part or a phrase from the nav tree.
     */
    private void play() {
        if (activeMotifTree.hasFocus()) {
            int[] ids = TreeSelector.getSelectedId(activeMotifTree.getSelectionPath());

            if (ids != null) {
                IMotif motif = null;

                // Ids [motif] give a detected motif; ids [match, motif] give one of its equi
                // motifs.
                if (ids.length == 1) {
                    motif = detectedMotifs.get(activeMotifType).get(ids[0]);
                }
                if (ids.length == 2) {
                    motif = detectedMotifs.get(activeMotifType).get(ids[1]).getEquiMotif(ids[0]);
                }

                // A root selection gives an empty id array, so motif stays null and nothing is
                // played.
                if (ids.length > 0) {
                    MIDIPlayer.play(motif);
                }
            }
        } else if (iScore != null) {
            //if nothing is selected, select the root
            if (tNav.getSelectionPath() == null) {
                tNav.setSelectionRow(0);
            }

            // Nav selection depth 0, 1 or 2 plays the score, a part or a phrase.
            int[] ids = TreeSelector.getSelectedId(tNav.getSelectionPath());

            if (ids.length == 0) {
                MIDIPlayer.play(iScore);
            }
            if (ids.length == 1) {
                MIDIPlayer.play(iScore.getIPart(ids[0]));
            }
            if (ids.length == 2) {
                // The phrase set that plays follows the active note table.
                if (activeDataTable == taDataOriginal) {
                    MIDIPlayer.play(iScore.getIPart(ids[1]).getOriginalIPhrase(ids[0]));
                } else {
                    MIDIPlayer.play(iScore.getIPart(ids[1]).getNormalizedIPhrase(ids[0]));
                }
            }
        }
    }

    private void stop() {
        MIDIPlayer.stop();
    }

    private void playActionPerformed(java.awt.event.ActionEvent evt) {
        play();
    }

    /**
     * Writes all settings to app.properties when the window closes; the constructor reads the same
     * keys at the next start.
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt) {
        //create 'app.properties'
        Properties prop = new Properties();

        //store path without filename
        if (midiFile != null) {
            // The folder of the file opened in this session wins; otherwise the start folder is
            // kept. A null path is written as empty text, because Properties does not accept null
            // values.
            prop.setProperty("PATH", midiFile.getParentFile().getAbsolutePath());
        } else {
            prop.setProperty("PATH", path == null ? "" : path);
        }

        // Credentials are written only when saveLogin is set. Otherwise the keys are left out, and
        // the next start does not log in automatically.
        if (saveLogin) {
            prop.setProperty("USERNAME", username);
            prop.setProperty("PASSWORD", password);
        }

        //store composeMotifs map in a string
        String selectedMotifs = "";
        if (composeMotifs != null) {
            // Keys are joined with a trailing semicolon; for example, ids 3 and 7 give "3;7;" in
            // HashMap order. A null or empty map writes an empty string, which the constructor
            // skips.
            for (int id : composeMotifs.keySet()) {
                selectedMotifs += id + ";";
            }
        }
        prop.setProperty("SELECTED_MOTIFS", selectedMotifs);

        //store database settings
        prop.setProperty("DB_USER", DB_USER == null ? "" : DB_USER);
        // Null settings are written as empty strings. At the next start they load as empty rather
        // than null, so the stored-login check treats them as present.
        prop.setProperty("DB_PASS", DB_PASSWORD == null ? "" : DB_PASSWORD);
        prop.setProperty("DB_URL", DB_URL == null ? "" : DB_URL);

        // The file is in the working directory, the same relative path the constructor opens.
        File settingsFile = new File("app.properties");
        try (FileOutputStream out = new FileOutputStream(settingsFile)) {
            //the saved login and the database password: readable by this user only
            settingsFile.setReadable(false, false);
            // These calls run inside the try, after the stream has created the file. The first
            // removes read permission for everyone, and the second gives it back to the owner
            // alone.
            settingsFile.setReadable(true, true);
            prop.store(out, null);
        } catch (IOException ex) {
            Logger.getLogger(MainGui.class
                    .getName()).log(Level.SEVERE, null, ex);
        }
    }

    private void stopActionPerformed(java.awt.event.ActionEvent evt) {
        stop();
    }

    /**
     * Reloads the note table and the property table for the new nav selection and clears marked
     * rows. Then, when a motif is selected in the active motif tree and the selected phrase is
     * that motif's source, it marks the motif's rows again. Motif ids come from the anchor of the
     * motif selection.
     */
    private void tNavValueChanged(javax.swing.event.TreeSelectionEvent evt) {
        if (activeDataTable == taDataOriginal) {
            updateDataTableView(true);
        } else {
            updateDataTableView(false);
        }

        updatePropsTableViewFromNavTree();
        // Marks from the previous phrase are dropped before any new ones are added.
        activeRowRenderer.clearEquiRows();
        activeRowRenderer.clearBaseRows();

        //show motif visualization when a phrase is selected
        if (activeMotifTree.getSelectionCount() > 0) {
            int[] navIds = TreeSelector.getSelectedId(tNav.getSelectionPath());
            int[] motifIds = TreeSelector.getSelectedId(activeMotifTree.getAnchorSelectionPath());

            //handle motif selection
            if (navIds != null && detectedMotifs != null && navIds.length == 2) {
                int phraseId = navIds[0];
                int partId = navIds[1];

                int motifId;
                // A root selection in the motif tree gives no ids, so there is nothing to mark.
                if (motifIds.length > 0) {
                    motifId = motifIds[0];
                } else {
                    return;
                }

                //get active motif
                ArrayList<IMotif> iMotifs = detectedMotifs.get(activeMotifType);
                // The active type may have no entry in the map.
                if (iMotifs == null) {
                    return;
                }
                IMotif iMotif = iMotifs.get(motifId);

                //highlight motif if motif is visible
                if (iMotif.getSrcPartId() == partId && iMotif.getSrcPhraseId() == phraseId) {
                    ListSelectionModel selectionModel = activeDataTable.getSelectionModel();

                    //select the motif's phrase in the nav tree
                    tNav.setSelectionPath(getNavTreePathFromIDs(iMotif.getSrcPartId(), iMotif.getSrcPhraseId()));

                    //if motif selected, selection base and equi motifs in data view
                    if (motifIds.length == 1) {
                        // Rows run from the motif's first note index over its length. For example,
                        // note id 4 and length 3 give end 6 and rows 4, 5 and 6.
                        int startBaseIndex = iMotif.getSrcNoteId();
                        int endBaseIndex = startBaseIndex + iMotif.getMotifLength() - 1;

                        //select rows for motif
                        int[] baseRows = new int[endBaseIndex - startBaseIndex + 1];
                        for (int index = 0; index <= endBaseIndex - startBaseIndex; index++) {
                            baseRows[index] = index + startBaseIndex;
                        }
                        activeRowRenderer.addBaseRows(baseRows);
                        activeRowRenderer.clearEquiRows();

                        // Each match's range is marked as equi rows by the same arithmetic,
                        // applied to the table now shown.
                        for (IMotif equiMotif : iMotif.getEquiMotifs()) {
                            int startIndex = equiMotif.getSrcNoteId();
                            int endIndex = startIndex + equiMotif.getMotifLength() - 1;

                            //select rows for motif
                            int[] rows = new int[endIndex - startIndex + 1];
                            for (int index = 0; index <= endIndex - startIndex; index++) {
                                rows[index] = index + startIndex;
                            }
                            activeRowRenderer.addEquiRows(rows);
                        }
                    }

                    //if motif match selected, selection match motif in data view
                    if (motifIds.length == 2) {
                        activeRowRenderer.clearEquiRows();
                        activeRowRenderer.clearBaseRows();

                        // motifIds[1] is the parent motif and motifIds[0] the match under it; only
                        // the match's own range is marked, as base rows.
                        IMotif match = detectedMotifs.get(activeMotifType).get(motifIds[1]).getEquiMotif(motifIds[0]);
                        int startIndex = match.getSrcNoteId();
                        int endIndex = startIndex + match.getMotifLength() - 1;

                        //select rows for motif
                        int[] rows = new int[endIndex - startIndex + 1];
                        for (int index = 0; index <= endIndex - startIndex; index++) {
                            rows[index] = index + startIndex;
                        }
                        activeRowRenderer.addBaseRows(rows);
                    }
                }
            }
        }
    }

    private void btnPlayActionPerformed(java.awt.event.ActionEvent evt) {
        play();
    }

    private void btnStopActionPerformed(java.awt.event.ActionEvent evt) {
        stop();
    }

    /**
     * Update tree views with the detected motifs.
     *
     * @param motifs
     */
    public void setDetectedMotifs(HashMap<MotifType, ArrayList<IMotif>> motifs) {
        // Selections and marks refer to the previous map, so they are cleared before it is
        // replaced.
        tMotifsRepetition.clearSelection();
        tMotifsVariations.clearSelection();
        tMotifsRhythmic.clearSelection();
        activeDataTable.clearSelection();
        rowRendererOriginal.clearEquiRows();
        rowRendererOriginal.clearBaseRows();
        rowRendererNormalized.clearEquiRows();
        rowRendererNormalized.clearBaseRows();

        // The map is kept as passed in, not copied.
        detectedMotifs = motifs;

        //create motif trees for all types
        for (MotifType motifType : detectedMotifs.keySet()) {
            // A non-empty list enables the tree before filling it, because updateMotifsTreeView
            // never enables a tree.
            if (!detectedMotifs.get(motifType).isEmpty()) {
                switch (motifType) {
                    case REPETITION:
                        tMotifsRepetition.setEnabled(true);
                        updateMotifsTreeView(detectedMotifs.get(motifType), MotifType.REPETITION);
                        break;
                    case VARIATION:
                        tMotifsVariations.setEnabled(true);
                        updateMotifsTreeView(detectedMotifs.get(motifType), MotifType.VARIATION);
                        break;
                    case RHYTHMIC:
                        tMotifsRhythmic.setEnabled(true);
                        updateMotifsTreeView(detectedMotifs.get(motifType), MotifType.RHYTHMIC);
                        break;
                }
            } else {
                //clear root before setting disabled
                DefaultMutableTreeNode root = null;
                // An empty list empties and disables the matching tree here directly.
                switch (motifType) {
                    case REPETITION:
                        root = (DefaultMutableTreeNode) tMotifsRepetition.getModel().getRoot();
                        root.removeAllChildren();
                        tMotifsRepetition.setEnabled(false);
                        tMotifsRepetition.updateUI();
                        break;
                    case VARIATION:
                        root = (DefaultMutableTreeNode) tMotifsVariations.getModel().getRoot();
                        root.removeAllChildren();
                        tMotifsVariations.setEnabled(false);
                        tMotifsVariations.updateUI();
                        break;
                    case RHYTHMIC:
                        root = (DefaultMutableTreeNode) tMotifsRhythmic.getModel().getRoot();
                        root.removeAllChildren();
                        tMotifsRhythmic.setEnabled(false);
                        tMotifsRhythmic.updateUI();
                        break;
                }
            }
        }
    }

    /**
     * The menu item shares the toolbar handler; the event is not used.
     */
    private void detectActionPerformed(java.awt.event.ActionEvent evt) {
        btnDetectActionPerformed(null);
    }

    /**
     * Gives the nav tree and the repetition tree two fifths and the property table one fifth of
     * the left panel's height, using integer division. For example, a height of 703 gives 703 / 5
     * = 140, so 280 for each tree and 140 for the properties.
     */
    private void formComponentResized(java.awt.event.ComponentEvent evt) {
        int navPanelHeight = (int) pNav.getSize().getHeight();

        spMotifsRepetition.setSize(new Dimension(74, navPanelHeight / 5 * 2));
        spNav.setPreferredSize(new Dimension(74, navPanelHeight / 5 * 2));
        spProps.setPreferredSize(new Dimension(74, navPanelHeight / 5));
        // updateUI makes the panel lay out again with the new sizes.
        pNav.updateUI();
    }

    /**
     * Finds the nav path of a phrase by node label. It looks for the part node labelled "part"
     * plus partId, then under it the phrase labelled "phrase" plus phraseId. The labels come from
     * IPart and IPhrase names, so a match needs names of that form. If no part matches, the loop
     * leaves partNode at the last part and the phrase search runs there.
     */
    private javax.swing.tree.TreePath getNavTreePathFromIDs(int partId, int phraseId) {
        javax.swing.tree.TreeNode[] phrasePath = null;
        DefaultMutableTreeNode partNode = null;

        //get selected phrase node
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tNav.getModel().getRoot();

        Enumeration partEnum = root.children();
        while (partEnum.hasMoreElements()) {
            partNode = (DefaultMutableTreeNode) partEnum.nextElement();
            String partName = (String) partNode.getUserObject();

            if (partName.equals("part" + partId)) {
                break;
            }
        }

        Enumeration phraseEnum = partNode.children();
        while (phraseEnum.hasMoreElements()) {
            DefaultMutableTreeNode phraseNode = (DefaultMutableTreeNode) phraseEnum.nextElement();
            String phraseName = (String) phraseNode.getUserObject();

            if (phraseName.equals("phrase" + phraseId)) {
                phrasePath = phraseNode.getPath();
                break;
            }
        }

        return new javax.swing.tree.TreePath(phrasePath);
    }

    /**
     * used when selecting node inside of detected motifs tree view
     */
    private void motifTreeValueChanged() {
        // The property table is filled from the motif tree first. The nav selections made below
        // run tNavValueChanged, which refills it from the nav tree, so both branches write the
        // motif properties again at the end.
        updatePropsTableViewFromMotifTree();
        javax.swing.tree.TreePath selectionPath = activeMotifTree.getSelectionPath();

        int[] ids = TreeSelector.getSelectedId(selectionPath);
        // If the tab changes, switching to tab 1 runs tabDataStateChanged, which makes the
        // normalized table and its renderer active; rows are marked only while that table is
        // active.
        tabData.setSelectedIndex(1);

        if (ids != null && activeDataTable == taDataNormalized) {
            ListSelectionModel selectionModel = activeDataTable.getSelectionModel();

            // With the root selected, all marks and the table selection are cleared.
            if (ids.length == 0) {
                activeRowRenderer.clearEquiRows();
                activeRowRenderer.clearBaseRows();
                selectionModel.clearSelection();
            }

            if (ids.length == 1) {
                activeRowRenderer.clearBaseRows();
                IMotif iMotif = detectedMotifs.get(activeMotifType).get(ids[0]);

                // Base rows cover the motif's own notes; for example, note id 2 and length 4 give
                // rows 2 to 5.
                int startBaseIndex = iMotif.getSrcNoteId();
                int endBaseIndex = startBaseIndex + iMotif.getMotifLength() - 1;

                //select rows for motif
                int[] baseRows = new int[endBaseIndex - startBaseIndex + 1];
                for (int index = 0; index <= endBaseIndex - startBaseIndex; index++) {
                    baseRows[index] = index + startBaseIndex;
                }
                activeRowRenderer.addBaseRows(baseRows);
                activeRowRenderer.clearEquiRows();

                for (IMotif equiMotif : iMotif.getEquiMotifs()) {
                    // Selecting each match's phrase in the nav tree reloads the note table through
                    // tNavValueChanged, before that match's rows are added.
                    tNav.setSelectionPath(getNavTreePathFromIDs(equiMotif.getSrcPartId(), equiMotif.getSrcPhraseId()));
                    int startIndex = equiMotif.getSrcNoteId();
                    int endIndex = startIndex + equiMotif.getMotifLength() - 1;

                    //select rows for motif
                    int[] rows = new int[endIndex - startIndex + 1];
                    for (int index = 0; index <= endIndex - startIndex; index++) {
                        rows[index] = index + startIndex;
                    }
                    activeRowRenderer.addEquiRows(rows);
                }
                updatePropsTableViewFromMotifTree();
            }

            if (ids.length == 2) {
                activeRowRenderer.clearEquiRows();
                activeRowRenderer.clearBaseRows();
                
                IMotif match = detectedMotifs.get(activeMotifType).get(ids[1]).getEquiMotif(ids[0]);
                // The match's phrase is selected before its rows are marked, because that
                // selection reloads the table and clears marks through tNavValueChanged.
                tNav.setSelectionPath(getNavTreePathFromIDs(match.getSrcPartId(), match.getSrcPhraseId()));
                updatePropsTableViewFromMotifTree();
                int startIndex = match.getSrcNoteId();
                int endIndex = startIndex + match.getMotifLength() - 1;

                //select rows for match
                int[] rows = new int[endIndex - startIndex + 1];
                for (int index = 0; index <= endIndex - startIndex; index++) {
                    rows[index] = index + startIndex;
                }
                activeRowRenderer.addBaseRows(rows);
            }

            // updateUI repaints the table so the renderer's new row sets show.
            activeDataTable.updateUI();
        }
    }

    private void tMotifsRepetitionValueChanged(javax.swing.event.TreeSelectionEvent evt) {
        motifTreeValueChanged();
    }

    private void tMotifsRepetitionFocusGained(java.awt.event.FocusEvent evt) {
        // A focused tree gets a line border in RGB 115, 164, 209, and the property table switches
        // to show that tree's selection.
        tMotifsRepetition.setBorder(new LineBorder(new Color(115, 164, 209)));
        updatePropsTableViewFromMotifTree();
    }

    private void tMotifsRepetitionFocusLost(java.awt.event.FocusEvent evt) {
        tMotifsRepetition.setBorder(null);
    }

    private void tNavFocusGained(java.awt.event.FocusEvent evt) {
        tNav.setBorder(new LineBorder(new Color(115, 164, 209)));
        updatePropsTableViewFromNavTree();
    }

    private void tNavFocusLost(java.awt.event.FocusEvent evt) {
        tNav.setBorder(null);
    }

    /**
     * used to set selected motifs for composing.
     *
     * @param composeMotifs
     */
    public void setComposeMotifs(HashMap composeMotifs) {
        // Replaces the compose selection with the map as given; its keys are written to
        // app.properties on close.
        this.composeMotifs = composeMotifs;
    }

    private void dbActionPerformed(java.awt.event.ActionEvent evt) {
        // The dialog is built in both cases. Without a login it is passed to the login dialog
        // instead of being shown here.
        MotifDatabaseDialog motifDatabaseDialog = new MotifDatabaseDialog(this, true, composeMotifs);
        if (loggedIn) {
            motifDatabaseDialog.setVisible(true);
        } else {
            DatabaseLoginDialog loginDialog = new DatabaseLoginDialog(this, true, motifDatabaseDialog);
            loginDialog.setVisible(true);
        }
    }

    private void settingsActionPerformed(java.awt.event.ActionEvent evt) {
        DatabaseSettingsDialog databaseSettingsDialog = new DatabaseSettingsDialog(this, true);

        if (loggedIn) {
            databaseSettingsDialog.setVisible(true);
        } else {
            DatabaseLoginDialog loginDialog = new DatabaseLoginDialog(this, true, databaseSettingsDialog);
            loginDialog.setVisible(true);
        }
    }

    private void logoutActionPerformed(java.awt.event.ActionEvent evt) {
        // Confirming logs out through setLoginData with empty credentials and saveLogin false, so
        // no login is stored on close.
        int ret = JOptionPane.showConfirmDialog(this, "Do you really want to logout?", "Logout", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (ret == JOptionPane.YES_OPTION) {
            setLoginData(false, "", "", false);
        }
    }

    private void loginActionPerformed(java.awt.event.ActionEvent evt) {
        DatabaseLoginDialog loginDialog = new DatabaseLoginDialog(this, true);
        loginDialog.setVisible(true);
    }

    private void btnDatabaseActionPerformed(java.awt.event.ActionEvent evt) {
        dbActionPerformed(null);
    }

    private void addActionPerformed(java.awt.event.ActionEvent evt) {
        // Nothing happens until detection has produced a non-empty map.
        if (detectedMotifs != null && !detectedMotifs.isEmpty()) {
            int[][] idList = TreeSelector.getSelectedId(activeMotifTree.getSelectionPaths());
            // An error is shown when there is no id list or when the first selected path is the
            // root, which gives an empty array.
            if (idList != null && idList[0].length > 0) {
                JCheckBox includeEquiMotifs = new JCheckBox("Include motif matches");

                String msg = "Do you want to add the selected motifs to the database?\n";
                Object[] msgContent;
                // The option to include matches is offered only when the first selected path is a
                // motif.
                if (idList[0].length == 1) {
                    msgContent = new Object[]{msg, includeEquiMotifs};
                } else {
                    msgContent = new Object[]{msg};
                }

                int ret = JOptionPane.showConfirmDialog(this, msgContent, "Add to database", JOptionPane.YES_NO_OPTION);
                if (ret == JOptionPane.YES_OPTION) {
                    // Each selected path opens its own connection. A motif (ids [motif]) is
                    // inserted, with all its matches if the box is ticked; a match (ids [match,
                    // motif]) is inserted alone.
                    for (int[] ids : idList) {
                        DatabaseInterface databaseInterface = new DatabaseInterface(DB_USER, DB_PASSWORD, DB_URL);

                        //prompt user to login
                        if (!loggedIn) {
                            // Login is asked for inside the loop, so with several paths and no
                            // login it is asked for once per path; loggedIn is checked again after
                            // each request.
                            DatabaseLoginDialog loginDialog = new DatabaseLoginDialog(this, true);
                            loginDialog.setVisible(true);
                        }

                        if (loggedIn) {
                            if (ids.length == 1) {
                                databaseInterface.insertMotif(detectedMotifs.get(activeMotifType).get(ids[0]), username, 0);
                                if (includeEquiMotifs.isSelected()) {
                                    for (IMotif equiMotif : detectedMotifs.get(activeMotifType).get(ids[0]).getEquiMotifs()) {
                                        databaseInterface.insertMotif(equiMotif, username, 0);
                                    }
                                }
                            }
                            if (ids.length == 2) {
                                databaseInterface.insertMotif(detectedMotifs.get(activeMotifType).get(ids[1]).getEquiMotif(ids[0]), username, 0);
                            }
                        }
                        // The connection is closed for each path, whether or not anything was
                        // inserted.
                        databaseInterface.closeConnection();
                    }
                }
            } else {
                JOptionPane.showMessageDialog(this, "You have to select a motif", "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Opens MotifAddDialog for the selected paths. It uses the same selection check as
     * addActionPerformed, but an empty selection shows no error here.
     */
    private void btnDatabaseAddActionPerformed(java.awt.event.ActionEvent evt) {
        if (detectedMotifs != null && !detectedMotifs.isEmpty()) {
            int[][] idList = TreeSelector.getSelectedId(activeMotifTree.getSelectionPaths());
            if (idList != null && idList[0].length > 0) {
                //prompt user to login before the dialog takes the user name
                if (!loggedIn) {
                    DatabaseLoginDialog loginDialog = new DatabaseLoginDialog(this, true);
                    loginDialog.setVisible(true);
                }
                if (loggedIn) {
                    MotifAddDialog addDialog = new MotifAddDialog(this, true, idList, activeMotifType, username, detectedMotifs);
                    addDialog.setLocationRelativeTo(this);
                    addDialog.setVisible(true);
                }
            }
        }
    }

    /**
     * Detection needs a phrase selected in the nav tree; that phrase is handed to the dialog
     * before login is checked.
     */
    private void btnDetectActionPerformed(java.awt.event.ActionEvent evt) {
        DetectionDialog detectionDialog = new DetectionDialog(this, true);

        int[] ids = TreeSelector.getSelectedId(tNav.getSelectionPath());
        if (ids != null && ids.length == 2) {
            int phraseId = ids[0];
            int partId = ids[1];

            // If the tab changes, selecting tab 1 runs tabDataStateChanged, which makes the
            // normalized table active before the check below.
            tabData.setSelectedIndex(1);

            if (activeDataTable == taDataOriginal) {
                detectionDialog.setIPhrase(iScore.getIPart(partId).getOriginalIPhrase(phraseId));
            } else {
                detectionDialog.setIPhrase(iScore.getIPart(partId).getNormalizedIPhrase(phraseId));
            }
        } else {
            JOptionPane.showMessageDialog(this, "You have to select a phrase", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }

        //prompt user to login
        if (loggedIn) {
            detectionDialog.setVisible(true);
        } else {
            DatabaseLoginDialog loginDialog = new DatabaseLoginDialog(this, true, detectionDialog);
            loginDialog.setVisible(true);
        }
    }

    private void btnComposeActionPerformed(java.awt.event.ActionEvent evt) {
        // A null or empty compose map stops here with an error, so ComposingDialog only gets a
        // non-empty map.
        if (composeMotifs == null || composeMotifs.isEmpty()) {
            JOptionPane.showMessageDialog(this, "You have to select at least one motif for composing", "Error", JOptionPane.ERROR_MESSAGE);
        } else {
            ComposingDialog composingDialog = new ComposingDialog(this, true, composeMotifs);

            //prompt user to login
            if (loggedIn) {
                composingDialog.setVisible(true);
            } else {
                DatabaseLoginDialog loginDialog = new DatabaseLoginDialog(this, true, composingDialog);
                loginDialog.setVisible(true);
            }
        }
    }

    private void composeActionPerformed(java.awt.event.ActionEvent evt) {
        btnComposeActionPerformed(evt);
    }

    private void tMotifsVariationsValueChanged(javax.swing.event.TreeSelectionEvent evt) {
        motifTreeValueChanged();
    }

    private void tMotifsVariationsFocusGained(java.awt.event.FocusEvent evt) {
        tMotifsVariations.setBorder(new LineBorder(new Color(115, 164, 209)));
        updatePropsTableViewFromMotifTree();
    }

    private void tMotifsVariationsFocusLost(java.awt.event.FocusEvent evt) {
        tMotifsVariations.setBorder(null);
    }

    /**
     * Maps the selected tab to its tree and type by comparing the index with MotifType ordinals,
     * so the tab order must match the enum order. An index that matches none leaves the previous
     * tree and type active.
     */
    private void tabMotifsStateChanged(javax.swing.event.ChangeEvent evt) {
        if (tabMotifs.getSelectedIndex() == MotifType.REPETITION.ordinal()) {
            activeMotifTree = tMotifsRepetition;
            activeMotifType = MotifType.REPETITION;
        }
        if (tabMotifs.getSelectedIndex() == MotifType.VARIATION.ordinal()) {
            activeMotifTree = tMotifsVariations;
            activeMotifType = MotifType.VARIATION;
        }
        if (tabMotifs.getSelectedIndex() == MotifType.RHYTHMIC.ordinal()) {
            activeMotifTree = tMotifsRhythmic;
            activeMotifType = MotifType.RHYTHMIC;
        }
    }

    private void tMotifsRhythmicFocusGained(java.awt.event.FocusEvent evt) {
        tMotifsRhythmic.setBorder(new LineBorder(new Color(115, 164, 209)));
        updatePropsTableViewFromMotifTree();
    }

    private void tMotifsRhythmicFocusLost(java.awt.event.FocusEvent evt) {
        tMotifsRhythmic.setBorder(null);
    }

    private void tMotifsRhythmicValueChanged(javax.swing.event.TreeSelectionEvent evt) {
        motifTreeValueChanged();
    }

    /**
     * Tab 0 makes the original table and renderer active and tab 1 the normalized ones, then
     * rebuilds the note table from the matching phrase set.
     */
    private void tabDataStateChanged(javax.swing.event.ChangeEvent evt) {
        if (tabData.getSelectedIndex() == 0) {
            activeDataTable = taDataOriginal;
            activeRowRenderer = rowRendererOriginal;
            updateDataTableView(true);
        }
        if (tabData.getSelectedIndex() == 1) {
            activeDataTable = taDataNormalized;
            activeRowRenderer = rowRendererNormalized;
            updateDataTableView(false);
        }
        
        // The null check covers the first call, fired from initComponents before the renderers
        // exist.
        if (activeRowRenderer != null) {
            activeRowRenderer.clearBaseRows();
            activeRowRenderer.clearEquiRows();
        }

        // On the normalized tab, motif marks are rebuilt from the motif tree selection.
        if (tabData.getSelectedIndex() == 1) {
            motifTreeValueChanged();
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JMenuItem add;
    private javax.swing.JButton btnCompose;
    private JButton btnDatabase;
    private JButton btnDatabaseAdd;
    private JButton btnDetect;
    private JButton btnPlay;
    private JButton btnStop;
    private javax.swing.JMenuItem compose;
    private javax.swing.JMenuItem db;
    private javax.swing.JMenuItem detect;
    private javax.swing.JMenuBar jMenuBar;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JPopupMenu.Separator jSeparator1;
    private javax.swing.JPopupMenu.Separator jSeparator2;
    private javax.swing.JPopupMenu.Separator jSeparator3;
    private javax.swing.JPopupMenu.Separator jSeparator4;
    private javax.swing.JToolBar.Separator jSeparator5;
    private javax.swing.JToolBar.Separator jSeparator6;
    private javax.swing.JToolBar.Separator jSeparator7;
    private javax.swing.JTable jTable1;
    private javax.swing.JMenuItem login;
    private javax.swing.JLabel loginStatus;
    private javax.swing.JMenuItem logout;
    private javax.swing.JMenu mCompose;
    private javax.swing.JMenu mDatabase;
    private javax.swing.JMenu mFile;
    private javax.swing.JMenu mMotif;
    private javax.swing.JMenuItem open;
    private javax.swing.JPanel pData;
    private javax.swing.JPanel pNav;
    private javax.swing.JPanel pStatus;
    private javax.swing.JMenuItem play;
    private javax.swing.JPanel pnlRepetition;
    private javax.swing.JPanel pnlRhythmic;
    private javax.swing.JPanel pnlVariations;
    private javax.swing.JMenuItem settings;
    private javax.swing.JScrollPane spDataNormalized;
    private javax.swing.JScrollPane spDataOriginal;
    private javax.swing.JScrollPane spMotifsRepetition;
    private javax.swing.JScrollPane spMotifsRhythmic;
    private javax.swing.JScrollPane spMotifsVariations;
    private javax.swing.JScrollPane spNav;
    private javax.swing.JScrollPane spProps;
    private javax.swing.JMenuItem stop;
    private javax.swing.JTree tMotifsRepetition;
    private javax.swing.JTree tMotifsRhythmic;
    private javax.swing.JTree tMotifsVariations;
    /**
     * Nav tree of score, parts and phrases; the play, detect and table handlers all read its
     * selection ids.
     */
    private javax.swing.JTree tNav;
    /**
     * After each update only the table held in activeDataTable has rows; the other stays empty.
     */
    private javax.swing.JTable taDataNormalized;
    private javax.swing.JTable taDataOriginal;
    private javax.swing.JTable taProps;
    /**
     * Tab 0 is the original table and tab 1 the normalized one; handlers select the tabs by these
     * indices.
     */
    private JTabbedPane tabData;
    /**
     * Tabs are ordered Repetitions, Variations, Rhytmic, and their indices are compared to
     * MotifType ordinals.
     */
    private JTabbedPane tabMotifs;
    private JToolBar toolbar;
    // End of variables declaration//GEN-END:variables
}
