/*
 * Collects motif phrases from the database, lets the user pick a Markov or genetic composer and
 * set its parameters, and hands both to the chosen composer. The constructor builds the widgets,
 * centres the dialog on its MainGui parent, fills the instrument boxes and loads the input phrases
 * once into composeInput. Pressing Compose creates a fresh composer and passes it this dialog, so
 * it can read the public getters; a non-null score given to composerFinished is stored in result
 * and reveals the toolbar for play, stop and save. Later tempo, instrument and mute changes go to
 * whichever composer exists, and result is re-read from it. Switching tabs drops both composers
 * and hides the toolbar.
 */
package gui;

import compose.GeneticComposer;
import compose.MarkovComposer;

import data.INote;
import data.IPhrase;
import data.IScore;
import data.InstrumentStatics;

import database.DatabaseInterface;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jm.util.Write;

import midi.MIDIPlayer;

/**
 * GUI for composing melodies
 */
public class ComposingDialog extends javax.swing.JDialog implements ChangeListener
{
    // composer types
    private static final int MARKOV = 0;
    /**
     * These indices must match the order of the addTab calls in initComponents: the Markov tab is
     * added first and gets index 0, the genetic tab second with index 1. btnComposeActionPerformed
     * switches on the selected tab index against them.
     */
    private static final int GENETIC = 1;
    
    /**
     * Set by casting the constructor's Frame argument, so the dialog can only be built with a
     * MainGui parent; it is used to centre the dialog.
     */
    private MainGui parent;
    /**
     * Filled once in the constructor with one phrase per enabled motif and passed to every
     * composer created afterwards. It is never reloaded, so the motifs chosen when the dialog
     * opened stay fixed for its lifetime.
     */
    private ArrayList<IPhrase>composeInput;
    /**
     * Score that play and save act on. Set by composerFinished and replaced after each forwarded
     * tempo, instrument or mute change. A tab change does not clear it, but it does hide the
     * toolbar that holds play and save.
     */
    private IScore result;
    /**
     * At most one of gc and mc is non-null at a time: Compose sets only the composer for the
     * current tab, and any tab change sets both back to null. The change handlers therefore test
     * both without updating two composers at once.
     */
    private GeneticComposer gc = null;
    /**
     * Replaced by a new instance on every Markov compose, so settings forwarded to an earlier
     * instance do not carry over except through the widgets it reads.
     */
    private MarkovComposer mc = null;
    

    /**
     * Creates new dialog composing dialog, which is a child of parent
     * @param parent
     * @param modal
     * @param composeMotifs a hashmap of motifs, which should be used (true) or not (false) for composing
     */
    public ComposingDialog(java.awt.Frame parent, boolean modal, HashMap composeMotifs)
    {
        // Must run first; modal decides whether setVisible blocks the caller until the dialog
        // closes.
        super(parent, modal);
        // initComponents ends with pack(), so the dialog already has its preferred size when the
        // centring below reads getBounds().
        initComponents();
        // The initial-population checkbox and the shortest-rhythm and hold-probability controls
        // are built and laid out but hidden here. cbInitPopMotifs stays selected, so
        // areMotifsUsedForPopulation keeps returning true, and the hidden combo and spinner keep
        // their defaults.
        cbInitPopMotifs.setVisible(false);
        lblHoldProp.setVisible(false);
        spHoldProp.setVisible(false);
        lblShortestRhythm.setVisible(false);
        cbShortestRhythm.setVisible(false);
        
        // Must exist before createComposingInput runs at the end of the constructor, since that
        // method appends to it.
        this.composeInput = new ArrayList<>();
        // Throws ClassCastException for any other Frame type. A null parent passes the cast but
        // fails on getBounds just below.
        this.parent = (MainGui) parent;
        
        // set dialog position 
        java.awt.Rectangle parentBounds = this.parent.getBounds();
        // Centres the dialog on the parent: x = parentWidth/2 - dialogWidth/2 + parentX. For a
        // parent at x=100 that is 1000 wide and a 600-wide dialog, x = 500 - 300 + 100 = 300. y is
        // computed the same way from the heights, and the packed size is kept.
        this.setBounds(
                (int)(parentBounds.getWidth() / 2 - this.getBounds().getWidth() / 2)
                + (int)parentBounds.getX(), 
                (int)(parentBounds.getHeight() / 2 - this.getBounds().getHeight() / 2)
                + (int)parentBounds.getY(), 
                (int)this.getBounds().getWidth(), 
                (int)this.getBounds().getHeight());
        
        // add listener 
        // main slider markov params
        this.slDepth.addChangeListener(this);
        // The dialog itself is the ChangeListener for both sliders; stateChanged tells them apart
        // by the event source.
        this.slNoteCount.addChangeListener(this);
        // set values
        this.lblDepthValue.setText(slDepth.getValue()+"");
        // The labels are filled once here because stateChanged only fires on later changes; the
        // defaults show depth 2 and 25 notes.
        this.lblNoteCountValue.setText(slNoteCount.getValue()+"");
        // main tempo
        this.spTempo.setValue(130);
        
        // add instruments
        for (String instrument : InstrumentStatics.instruments.keySet())
            cbInstrumentSubject.insertItemAt(instrument, 0);
        // insertItemAt(..., 0) puts each key at the front, so the list shows the keys in reverse
        // of the map's iteration order. setSelectedItem only selects PIANO if that key is present.
        // Any selection change here fires the item listener, which does nothing yet because gc and
        // mc are still null.
        cbInstrumentSubject.setSelectedItem("PIANO");
        
        for (String instrument : InstrumentStatics.instruments.keySet())
            cbInstrumentCounter.insertItemAt(instrument, 0);
        cbInstrumentCounter.setSelectedItem("PIANO");
        
        for (String instrument : InstrumentStatics.instruments.keySet())
            cbInstrumentAnswer.insertItemAt(instrument, 0);
        cbInstrumentAnswer.setSelectedItem("PIANO");
        
        // The drum box is filled from the separate drums map, so getDrumPhraseInstrument looks up
        // its selection there rather than in instruments.
        for (String instrument : InstrumentStatics.drums.keySet())
            cbInstrumentDrum.insertItemAt(instrument, 0);
        cbInstrumentDrum.setSelectedItem("BASS_DRUM_1");
        
        // Hidden until composerFinished receives a score, so play, stop and save cannot be used
        // before a result exists.
        this.toolbar.setVisible(false);
        
        // get motifs from db, which should be composed
        createComposingInput(composeMotifs);
    }

