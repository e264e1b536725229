/*
 * Lets the user file one or more detected motifs into a database category, picked from a list of
 * existing ones or typed in as a new one. The constructor opens a DatabaseInterface connection and
 * fills the list with the user's category names. The new-category checkbox switches input between
 * the list and the text field. Add turns the chosen name into an id and inserts each motif named
 * by idList, looked up in detectedMotifs under activeMotifType. Add, Cancel and the window's close
 * button each close the connection.
 */
package gui;

import data.IMotif;
import data.MotifType;

import database.DatabaseInterface;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

/**
 * This class provides the dialog to add motifs to the database.
 * 
 */
public class MotifAddDialog extends JDialog {

    /**
     * Opened in the constructor and closed by whichever of Add, Cancel or window closing ends the
     * dialog; nothing reopens it afterwards.
     */
    private DatabaseInterface databaseInterface;
    /**
     * Category names mapped to their ids for the user; only the keys are used here, to fill the
     * list.
     */
    private HashMap<String, Integer> categories;
    /**
     * Each row names one motif to insert. A single entry {i} is the index of a motif in the active
     * type's list, and a pair {j, i} is equivalent motif j of motif i; Add skips rows of any other
     * length.
     */
    private int[][] idList;
    private HashMap<MotifType, ArrayList<IMotif>> detectedMotifs;
    private String username;
    private MotifType activeMotifType;
    /**
     * List selection saved while the new-category checkbox is ticked, so it can be restored when
     * the box is unticked.
     */
    private int selectedListIndex = 0;
    /**
     * The owning frame cast to MainGui, so the constructor throws ClassCastException for any other
     * Frame.
     */
    private MainGui parent;

    /**
     * Constructor.
     * @param parent The parent frame.
     * @param modal Should the dialog be shown modaly.
     * @param idList The list of id of motifs that should be inserted to the 
     * database.
     * @param activeMotifType The active motif type.
     * @param username The logedin username.
     * @param detectedMotifs The detected motifs.
     */
    public MotifAddDialog(java.awt.Frame parent, boolean modal, int[][] idList, 
            MotifType activeMotifType, String username, 
            HashMap<MotifType, ArrayList<IMotif>> detectedMotifs) {
        super(parent, modal);
        // Must run first, since the list model and checkbox used below are created here.
        initComponents();
        this.parent = (MainGui)parent;
        
        this.idList = idList;
        this.activeMotifType = activeMotifType;
        this.username = username;
        this.detectedMotifs = detectedMotifs;
        
        databaseInterface = new DatabaseInterface(MainGui.DB_USER, MainGui.DB_PASSWORD, MainGui.DB_URL);
        
        // HashMap iteration order is unspecified, so the list order need not be alphabetical or
        // match the database order.
        categories = databaseInterface.getCategories(this.username);
        
        DefaultListModel listModel = (DefaultListModel)listCategories.getModel();
        for (String name : categories.keySet()) {
            listModel.addElement(name);
        }
        
        // Preselects the first category so Add works without a click; JList ignores the index when
        // the list is empty, which leaves nothing selected.
        listCategories.setSelectedIndex(0);
        
        // Sub-motifs apply only to single-entry rows, and only the first row is checked here:
        // {{1,5}} disables the box while {{3},{1,5}} keeps it enabled. idList needs at least one
        // row, or this throws ArrayIndexOutOfBoundsException.
        if (idList[0].length != 1)
            cbEquiMotifs.setEnabled(false);
    }

