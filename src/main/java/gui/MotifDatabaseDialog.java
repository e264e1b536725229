/*
 * Shows the motif database as a checkable tree of categories and their motifs, and lists the notes
 * of a clicked motif in a table. It can play that motif over MIDI and records which motifs are
 * ticked for composing. The tree is rebuilt from the database whenever the window is activated or
 * the filter changes: "mine" uses the logged-in user's name and "all" passes an empty name. Ticks
 * reported through CheckTreeManager are kept by motif id in selectedMotifs and applied again on
 * each rebuild. When the window is closed, the connection is closed and the map is handed back to
 * MainGui.
 */
package gui;

import data.INote;
import data.IPart;
import data.IPhrase;
import data.IScore;

import database.DatabaseInterface;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JCheckBox;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import midi.MIDIPlayer;

/**
 * This class provides the functionality to browse the motif database, filter
 * motifs, play individual motifs, and select multiple motifs for composition.
 * 
 */
public class MotifDatabaseDialog extends javax.swing.JDialog implements 
        CheckChangeListener {

    /**
     * Opened in the constructor and closed only when the window is closed.
     */
    private DatabaseInterface databaseInterface;
    /**
     * Notes of the motif last clicked in the tree; null after a click on the root or a category,
     * which makes Play do nothing.
     */
    private ArrayList<INote> notes = null;
    /**
     * Id of the motif whose notes are in notes; it stays -1 until a motif node is clicked and
     * keeps its old value after a click on any other node.
     */
    private int selectedId = -1;
    private MainGui parent;
    /**
     * Maps motif id to ticked state. The constructor replaces this map with either a new one or
     * the caller's map itself, so tick changes go straight into the caller's map.
     */
    private HashMap<Integer, Boolean> selectedMotifs = new HashMap<Integer, Boolean>();
    /**
     * Adds check boxes to jtMotifs and reports changes to this dialog as its CheckChangeListener;
     * its selection model holds the ticked paths.
     */
    private CheckTreeManager checkTreeManager;
    
    /**
     * Constructor.
     * @param parent The parent frame.
     * @param modal Should the dialog be set modal.
     * @param composeMotifs The hash map that holds the selected motifs for compose.
     */
    public MotifDatabaseDialog(java.awt.Frame parent, boolean modal, HashMap composeMotifs) {
        super(parent, modal);
        initComponents();
        this.parent = (MainGui)parent;
        
        // Needs jtMotifs, so it must come after initComponents.
        checkTreeManager = new CheckTreeManager(jtMotifs, this);
        
        if (composeMotifs == null)
            selectedMotifs = new HashMap<Integer, Boolean>();
        else
            selectedMotifs = composeMotifs;
        
        // Centres the dialog on the parent. For example, a parent at (100, 50) sized 800x600 and a
        // dialog sized 400x300 give x = 400 - 200 + 100 = 300 and y = 300 - 150 + 50 = 200.
        Rectangle r = this.parent.getBounds();
        setBounds((int)(r.getWidth()/2 - this.getBounds().getWidth()/2) +
                    (int)r.getX(),
                  (int)(r.getHeight()/2 - this.getBounds().getHeight()/2) +
                    (int)r.getY(),
                  (int)this.getBounds().getWidth(),
                  (int)this.getBounds().getHeight());
        
        // The tree is not filled here; the first windowActivated event fills it.
        databaseInterface = new DatabaseInterface(MainGui.DB_USER, MainGui.DB_PASSWORD, MainGui.DB_URL);
    }

    /**
     * Builds a toolbar with play, stop and the filter box, and a split pane with the motif tree on
     * the left and the note table on the right. The root node "motifs" stays in place across
     * rebuilds; only its children are replaced.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        toolbar = new javax.swing.JToolBar();
        btnPlay = new javax.swing.JButton();
        btnStop = new javax.swing.JButton();
        pnltoolbar = new javax.swing.JPanel();
        lblFilter = new javax.swing.JLabel();
        cbFilter = new javax.swing.JComboBox();
        splitPane = new javax.swing.JSplitPane();
        pMotifs = new javax.swing.JPanel();
        spMotifs = new javax.swing.JScrollPane();
        jtMotifs = new javax.swing.JTree();
        pMotifData = new javax.swing.JPanel();
        spMotifData = new javax.swing.JScrollPane();
        taMotifData = new javax.swing.JTable();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Motif database");
        // windowActivated fires every time the dialog regains focus, so each return to the dialog
        // reloads the tree and reapplies the ticks.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
            public void windowActivated(java.awt.event.WindowEvent evt) {
                formWindowActivated(evt);
            }
        });

        toolbar.setRollover(true);

        // The icons must be on the classpath, since a missing resource gives a null URL here.
        btnPlay.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/play.png")));
        btnPlay.setToolTipText("Play");
        btnPlay.setFocusable(false);
        btnPlay.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnPlay.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btnPlay.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnPlayActionPerformed(evt);
            }
        });
        toolbar.add(btnPlay);

        btnStop.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/stop.png")));
        btnStop.setToolTipText("Stop");
        btnStop.setFocusable(false);
        btnStop.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnStop.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btnStop.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnStopActionPerformed(evt);
            }
        });
        toolbar.add(btnStop);

        pnltoolbar.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT, 5, 0));

        lblFilter.setText("filter: ");
        pnltoolbar.add(lblFilter);

        // These strings are compared literally in cbFilterItemStateChanged and
        // formWindowActivated, so renaming them changes which user is filtered on.
        cbFilter.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "mine", "all" }));
        cbFilter.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                cbFilterItemStateChanged(evt);
            }
        });
        pnltoolbar.add(cbFilter);

        toolbar.add(pnltoolbar);

        getContentPane().add(toolbar, java.awt.BorderLayout.PAGE_START);

        splitPane.setDividerSize(2);

        pMotifs.setLayout(new java.awt.BorderLayout());

        spMotifs.setPreferredSize(new java.awt.Dimension(200, 322));

        javax.swing.tree.DefaultMutableTreeNode treeNode1 = new javax.swing.tree.DefaultMutableTreeNode("motifs");
        jtMotifs.setModel(new javax.swing.tree.DefaultTreeModel(treeNode1));
        jtMotifs.addTreeSelectionListener(new javax.swing.event.TreeSelectionListener() {
            public void valueChanged(javax.swing.event.TreeSelectionEvent evt) {
                jtMotifsValueChanged(evt);
            }
        });
        spMotifs.setViewportView(jtMotifs);

        pMotifs.add(spMotifs, java.awt.BorderLayout.CENTER);

        splitPane.setLeftComponent(pMotifs);

        pMotifData.setLayout(new java.awt.BorderLayout());

        taMotifData.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "note", "pitch", "rhythm value"
            }
        ) {
            // Column types match the values jtMotifsValueChanged inserts: the note name, its
            // integer pitch and its double rhythm value; all columns are read-only.
            Class[] types = new Class [] {
                java.lang.String.class, java.lang.Integer.class, java.lang.Double.class
            };
            boolean[] canEdit = new boolean [] {
                false, false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        taMotifData.getTableHeader().setReorderingAllowed(false);
        spMotifData.setViewportView(taMotifData);

        pMotifData.add(spMotifData, java.awt.BorderLayout.CENTER);

        splitPane.setRightComponent(pMotifData);

        getContentPane().add(splitPane, java.awt.BorderLayout.CENTER);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Records the change of a single box, keyed by the box text parsed as an int, so that text
     * must be a bare number or parseInt throws. Unticking stores false rather than removing the
     * key.
     */
    public void checkStateChanged(JCheckBox editor, int state) {
        if (state == ItemEvent.SELECTED)
            selectedMotifs.put(Integer.parseInt(editor.getText()), true);
        else
            selectedMotifs.put(Integer.parseInt(editor.getText()), false);
    }
    
    /**
     * Rebuilds the tree, not the table. It adds one node "name [creator]" per category with one
     * child "id [creator]" per motif, then ticks every motif whose id is a key in selectedMotifs;
     * for example, a key 12 ticks the node "12 [...]" under whichever category holds motif 12.
     */
    private void fillTableWithMotifs(String username) {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)jtMotifs.getModel().getRoot();
        root.removeAllChildren();
        // Refreshes the view after the old children are removed, before the database queries run.
        jtMotifs.updateUI();
        
        HashMap<String, Integer> categories = databaseInterface.getCategories(username);
        ArrayList<javax.swing.tree.TreePath> treePaths = new ArrayList<javax.swing.tree.TreePath>();
        
        for (String name : categories.keySet()) {
            // The creator is queried once per category and once per motif, so a rebuild issues a
            // query for every motif shown.
            String categoryUsername = databaseInterface.getCreatorOfCategory(categories.get(name));
            DefaultMutableTreeNode categoryNode = new DefaultMutableTreeNode(name + 
                    " [" + categoryUsername + "]");
            root.add(categoryNode);
            
            // Paths start at the live root and category nodes, so they match the nodes now in the
            // model and the selection model can tick them.
            javax.swing.tree.TreePath parentTreePath = new javax.swing.tree.TreePath(root);
            parentTreePath = parentTreePath.pathByAddingChild(categoryNode);
            
            ArrayList<Integer> motifIds = databaseInterface.getMotifsIdsOfCategoryId(categories.get(name));
            for (int id : motifIds) {
                String motifUsername = databaseInterface.getCreatorOfMotif(id);
                
                DefaultMutableTreeNode motifNode = new DefaultMutableTreeNode(id + " [" + 
                        motifUsername + "]");
                categoryNode.add(motifNode);
                
                // Any id present as a key counts, whatever its stored value.
                if (selectedMotifs.containsKey(id)) {
                    javax.swing.tree.TreePath childTreePath = parentTreePath.pathByAddingChild(motifNode);
                    treePaths.add(childTreePath);
                }
                
            }
        }
        
        javax.swing.tree.TreePath[] treePathsA = new javax.swing.tree.TreePath[treePaths.size()];
        for (int i = 0; i < treePaths.size(); i++)
            treePathsA[i] = treePaths.get(i);
        // setSelectionPaths replaces the whole ticked set, so ticks on nodes from the previous
        // tree are dropped.
        checkTreeManager.getSelectionModel().setSelectionPaths(treePathsA);
        
        jtMotifs.updateUI();
    }
    
    private void btnPlayActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnPlayActionPerformed
        // Builds the score for selectedId from the notes already loaded, without asking the
        // database for the notes again.
        if (notes != null)
            MIDIPlayer.play(buildUpIScoreFromDatabase(selectedId));
    }//GEN-LAST:event_btnPlayActionPerformed

    private void btnStopActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnStopActionPerformed
        MIDIPlayer.stop();
    }//GEN-LAST:event_btnStopActionPerformed

    /**
     * Runs only for the window's close button. The ticked map goes back to MainGui after the
     * connection is closed.
     */
    private void formWindowClosing(WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
        databaseInterface.closeConnection();
        
        parent.setComposeMotifs(selectedMotifs);
    }//GEN-LAST:event_formWindowClosing

    /**
     * The listener receives both the deselect event for the old item and the select event for the
     * new one, so the tree is filled twice; the select event comes last, so the tree ends up
     * showing the new choice.
     */
    private void cbFilterItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_cbFilterItemStateChanged
        String filter = (String)evt.getItem();
        
        if (filter.equals("mine"))
            fillTableWithMotifs(parent.getLoggedInUsername());
        else
            fillTableWithMotifs("");
    }//GEN-LAST:event_cbFilterItemStateChanged

    /**
     * Clears the table, then loads and lists the motif's notes if the clicked node's label starts
     * with a number. Root and category labels fail to parse, which leaves the table empty, notes
     * null and selectedId unchanged.
     */
    private void jtMotifsValueChanged(TreeSelectionEvent evt) {    
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)evt.getPath().getLastPathComponent();
        DefaultTableModel tableModel = (DefaultTableModel)taMotifData.getModel();
        
        int rowCount = tableModel.getRowCount();

        // The row count is read once beforehand because it shrinks as rows go; removing row 0 that
        // many times empties the table.
        for (int i = 0; i < rowCount; i++)
            tableModel.removeRow(0);
        
        notes = null;
        try {
            // The id is the text before the first space, so "17 [owner]" gives 17.
            selectedId = Integer.parseInt(((String)node.getUserObject()).split(" ")[0]);
            notes = databaseInterface.getMotifDetails(selectedId);
        }
        catch (NumberFormatException e) {
            return;
        }
        
        for (INote n : notes)
            tableModel.insertRow(tableModel.getRowCount(), new Object[]{ n.getName(), n.getPitch(), 
                n.getRhythmValue() });
    }

    private void formWindowActivated(WindowEvent evt) {//GEN-FIRST:event_formWindowActivated
        // Handles the first fill, and every later refocus, with the same filter rule as the combo
        // box.
        fillTableWithMotifs(cbFilter.getSelectedItem().equals("mine") ? parent.getLoggedInUsername() : "");
    }//GEN-LAST:event_formWindowActivated

    /**
     * Reconstructs a score from one motif in the database.
     * @param id The id of the motif to reconstruct.
     * @return The reconstructed score.
     */
    private IScore buildUpIScoreFromDatabase(int id) {
        // Builds a score from the stored tempo, PPQN and default instrument, with one part holding
        // one phrase of the notes last loaded by jtMotifsValueChanged. The id supplies only these
        // settings, so notes must belong to the same motif, as they do when both come from the
        // same click.
        IScore iScore = new IScore("", databaseInterface.getMotifTempo(id));
        iScore.setPPQN(databaseInterface.getMotifPPQN(id));

        IPart iPart = new IPart("", databaseInterface.getMotifDefaultInstrument(id), 0);

        IPhrase iPhrase = new IPhrase("", 0.0);
        for (INote note : notes)
            iPhrase.addINote(note);

        iScore.addIPart(iPart);
        iPart.addIPhrase(iPhrase);
        
        return iScore;
    }
    
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        //<editor-fold defaultstate="collapsed" desc=" Look and feel setting code (optional) ">
        /* If Nimbus is not available, stay with the default look and feel. */
        try {
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(MotifDatabaseDialog.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(MotifDatabaseDialog.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(MotifDatabaseDialog.class.getName()).log(Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            Logger.getLogger(MotifDatabaseDialog.class.getName()).log(Level.SEVERE, null, ex);
        }
        //</editor-fold>

        /* Create and display the dialog */
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                // Standalone start with a fresh MainGui parent and no compose map, so the
                // constructor creates an empty one.
                MotifDatabaseDialog dialog = new MotifDatabaseDialog(new MainGui(), true, 
                        null);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {

                    @Override
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }

    /**
     * Replaces the whole ticked set with the paths CheckTreeManager reports. The map is cleared,
     * then each path three levels deep (root, category, motif) stores its id with true; for
     * example, [motifs, cat, "5 [owner]"] stores 5. Motifs that are not ticked are removed from
     * the map rather than stored as false.
     */
    @Override
    public void checkChanged(ArrayList<javax.swing.tree.TreePath> paths) {
        selectedMotifs.clear();
        for (javax.swing.tree.TreePath path : paths) {
            // only motif nodes (root -> category -> motif) carry an id
            if (path.getParentPath() == null || path.getParentPath().getParentPath() == null)
                continue;
            
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
            
            // Motif labels are built as "id [creator]", so the first space-separated part is the
            // id.
            int id = Integer.parseInt(((String)node.getUserObject()).split(" ")[0]);
            selectedMotifs.put(id, true);
        }
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnPlay;
    private javax.swing.JButton btnStop;
    private javax.swing.JComboBox cbFilter;
    private javax.swing.JTree jtMotifs;
    private javax.swing.JLabel lblFilter;
    private javax.swing.JPanel pMotifData;
    private javax.swing.JPanel pMotifs;
    private javax.swing.JPanel pnltoolbar;
    private javax.swing.JScrollPane spMotifData;
    private javax.swing.JScrollPane spMotifs;
    private javax.swing.JSplitPane splitPane;
    private javax.swing.JTable taMotifData;
    private javax.swing.JToolBar toolbar;
    // End of variables declaration//GEN-END:variables

}