    /**
     * creates the indicated Motifs and adds them to the composeinput object
     */
    private void createComposingInput(HashMap <Integer, Boolean> composeMotifs)
    {
        // load motifs, determine which one is on/off
        DatabaseInterface db = new DatabaseInterface(MainGui.DB_USER, MainGui.DB_PASSWORD, MainGui.DB_URL);
        ArrayList <INote> notes;
        
        // if no motifs where chosen by the user, use them all
        if(composeMotifs == null)
        {
            // With a null map, every id returned by getMotifsIds(null) is mapped to true, so each
            // of those motifs is loaded below.
            ArrayList<Integer>motifIds = db.getMotifsIds(null);
            composeMotifs = new HashMap<>();
            
            for(int id : motifIds)
                composeMotifs.put(id, true);
            
        }
        
        // for every requested motif, get its details
        for(int id : composeMotifs.keySet())
        {
            // Only entries mapped to true become phrases; false entries are skipped. Each value is
            // unboxed, so the map must hold non-null Booleans. Phrase order follows the HashMap's
            // key iteration order, not the order in which the user picked the motifs.
            if(composeMotifs.get(id))
            {
                notes = db.getMotifDetails(id);
                // Each motif becomes its own phrase, all with the same name and second argument 0.
                // A motif with no notes still adds an empty phrase.
                IPhrase p = new IPhrase("newPhrase", 0);
                for (INote n : notes)
                    p.addINote(n);
                
                this.composeInput.add(p);
            }
        } 
        
        
        // Closed once every enabled motif has been read. The connection is a local opened for this
        // call only; the dialog keeps no database handle.
        db.closeConnection();
    }
    