    /**
     * Creates and wires the widgets. The list starts with an empty DefaultListModel that the
     * constructor casts and fills, and the text field starts read-only until the new-category box
     * is ticked.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        spCategories = new javax.swing.JScrollPane();
        listCategories = new javax.swing.JList();
        lblCategories = new javax.swing.JLabel();
        cbNewCategory = new javax.swing.JCheckBox();
        tfNewCategory = new javax.swing.JTextField();
        cbEquiMotifs = new javax.swing.JCheckBox();
        btnCancel = new javax.swing.JButton();
        btnAdd = new javax.swing.JButton();

        // The close button first runs formWindowClosing, which closes the connection, and then
        // disposes the dialog.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("add motifs");
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        listCategories.setModel(new javax.swing.DefaultListModel());
        spCategories.setViewportView(listCategories);

        lblCategories.setText("categories:");

        cbNewCategory.setText("new category:");
        cbNewCategory.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbNewCategoryActionPerformed(evt);
            }
        });

        tfNewCategory.setEditable(false);

        cbEquiMotifs.setText("add sub-motifs");

        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });

        btnAdd.setText("Add");
        btnAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAddActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The two checkboxes share a left column as wide as the wider one, with the list (fixed
        // width 286) and the text field to their right; the buttons and the label each get their
        // own run from a 10-pixel inset.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(cbEquiMotifs, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(cbNewCategory, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(spCategories, GroupLayout.PREFERRED_SIZE, 286, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tfNewCategory))
                .addContainerGap())
            .addGroup(layout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addComponent(btnAdd)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnCancel)
                .addContainerGap(270, Short.MAX_VALUE))
            .addGroup(layout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addComponent(lblCategories, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(297, 297, 297))
        );
        // Top to bottom: the label beside the list (fixed height 104), the new-category row, the
        // sub-motif checkbox, then the buttons 18 pixels lower.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lblCategories)
                    .addComponent(spCategories, GroupLayout.PREFERRED_SIZE, 104, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cbNewCategory)
                    .addComponent(tfNewCategory, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(cbEquiMotifs)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btnCancel)
                    .addComponent(btnAdd))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Ticking disables the list, unlocks the text field, and saves then clears the list selection.
     * Unticking restores the saved selection and empties the text field, so Add only ever reads
     * one of the two inputs.
     */
    private void cbNewCategoryActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbNewCategoryActionPerformed
        if (cbNewCategory.isSelected()) {
            lblCategories.setEnabled(false);
            
            listCategories.setEnabled(false);
            
            tfNewCategory.setEditable(true);
            
            // Saved before clearSelection, because afterwards getSelectedIndex would return -1.
            selectedListIndex = listCategories.getSelectedIndex();
            listCategories.clearSelection();
        }
        else {
            lblCategories.setEnabled(true);
            
            listCategories.setEnabled(true);
            
            tfNewCategory.setEditable(false);
            
            listCategories.setSelectedIndex(selectedListIndex);
            tfNewCategory.setText("");
        }
    }//GEN-LAST:event_cbNewCategoryActionPerformed

    /**
     * Works out the category, creating it first when a new name was typed, then inserts every
     * motif in idList under its id and closes. An empty name or a missing selection shows an error
     * and returns, leaving the dialog and its connection open.
     */
    private void btnAddActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnAddActionPerformed
        String categoryName;
        
        // figure out the category
        if (cbNewCategory.isSelected()) {
            categoryName = tfNewCategory.getText();
            if (categoryName.isEmpty()) {
                JOptionPane.showMessageDialog(this, "You have to enter a category name", 
                        "Error",JOptionPane.ERROR_MESSAGE);
                return;
            }
            
            // The new category is created for MainGui's logged-in user, then looked up by name
            // below in the same way as an existing one.
            databaseInterface.insertCategory(categoryName, parent.getLoggedInUsername());
        }
        else {
            categoryName = (String)listCategories.getSelectedValue();
            if (categoryName == null) {
                JOptionPane.showMessageDialog(this, "You have to select a category",
                    "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        
        // figure out category id
        int categoryId = databaseInterface.getCategoryIdForName(categoryName);
        
        // add motifs with categories
        for (int[] ids : idList) {
            // Row {i} inserts motif i of the active type, and with the sub-motif box ticked also
            // each of its equivalent motifs. For example, {3} with the box ticked inserts motif 3
            // and then every entry of its getEquiMotifs().
            if (ids.length == 1) {
                databaseInterface.insertMotif(detectedMotifs.get(activeMotifType).get(ids[0]), username, categoryId);
                if (cbEquiMotifs.isSelected())
                    for (IMotif equiMotif : detectedMotifs.get(activeMotifType).get(ids[0]).getEquiMotifs())
                        databaseInterface.insertMotif(equiMotif, username, categoryId);
            }
            // Row {j, i} inserts only equivalent motif j of motif i and never motif i itself, so
            // {1, 5} adds exactly one motif.
            if (ids.length == 2) {
                databaseInterface.insertMotif(detectedMotifs.get(activeMotifType).get(ids[1]).getEquiMotif(ids[0]), 
                        username, categoryId);
            }
        }
        
        // close the dialog
        JOptionPane.showMessageDialog(this, "Motif successfully added",
                    "Add", JOptionPane.INFORMATION_MESSAGE);
        // Closed here because dispose() does not send windowClosing, so formWindowClosing will not
        // run for this path.
        databaseInterface.closeConnection();
        dispose();
    }//GEN-LAST:event_btnAddActionPerformed

    /**
     * Runs only for the window's close button; Add and Cancel close the connection themselves.
     */
    private void formWindowClosing(WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
        databaseInterface.closeConnection();
    }//GEN-LAST:event_formWindowClosing

    /**
     * Nothing is inserted; the connection is closed before disposing, for the same reason as in
     * Add.
     */
    private void btnCancelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelActionPerformed
        databaseInterface.closeConnection();
        dispose();
    }//GEN-LAST:event_btnCancelActionPerformed

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        //<editor-fold defaultstate="collapsed" desc=" Look and feel setting code (optional) ">
        /* If Nimbus is not available, stay with the default look and feel. */
        try {
            // Uses Nimbus if it is installed; otherwise the default look and feel stays in place
            // and any failure is only logged.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(MotifAddDialog.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(MotifAddDialog.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(MotifAddDialog.class.getName()).log(Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            Logger.getLogger(MotifAddDialog.class.getName()).log(Level.SEVERE, null, ex);
        }
        //</editor-fold>

        /* Create and display the dialog */
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                // Standalone start with a fresh MainGui, one empty row, no motif type and no
                // detected motifs. The empty row disables the sub-motif box, and Add skips it, so
                // detectedMotifs is never read.
                MotifAddDialog dialog = new MotifAddDialog(new MainGui(), true, new int[][]{{}}, null, "", null);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {

                    @Override
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        // Exits the JVM when the standalone dialog is closed; the dialog's own
                        // closing handler still closes the connection.
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnAdd;
    private javax.swing.JButton btnCancel;
    private javax.swing.JCheckBox cbEquiMotifs;
    private javax.swing.JCheckBox cbNewCategory;
    private javax.swing.JLabel lblCategories;
    /**
     * Holds the String category names added by the constructor; Add reads its selected value as
     * the category name.
     */
    private javax.swing.JList listCategories;
    private javax.swing.JScrollPane spCategories;
    private javax.swing.JTextField tfNewCategory;
    // End of variables declaration//GEN-END:variables
}