    /**
     * Builds the whole widget tree: a tabbed pane in the centre with the Markov and genetic
     * parameter tabs, a bottom strip with tempo, instrument boxes, mute checkboxes and Compose,
     * and a top toolbar with play, stop and save. It only creates and wires components.
     * Data-dependent values such as the instrument lists and the initial tempo are filled by the
     * constructor afterwards.
     */
    private void initComponents()
    {

        composerSelector = new JTabbedPane();
        pnlMarkov = new JPanel();
        jPanel1 = new JPanel();
        pnlNoteCount = new JPanel();
        lblNoteCount = new JLabel();
        slNoteCount = new JSlider();
        lblNoteCountValue = new JLabel();
        pnlDepth = new JPanel();
        lblDepth = new JLabel();
        slDepth = new JSlider();
        lblDepthValue = new JLabel();
        pnlParams = new JPanel();
        pnlParamTitle = new JPanel();
        jLabel1 = new JLabel();
        pnlParamBoxes = new JPanel();
        cbPitch = new JCheckBox();
        cbRhythmvalue = new JCheckBox();
        cbDynamics = new JCheckBox();
        pnlGenetic = new JPanel();
        lblNrBars = new JLabel();
        spNrBars = new JSpinner();
        lblPop = new JLabel();
        spPop = new JSpinner();
        lblPitchRange = new JLabel();
        spPitchRange = new JSpinner();
        lblLowestNote = new JLabel();
        cbLowestNote = new JComboBox<>();
        lblOctave = new JLabel();
        cbOctave = new JComboBox<>();
        lblShortestRhythm = new JLabel();
        cbShortestRhythm = new JComboBox<>();
        lblHoldProp = new JLabel();
        spHoldProp = new JSpinner();
        lblTourSize = new JLabel();
        spTourSize = new JSpinner();
        lblMutationProp = new JLabel();
        spMutationProp = new JSpinner();
        lblIterations = new JLabel();
        spIterations = new JSpinner();
        cbInitPopMotifs = new JCheckBox();
        cbMixInMotifs = new JCheckBox();
        lblMixProp = new JLabel();
        spMixProp = new JSpinner();
        jLabel2 = new JLabel();
        pnlControl = new JPanel();
        pnlScoreProperties = new JPanel();
        pnlTempo = new JPanel();
        lblTempo = new JLabel();
        spTempo = new JSpinner();
        pnlInstruments = new JPanel();
        cbInstrumentSubject = new JComboBox<>();
        lblSubject = new JLabel();
        cbInstrumentCounter = new JComboBox<>();
        lblCounter = new JLabel();
        cbCounterPhrase = new JCheckBox();
        cbInstrumentAnswer = new JComboBox<>();
        lblAnswer = new JLabel();
        cbAnswerPhrase = new JCheckBox();
        cbInstrumentDrum = new JComboBox<>();
        lblDrum = new JLabel();
        cbDrum = new JCheckBox();
        pnlButton = new JPanel();
        btnCompose = new JButton();
        toolbar = new JToolBar();
        btnPlay = new JButton();
        btnStop = new JButton();
        pnlControlButton = new JPanel();
        btnSave = new JButton();

        // Closing only disposes the dialog; main adds its own listener to exit the JVM.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Composer");
        setIconImage(null);
        setResizable(false);
        
        // Registered before any tab is added. The first addTab selects index 0 and so already
        // calls composerSelectorStateChanged, which is why toolbar must be constructed above this
        // point.
        composerSelector.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent evt)
            {
                composerSelectorStateChanged(evt);
            }
        });

        pnlMarkov.setLayout(new BorderLayout());

        jPanel1.setLayout(new BorderLayout());

        pnlNoteCount.setLayout(new FlowLayout(FlowLayout.LEFT));

        lblNoteCount.setText("#notes");
        lblNoteCount.setPreferredSize(new Dimension(90, 60));
        pnlNoteCount.add(lblNoteCount);

        // Note count runs from 10 to 200 with default 25; its value goes to MarkovComposer on
        // Compose. Maximum is set before minimum and value, so each call stays within a valid
        // range.
        slNoteCount.setMaximum(200);
        slNoteCount.setMinimum(10);
        slNoteCount.setValue(25);
        slNoteCount.setPreferredSize(new Dimension(450, 23));
        pnlNoteCount.add(slNoteCount);
        pnlNoteCount.add(lblNoteCountValue);

        jPanel1.add(pnlNoteCount, BorderLayout.CENTER);

        pnlDepth.setPreferredSize(new Dimension(628, 50));
        pnlDepth.setLayout(new FlowLayout(FlowLayout.LEFT));

        lblDepth.setText("depth");
        lblDepth.setPreferredSize(new Dimension(90, 60));
        pnlDepth.add(lblDepth);

        // Depth runs from 1 to 5 with default 2 and is passed to MarkovComposer right after the
        // tempo.
        slDepth.setMaximum(5);
        slDepth.setMinimum(1);
        slDepth.setValue(2);
        slDepth.setPreferredSize(new Dimension(450, 23));
        pnlDepth.add(slDepth);
        pnlDepth.add(lblDepthValue);

        jPanel1.add(pnlDepth, BorderLayout.PAGE_START);

        pnlMarkov.add(jPanel1, BorderLayout.PAGE_START);

        pnlParams.setLayout(new BorderLayout());

        pnlParamTitle.setPreferredSize(new Dimension(95, 191));
        pnlParamTitle.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel1.setText("consider");
        jLabel1.setPreferredSize(new Dimension(90, 14));
        pnlParamTitle.add(jLabel1);

        pnlParams.add(pnlParamTitle, BorderLayout.WEST);

        pnlParamBoxes.setLayout(new FlowLayout(FlowLayout.LEFT));

        // All three attributes start selected. Each is passed to MarkovComposer as a separate
        // boolean, in the order pitch, rhythm value, dynamics.
        cbPitch.setSelected(true);
        cbPitch.setText("pitch");
        pnlParamBoxes.add(cbPitch);

        cbRhythmvalue.setSelected(true);
        cbRhythmvalue.setText("rhythmvalue");
        pnlParamBoxes.add(cbRhythmvalue);

        cbDynamics.setSelected(true);
        cbDynamics.setText("dynamics");
        pnlParamBoxes.add(cbDynamics);

        pnlParams.add(pnlParamBoxes, BorderLayout.CENTER);

        pnlMarkov.add(pnlParams, BorderLayout.CENTER);

        composerSelector.addTab("Markov Chains", pnlMarkov);

        lblNrBars.setText("initial number of bars:");

        // SpinnerNumberModel arguments are value, minimum, maximum and step. Built from ints, so
        // getValue returns Integer and the (int) casts in the getters hold; here 15 bars, range 10
        // to 50.
        spNrBars.setModel(new SpinnerNumberModel(15, 10, 50, 1));
        spNrBars.setVerifyInputWhenFocusTarget(false);

        lblPop.setText("initial population size:");

        spPop.setModel(new SpinnerNumberModel(500, 20, 1000, 1));

        lblPitchRange.setText("initial pitch range:");

        spPitchRange.setModel(new SpinnerNumberModel(2, 1, 5, 1));

        lblLowestNote.setText("lowest inital note:");

        // Seven note names. getLowestNote indexes its pitch table with the selected index, so this
        // list and that table must keep the same length and order.
        cbLowestNote.setModel(new DefaultComboBoxModel<>(new String[] { "C", "D", "E", "F", "G", "A", "H" }));

        lblOctave.setText("octave:");

        cbOctave.setModel(new DefaultComboBoxModel<> (new String[] { "2", "3", "4", "5", "6" }));
        // Index 2 selects octave "4" by default. getLowestNote parses this text as an integer, so
        // every entry must stay numeric.
        cbOctave.setSelectedIndex(2);

        lblShortestRhythm.setText("shortest inital rhythm value:");

        // getShortestRhythmValue parses the selected text with Double.parseDouble; default index 1
        // gives 0.5.
        cbShortestRhythm.setModel(new DefaultComboBoxModel<>(new String[] { "0.25", "0.5", "1.0" }));
        cbShortestRhythm.setSelectedIndex(1);

        lblHoldProp.setText("inital hold propability:");

        // Built from doubles, so getValue returns Double, matching the (double) cast in
        // getInitialHoldPorpability; default 0.8, range 0.1 to 0.9.
        spHoldProp.setModel(new SpinnerNumberModel(0.8, 0.1, 0.9, 0.1));

        lblTourSize.setText("tour size:");

        spTourSize.setModel(new SpinnerNumberModel(4, 2, 8, 1));

        lblMutationProp.setText("mutation propability:");

        spMutationProp.setModel(new SpinnerNumberModel(0.2, 0.1, 0.9, 0.1));

        lblIterations.setText("number of interations:");

        // Iterations run from 1 to 600 in steps of 1, default 70, and are read back through
        // getNumberOfIterations.
        spIterations.setModel(new SpinnerNumberModel(70, 1, 600, 1));

        // Selected by default; the constructor then hides it, so the user cannot change it.
        cbInitPopMotifs.setSelected(true);
        cbInitPopMotifs.setText("use motifs as initial population");
        cbInitPopMotifs.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                cbInitPopMotifsActionPerformed(evt);
            }
        });

        // Never preselected, so it starts unchecked, which matches the disabled mix-probability
        // label and spinner below.
        cbMixInMotifs.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                cbMixInMotifsActionPerformed(evt);
            }
        });

        lblMixProp.setText("motif mix propability:");
        lblMixProp.setEnabled(false);

        // Disabled until the mix checkbox is ticked. getMotifMixPropability returns its value,
        // default 0.1, whether it is enabled or not.
        spMixProp.setModel(new SpinnerNumberModel(0.1, 0.1, 0.9, 0.1));
        spMixProp.setEnabled(false);

        jLabel2.setText("mix in motifs:");

        // GroupLayout requires every component to appear in both the horizontal and the vertical
        // group, or layout fails at runtime. The hidden controls are kept in both groups; by
        // default GroupLayout reserves no space for invisible components.
        GroupLayout pnlGeneticLayout = new GroupLayout(pnlGenetic);
        pnlGenetic.setLayout(pnlGeneticLayout);

        // Horizontally: a right-aligned label column, then a column of value controls with the
        // note and octave boxes side by side. Next comes a block with the hidden
        // initial-population, shortest-rhythm and hold widgets, and below it the mix-in checkbox
        // and mix probability beside the mutation spinner.
        pnlGeneticLayout.setHorizontalGroup(pnlGeneticLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(pnlGeneticLayout.createSequentialGroup()
                        .addGap(49, 49, 49)
                        .addGroup(pnlGeneticLayout.createParallelGroup(Alignment.TRAILING)
                                .addComponent(lblIterations).addComponent(lblNrBars).addComponent(lblLowestNote)
                                .addComponent(lblPop).addComponent(lblMutationProp).addComponent(lblPitchRange)
                                .addComponent(lblTourSize))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(pnlGeneticLayout.createParallelGroup(Alignment.LEADING)
                                .addGroup(pnlGeneticLayout.createSequentialGroup()
                                        .addGroup(pnlGeneticLayout.createParallelGroup(Alignment.LEADING)
                                                .addComponent(spNrBars, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(spPop, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(spPitchRange, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addGroup(pnlGeneticLayout.createSequentialGroup()
                                                        .addComponent(cbLowestNote, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                        .addPreferredGap(ComponentPlacement.UNRELATED)
                                                        .addComponent(lblOctave)
                                                        .addPreferredGap(ComponentPlacement.RELATED)
                                                        .addComponent(cbOctave, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                                .addComponent(spTourSize, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(spIterations, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                        .addGap(33, 33, 33)
                                        .addGroup(pnlGeneticLayout.createParallelGroup(Alignment.LEADING)
                                                .addComponent(cbInitPopMotifs)
                                                .addGroup(pnlGeneticLayout.createSequentialGroup()
                                                        .addGroup(pnlGeneticLayout.createParallelGroup(Alignment.TRAILING)
                                                                .addComponent(lblShortestRhythm).addComponent(lblHoldProp))
                                                        .addPreferredGap(ComponentPlacement.RELATED)
                                                        .addGroup(pnlGeneticLayout.createParallelGroup(Alignment.LEADING)
                                                                .addComponent(cbShortestRhythm, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                                .addComponent(spHoldProp, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))))
                                .addGroup(pnlGeneticLayout.createSequentialGroup()
                                        .addComponent(spMutationProp, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addGap(118, 118, 118)
                                        .addGroup(pnlGeneticLayout.createParallelGroup(Alignment.LEADING)
                                                .addGroup(pnlGeneticLayout.createSequentialGroup()
                                                        .addComponent(jLabel2)
                                                        .addPreferredGap(ComponentPlacement.UNRELATED)
                                                        .addComponent(cbMixInMotifs))
                                                .addGroup(pnlGeneticLayout.createSequentialGroup()
                                                        .addComponent(lblMixProp)
                                                        .addPreferredGap(ComponentPlacement.RELATED)
                                                        .addComponent(spMixProp, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))))
                        .addContainerGap(196, Short.MAX_VALUE)));

        // Vertically, each label shares a baseline with its control. The hidden widgets share rows
        // with bars, population and pitch range, and a fixed 71-pixel gap separates that block
        // from the tour size, mutation and iteration rows.
        pnlGeneticLayout.setVerticalGroup(pnlGeneticLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(pnlGeneticLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(pnlGeneticLayout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(lblNrBars).addComponent(spNrBars, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(cbInitPopMotifs))
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addGroup(pnlGeneticLayout.createParallelGroup(Alignment.LEADING)
                                .addGroup(pnlGeneticLayout.createSequentialGroup()
                                        .addGroup(pnlGeneticLayout.createParallelGroup(Alignment.BASELINE)
                                                .addComponent(lblPop).addComponent(spPop, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(ComponentPlacement.UNRELATED)
                                        .addGroup(pnlGeneticLayout.createParallelGroup(Alignment.BASELINE)
                                                .addComponent(lblPitchRange).addComponent(spPitchRange, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(ComponentPlacement.UNRELATED)
                                        .addGroup(pnlGeneticLayout.createParallelGroup(Alignment.BASELINE)
                                                .addComponent(lblLowestNote)
                                                .addComponent(cbLowestNote, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(lblOctave)
                                                .addComponent(cbOctave, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                                .addGroup(pnlGeneticLayout.createSequentialGroup()
                                        .addGroup(pnlGeneticLayout.createParallelGroup(Alignment.BASELINE)
                                                .addComponent(lblShortestRhythm)
                                                .addComponent(cbShortestRhythm, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(ComponentPlacement.UNRELATED)
                                        .addGroup(pnlGeneticLayout.createParallelGroup(Alignment.BASELINE)
                                                .addComponent(lblHoldProp)
                                                .addComponent(spHoldProp, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                        .addGap(71, 71, 71)
                        .addGroup(pnlGeneticLayout.createParallelGroup(Alignment.TRAILING)
                                .addGroup(pnlGeneticLayout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(lblTourSize).addComponent(spTourSize, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel2))
                                .addComponent(cbMixInMotifs))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(pnlGeneticLayout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(lblMutationProp).addComponent(spMutationProp, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(lblMixProp).addComponent(spMixProp, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addGroup(pnlGeneticLayout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(lblIterations).addComponent(spIterations, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(165, Short.MAX_VALUE)));
        // Added second, so the genetic tab has index 1, matching GENETIC.
        composerSelector.addTab("Genetic Algorithm", pnlGenetic);

        getContentPane().add(composerSelector, BorderLayout.CENTER);

        pnlControl.setPreferredSize(new Dimension(633, 100));
        pnlControl.setLayout(new BorderLayout());

        pnlScoreProperties.setPreferredSize(new Dimension(556, 25));
        pnlScoreProperties.setLayout(new BorderLayout());

        pnlTempo.setPreferredSize(new Dimension(100, 25));
        pnlTempo.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 2));

        lblTempo.setText("tempo");
        pnlTempo.add(lblTempo);

        spTempo.setPreferredSize(new Dimension(60, 23));
        // Tempo changes are forwarded to a live composer. The spinner keeps JSpinner's default
        // integer number model, so the (int) casts of its value hold.
        spTempo.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent evt)
            {
                spTempoStateChanged(evt);
            }
        });
        pnlTempo.add(spTempo);

        pnlScoreProperties.add(pnlTempo, BorderLayout.LINE_START);

        pnlInstruments.setPreferredSize(new Dimension(150, 25));
        pnlInstruments.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 2));

        cbInstrumentSubject.setMinimumSize(new Dimension(56, 23));
        cbInstrumentSubject.setPreferredSize(new Dimension(300, 23));
        // Item listeners fire for both the deselect and the select event of one change, so the
        // handler runs twice for each new choice.
        cbInstrumentSubject.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent evt)
            {
                cbInstrumentSubjectItemStateChanged(evt);
            }
        });
        pnlInstruments.add(cbInstrumentSubject);

        lblSubject.setText("phrase");
        pnlInstruments.add(lblSubject);

        cbInstrumentCounter.setMinimumSize(new Dimension(56, 23));
        cbInstrumentCounter.setPreferredSize(new Dimension(300, 23));
        cbInstrumentCounter.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent evt)
            {
                cbInstrumentCounterItemStateChanged(evt);
            }
        });
        pnlInstruments.add(cbInstrumentCounter);

        lblCounter.setText("counter phrase");
        pnlInstruments.add(lblCounter);

        // All three mute checkboxes start selected. A checked box means the part plays, since the
        // mute getters and handlers negate it.
        cbCounterPhrase.setSelected(true);
        cbCounterPhrase.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                cbCounterPhraseActionPerformed(evt);
            }
        });
        pnlInstruments.add(cbCounterPhrase);

        cbInstrumentAnswer.setMinimumSize(new Dimension(56, 23));
        cbInstrumentAnswer.setPreferredSize(new Dimension(300, 23));
        cbInstrumentAnswer.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent evt)
            {
                cbInstrumentAnswerItemStateChanged(evt);
            }
        });
        pnlInstruments.add(cbInstrumentAnswer);

        lblAnswer.setText("answer phrase");
        pnlInstruments.add(lblAnswer);

        cbAnswerPhrase.setSelected(true);
        cbAnswerPhrase.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                cbAnswerPhraseActionPerformed(evt);
            }
        });
        pnlInstruments.add(cbAnswerPhrase);

        cbInstrumentDrum.setMinimumSize(new Dimension(56, 23));
        cbInstrumentDrum.setPreferredSize(new Dimension(300, 23));
        cbInstrumentDrum.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent evt)
            {
                cbInstrumentDrumItemStateChanged(evt);
            }
        });
        pnlInstruments.add(cbInstrumentDrum);

        lblDrum.setText("drum");
        pnlInstruments.add(lblDrum);

        cbDrum.setSelected(true);
        cbDrum.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                cbDrumActionPerformed(evt);
            }
        });
        pnlInstruments.add(cbDrum);

        pnlScoreProperties.add(pnlInstruments, BorderLayout.CENTER);

        pnlControl.add(pnlScoreProperties, BorderLayout.CENTER);

        pnlButton.setPreferredSize(new Dimension(100, 33));
        pnlButton.setLayout(new FlowLayout(FlowLayout.TRAILING));

        btnCompose.setText("Compose");
        btnCompose.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
              // Runs the composer for whichever tab is currently selected.
              btnComposeActionPerformed(evt);
            }
        });
        pnlButton.add(btnCompose);

        pnlControl.add(pnlButton, BorderLayout.LINE_END);

        getContentPane().add(pnlControl, BorderLayout.PAGE_END);

        toolbar.setRollover(true);

        // getResource returns null if the icon is not on the classpath, and ImageIcon then fails.
        // Both icons must therefore be packaged under /icons.
        btnPlay.setIcon(new ImageIcon(getClass().getResource("/icons/play.png")));
        btnPlay.setToolTipText("Play");
        btnPlay.setFocusable(false);
        btnPlay.setHorizontalTextPosition(SwingConstants.CENTER);
        btnPlay.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnPlay.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnPlayActionPerformed(evt);
            }
        });
        toolbar.add(btnPlay);

        btnStop.setIcon(new ImageIcon(getClass().getResource("/icons/stop.png")));
        btnStop.setToolTipText("Stop");
        btnStop.setFocusable(false);
        btnStop.setHorizontalTextPosition(SwingConstants.CENTER);
        btnStop.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnStop.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnStopActionPerformed(evt);
            }
        });
        toolbar.add(btnStop);

        pnlControlButton.setPreferredSize(new Dimension(558, 30));
        pnlControlButton.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 0));

        btnSave.setText("save");
        btnSave.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnSaveActionPerformed(evt);
            }
        });
        pnlControlButton.add(btnSave);

        // Save sits in a panel inside the toolbar, so it is hidden and shown together with play
        // and stop.
        toolbar.add(pnlControlButton);

        getContentPane().add(toolbar, BorderLayout.PAGE_START);
        
        // Sizes the dialog to its components' preferred sizes; the constructor's centring depends
        // on this having run.
        pack();
    }

    /**
     * handles the compose button: depending on the chosenn composer, the 
     * compose algorithms are launched
     */
    private void btnComposeActionPerformed(ActionEvent evt)
    {
        // The tab index picks the composer; with two tabs, only 0 or 1 can come back.
        int selectedComposer = this.composerSelector.getSelectedIndex();
        // Hides the controls for any earlier result. The toolbar stays hidden until
        // composerFinished receives a non-null score.
        this.toolbar.setVisible(false);
        
        switch(selectedComposer)
                {
                    case MARKOV:
                        // Built from the current tempo, depth, note count and the three consider
                        // flags, plus the shared input phrases. Passing this gives the composer
                        // access to the dialog's public methods, including composerFinished.
                        this.mc = new MarkovComposer(this, this.composeInput, 
                                (int)this.spTempo.getValue(),
                                this.slDepth.getValue(), 
                                this.slNoteCount.getValue(),
                                this.cbPitch.isSelected(),
                                this.cbRhythmvalue.isSelected(),
                                this.cbDynamics.isSelected());
                        mc.compose();
                        break;
                        
                    case GENETIC:
                        // Only tempo is passed directly. The genetic parameters are exposed only
                        // through the public getters below, such as getTourSize and
                        // getNumberOfIterations.
                        this.gc = new GeneticComposer(this, this.composeInput, (int)this.spTempo.getValue());
                        gc.compose();
                        break;
        }
    }

    /**
     * GUI input translation
     */
    public boolean mixInMotifs()
    {
        return this.cbMixInMotifs.isSelected();
    }
    
    /**
     * Returns true for as long as the checkbox stays hidden and selected, as the constructor
     * leaves it.
     */
    public boolean areMotifsUsedForPopulation()
    {
        return this.cbInitPopMotifs.isSelected();
    }
    
    /**
     * Looks up the selected name in the instruments map and unboxes the result. A null selection
     * or a name that is not a key gives null, and the unboxing then throws NullPointerException.
     */
    public int getPhraseInstrument()
    {
        return InstrumentStatics.instruments.get(this.cbInstrumentSubject.getSelectedItem());
    }
    
    public int getCounterPhraseInstrument()
    {
        return InstrumentStatics.instruments.get(this.cbInstrumentCounter.getSelectedItem());
    }
    
    public int getAnswerPhraseInstrument()
    {
        return InstrumentStatics.instruments.get(this.cbInstrumentAnswer.getSelectedItem());
    }
    
    /**
     * Uses the drums map, the one the drum box was filled from.
     */
    public int getDrumPhraseInstrument()
    {
        return InstrumentStatics.drums.get(this.cbInstrumentDrum.getSelectedItem());
    }
    
    /**
     * Inverts the checkbox: checked means the phrase plays, so unchecked reports it as muted.
     */
    public boolean getAnswerPhraseMute()
    {
        return !this.cbAnswerPhrase.isSelected();
    }
    
    public boolean getCounterPhraseMute()
    {
        return !this.cbCounterPhrase.isSelected();
    }
    
    public boolean getDrumPhraseMute()
    {
        return !this.cbDrum.isSelected();
    }

    /**
     * handles results from composing, allowing for playing
     * @param evt 
     */
    private void btnPlayActionPerformed(ActionEvent evt)
    {
        // Plays whatever score result holds. Only the toolbar reaches this, and the toolbar is
        // shown only after a non-null result.
        MIDIPlayer.play(result);
    }   

    /**
     * Stops playback and leaves result unchanged, so play can start the same score again.
     */
    private void btnStopActionPerformed(ActionEvent evt)
    {
        MIDIPlayer.stop();
    }

    /**
     * saves a midi file of via the composer generated melody
     * @param evt 
     */
    private void btnSaveActionPerformed(ActionEvent evt)
    {
        // Passes the score's underlying structure to jMusic's Write.midi. result is non-null
        // whenever the save button is visible.
        Write.midi(result.getMusicStructure());
    }

    /**
     * disables toolbar (removes compose results)
     */
    private void composerSelectorStateChanged(ChangeEvent evt)
    {
        // Hides the results and drops both composers, so later tempo, instrument and mute changes
        // are not forwarded until Compose runs again on the new tab. This also runs when the first
        // tab is added in initComponents.
        this.toolbar.setVisible(false);
        this.mc = null;
        this.gc = null;
    }
    
    /**
     * passes instrument changes to the composers
     */
    private void cbInstrumentSubjectItemStateChanged(ItemEvent evt)
    {
        // Updates the composer's instrument, then re-reads its score so play and save use the
        // change. The setter takes no argument; the new choice is available through
        // getPhraseInstrument.
        if(this.gc != null)
        {
            this.gc.setPhraseInstrument();
            this.result = this.gc.getIScore();
        }
        if(this.mc != null)
        {
            this.mc.setPhraseInstrument();
            this.result = this.mc.getIScore();
        }
    }
    
    /**
     * Same pattern for the counter phrase; the choice is exposed through
     * getCounterPhraseInstrument.
     */
    private void cbInstrumentCounterItemStateChanged(ItemEvent evt)
    {
        if(this.gc != null)
        {
            this.gc.setCounterInstrument();
            this.result = this.gc.getIScore();
        }
        if(this.mc != null)
        {
            this.mc.setCounterInstrument();
            this.result = this.mc.getIScore();
        }
    }
    
    /**
     * Same pattern for the answer phrase, read through getAnswerPhraseInstrument.
     */
    private void cbInstrumentAnswerItemStateChanged(ItemEvent evt)
    {
        if(this.gc != null)
        {
            this.gc.setAnswerInstrument();
            this.result = this.gc.getIScore();
        }
        if(this.mc != null)
        {
            this.mc.setAnswerInstrument();
            this.result = this.mc.getIScore();
        }
    }
    
    /**
     * Same pattern for the drum part; its choice comes from the drums map via
     * getDrumPhraseInstrument.
     */
    private void cbInstrumentDrumItemStateChanged(ItemEvent evt)
    {
        if(this.gc != null)
        {
            this.gc.setDrumInstrument();
            this.result = this.gc.getIScore();
        }
        if(this.mc != null)
        {
            this.mc.setDrumInstrument();
            this.result = this.mc.getIScore();
        }
    }

    /**
     * switches the gui for the genetic composer, if motifs are not used as
     * initial population, the parameters: pitchrange, shortestRhythm and 
     * holdPropability are necessary
     */
    private void cbInitPopMotifsActionPerformed(ActionEvent evt)
    {
        // Selected means motifs seed the population, so pitch range, shortest rhythm and hold
        // probability are disabled; unselected enables them. The shortest-rhythm and hold controls
        // are hidden, so only the pitch-range pair changes visibly.
        if(this.cbInitPopMotifs.isSelected())
        {            
            this.lblPitchRange.setEnabled(false);
            this.spPitchRange.setEnabled(false);

            this.lblShortestRhythm.setEnabled(false);
            this.cbShortestRhythm.setEnabled(false);

            this.lblHoldProp.setEnabled(false);
            this.spHoldProp.setEnabled(false);
        }
        else
        {
            this.lblPitchRange.setEnabled(true);
            this.spPitchRange.setEnabled(true);

            this.lblShortestRhythm.setEnabled(true);
            this.cbShortestRhythm.setEnabled(true);

            this.lblHoldProp.setEnabled(true);
            this.spHoldProp.setEnabled(true);
        }
    }

    /**
     * switches the gui for the genetic composer, if motifs are not mixed in,
     * then this parameter has no meaning
     */
    private void cbMixInMotifsActionPerformed(ActionEvent evt)
    {
        // Keeps the mix-probability label and spinner enabled only while motif mixing is ticked.
        if(this.cbMixInMotifs.isSelected())
        {
            this.lblMixProp.setEnabled(true);
            this.spMixProp.setEnabled(true);
        }
        else
        {
            this.lblMixProp.setEnabled(false);
            this.spMixProp.setEnabled(false);
        }
    }

    /**
     * Forwards the integer tempo to the live composer and refreshes result. It also fires during
     * the constructor's setValue(130), when both composers are still null and nothing is
     * forwarded.
     */
    private void spTempoStateChanged(ChangeEvent evt)
    {
        if(this.gc != null)
        {
            this.gc.setTempo((int)this.spTempo.getValue());
            this.result = this.gc.getIScore();
        }
        if(this.mc != null)
        {
            this.mc.setTempo((int)this.spTempo.getValue());
            this.result = this.mc.getIScore();
        }
        
    }
    
    /**
     * The composer receives true, meaning mute, when the box is unchecked, the same inversion
     * getCounterPhraseMute uses.
     */
    private void cbCounterPhraseActionPerformed(ActionEvent evt)
    {
        if(this.gc != null)
        {
            this.gc.muteCounterPhrase(!this.cbCounterPhrase.isSelected());
            this.result = this.gc.getIScore();
        }
        if(this.mc != null)
        {
            this.mc.muteCounterPhrase(!this.cbCounterPhrase.isSelected());
            this.result = this.mc.getIScore();
        }
    }
    
    /**
     * Same inversion for the answer phrase; result is re-read so play and save hear the change.
     */
    private void cbAnswerPhraseActionPerformed(ActionEvent evt)
    {
        if(this.gc != null)
        {
            this.gc.muteAnswerPhrase(!this.cbAnswerPhrase.isSelected());
            this.result = this.gc.getIScore();
        }
        if(this.mc != null)
        {
            this.mc.muteAnswerPhrase(!this.cbAnswerPhrase.isSelected());
            this.result = this.mc.getIScore();
        }
    }
    
    /**
     * Same inversion for the drum part, followed by the same refresh of result.
     */
    private void cbDrumActionPerformed(ActionEvent evt)
    {
        if(this.gc != null)
        {
            this.gc.muteDrumPhrase(!this.cbDrum.isSelected());
            this.result = this.gc.getIScore();
        }
        if(this.mc != null)
        {
            this.mc.muteDrumPhrase(!this.cbDrum.isSelected());
            this.result = this.mc.getIScore();
        }
    }

    /**
     * defines parameters and methods used by the genetic composer
     */
    public double getMotifMixPropability() {
        // Each cast must match its spinner model's number type: spMixProp, spHoldProp and
        // spMutationProp hold Doubles and the rest hold Integers. Casting a Double model's value
        // with (int) would throw ClassCastException.
        return (double) this.spMixProp.getValue();
    }
    
    public int getNumberOfIterations() {
        return (int) this.spIterations.getValue();
    }
    
    public int getNumberOfBars() {
        return (int) this.spNrBars.getValue();
    }

    public int getInitialPopulationSize() {
        return (int) this.spPop.getValue();
    }

    public int getInitialPitchRange() {
        return (int) this.spPitchRange.getValue();
    }

    /**
     * Combines note and octave: the table rises from 24 in steps of 2, 2, 1, 2, 2, 2, and each
     * octave above 1 adds 12. The default C with octave 4 gives 24 + 3*12 = 60; C with octave 2
     * gives 36, and H with octave 6 gives 35 + 5*12 = 95, so results range from 36 to 95.
     */
    public int getLowestNote() {
        int pitches[] = {24, 26, 28, 29, 31, 33, 35};
        int pitch = pitches[this.cbLowestNote.getSelectedIndex()];
        int octave = Integer.parseInt((String) this.cbOctave.getSelectedItem());
        return pitch + (octave - 1) * 12;
    }

    /**
     * For example "0.25" gives 0.25. The combo is hidden, so it keeps its default "0.5".
     */
    public double getShortestRhythmValue() {
        return Double.parseDouble((String) this.cbShortestRhythm.getSelectedItem());
    }

    /**
     * Reads the hidden hold spinner, which therefore keeps its 0.8 default.
     */
    public double getInitialHoldPorpability() {
        return (double)this.spHoldProp.getValue();
    }

    public int getTourSize() {
        return (int) this.spTourSize.getValue();
    }

    public double getMutationPropability() {
        return (double) this.spMutationProp.getValue();
    }

    /**
     * is given a composedResult, enables the toolbar and stores the result to
     * play it with the toolbar. if result is null, an error is shown
     */
    public void composerFinished(IScore result)
    {
        // A null score leaves the toolbar hidden and the previous result untouched, and shows an
        // error box instead.
        if (result != null)
        {
            // This is the only place that shows the toolbar, which makes play, stop and save
            // reachable.
            this.toolbar.setVisible(true);
            this.result = result;
        }
        else
            JOptionPane.showMessageDialog(this, "All chromosomes died", "Error", JOptionPane.ERROR_MESSAGE);
    }
    
    public static void main (String args[])
    {
        try
        {
            // Selects the Nimbus look and feel if it is installed; otherwise the default stays.
            // Each failure is logged and startup continues.
            for(UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels())
            {
                if("Nimbus".equals(info.getName()))
                {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        }
        catch(ClassNotFoundException ex)
        {
            Logger.getLogger(ComposingDialog.class.getName()).log(Level.SEVERE, null, ex);
        }
        catch(InstantiationException ex)
        {
            Logger.getLogger(ComposingDialog.class.getName()).log(Level.SEVERE, null, ex);
        }
        catch(IllegalAccessException ex)
        {
            Logger.getLogger(ComposingDialog.class.getName()).log(Level.SEVERE, null, ex);
        }
        catch(UnsupportedLookAndFeelException ex)
        {
            Logger.getLogger(ComposingDialog.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        java.awt.EventQueue.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                // Standalone entry point: a new MainGui serves as parent, and a null motif map
                // makes the dialog load every motif id from the database.
                ComposingDialog dialog = new ComposingDialog(new MainGui(), true, null);
                dialog.addWindowListener(new java.awt.event.WindowAdapter()
                {
                    @Override
                    public void windowClosing(java.awt.event.WindowEvent e)
                    {
                        // Ends the JVM when the dialog is closed; DISPOSE_ON_CLOSE alone would
                        // only release the dialog.
                        System.exit(0);
                    }
                });
                // Because modal is true, setVisible blocks inside this Runnable until the dialog
                // closes.
                dialog.setVisible(true);
            }
        });
    }
    

    
    private JButton btnCompose;
    private JButton btnPlay;
    private JButton btnSave;
    private JButton btnStop;
    private JCheckBox cbAnswerPhrase;
    private JCheckBox cbCounterPhrase;
    private JCheckBox cbDrum;
    private JCheckBox cbDynamics;
    private JCheckBox cbInitPopMotifs;
    private JComboBox cbInstrumentAnswer;
    private JComboBox cbInstrumentCounter;
    private JComboBox cbInstrumentDrum;
    private JComboBox cbInstrumentSubject;
    private JComboBox cbLowestNote;
    private JCheckBox cbMixInMotifs;
    private JComboBox cbOctave;
    private JCheckBox cbPitch;
    private JCheckBox cbRhythmvalue;
    private JComboBox cbShortestRhythm;
    private JTabbedPane composerSelector;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JLabel lblAnswer;
    private JLabel lblCounter;
    private JLabel lblDepth;
    /**
     * Shows slDepth's current value as text; stateChanged keeps it in sync.
     */
    private JLabel lblDepthValue;
    private JLabel lblDrum;
    private JLabel lblHoldProp;
    private JLabel lblIterations;
    private JLabel lblLowestNote;
    private JLabel lblMixProp;
    private JLabel lblMutationProp;
    private JLabel lblNoteCount;
    /**
     * Shows slNoteCount's current value as text; stateChanged keeps it in sync.
     */
    private JLabel lblNoteCountValue;
    private JLabel lblNrBars;
    private JLabel lblOctave;
    private JLabel lblPitchRange;
    private JLabel lblPop;
    private JLabel lblShortestRhythm;
    private JLabel lblSubject;
    private JLabel lblTempo;
    private JLabel lblTourSize;
    private JPanel pnlButton;
    private JPanel pnlControl;
    private JPanel pnlControlButton;
    private JPanel pnlDepth;
    private JPanel pnlGenetic;
    private JPanel pnlInstruments;
    private JPanel pnlMarkov;
    private JPanel pnlNoteCount;
    private JPanel pnlParamBoxes;
    private JPanel pnlParamTitle;
    private JPanel pnlParams;
    private JPanel pnlScoreProperties;
    private JPanel pnlTempo;
    private JSlider slDepth;
    private JSlider slNoteCount;
    private JSpinner spHoldProp;
    private JSpinner spIterations;
    private JSpinner spMixProp;
    private JSpinner spMutationProp;
    private JSpinner spNrBars;
    private JSpinner spPitchRange;
    private JSpinner spPop;
    private JSpinner spTempo;
    private JSpinner spTourSize;
    private JToolBar toolbar;

    /**
     * Receives events only from the two sliders it was registered on in the constructor. The tab
     * pane and tempo spinner use their own anonymous listeners, so their events never arrive here.
     */
    @Override
    public void stateChanged(ChangeEvent e)
    {
        // update displayed sliderval (markov)
        if(e.getSource() == this.slDepth)
            this.lblDepthValue.setText(slDepth.getValue()+"");
        
        if(e.getSource() == this.slNoteCount)
            this.lblNoteCountValue.setText(slNoteCount.getValue()+"");
    }
    
}
