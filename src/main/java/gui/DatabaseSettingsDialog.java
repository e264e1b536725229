/*
 * Lets the logged-in user set a new password. The two typed entries must be non-empty and equal;
 * only then is a connection opened with the application's fixed database account from MainGui to
 * store the password for the user name the main window reports. The connection is closed right
 * after the update, before the confirmation is shown and the dialog disposed. Invalid input keeps
 * the dialog open, and cancel or closing the window changes nothing.
 */
package gui;

import database.DatabaseInterface;

import java.awt.event.ActionEvent;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

/**
 * This class provides the dialog to change the password of the logged in
 * user.
 *
 */
public class DatabaseSettingsDialog extends JDialog {

    /**
     * The owner, asked for the logged-in user name when the password is changed.
     */
    private MainGui parent;

    /**
     * Constructor.
     * @param parent The parent frame.
     * @param modal Should the dialog be shown modaly.
     */
    public DatabaseSettingsDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // The frame must be a MainGui, or the cast fails with a ClassCastException during
        // construction.
        this.parent = (MainGui) parent;
        // Pressing Enter in either password field runs the change.
        getRootPane().setDefaultButton(btnChange);

        // Set the dialog in the middle of the main GUI.
        setLocationRelativeTo(parent);
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        lblNewPassword = new javax.swing.JLabel();
        pfNewPassword = new javax.swing.JPasswordField();
        lblRepeatPassword = new javax.swing.JLabel();
        pfRepeatPassword = new javax.swing.JPasswordField();
        btnChange = new javax.swing.JButton();
        btnCancel = new javax.swing.JButton();

        // Closing the window disposes it with the password untouched, like cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("change password");
        setResizable(false);

        lblNewPassword.setText("new password:");

        lblRepeatPassword.setText("repeat password:");

        btnChange.setText("change");
        btnChange.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnChangeActionPerformed(evt);
            }
        });

        btnCancel.setText("cancel");
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lblNewPassword)
                    .addComponent(lblRepeatPassword)
                    .addComponent(btnChange))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(pfNewPassword, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                    .addComponent(pfRepeatPassword)
                    .addComponent(btnCancel))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblNewPassword)
                    .addComponent(pfNewPassword, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblRepeatPassword)
                    .addComponent(pfRepeatPassword, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btnChange)
                    .addComponent(btnCancel))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Sizes the non-resizable dialog to its components' preferred sizes before the constructor
        // centres it on the parent.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btnChangeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnChangeActionPerformed
        // Both fields yield char arrays; they are compared as Strings.
        String newPassword = new String(pfNewPassword.getPassword());
        String repeatPassword = new String(pfRepeatPassword.getPassword());

        // Emptiness is checked on the first entry only, since equality then rules out an empty
        // second entry. For example, typing abc and abd, or leaving both blank, shows the error
        // and keeps the dialog open.
        if (newPassword.isEmpty() || !newPassword.equals(repeatPassword)) {
            JOptionPane.showMessageDialog(this, "The passwords are empty or do not match", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // The connection is opened only after validation, so rejected input never reaches the
        // database.
        DatabaseInterface databaseInterface = new DatabaseInterface(MainGui.DB_USER, MainGui.DB_PASSWORD, MainGui.DB_URL);
        // The typed password is handed over as plain text; this dialog computes no digest, unlike
        // the login dialog.
        databaseInterface.setNewPassword(parent.getLoggedInUsername(), newPassword);
        databaseInterface.closeConnection();

        // The confirmation appears after the connection is closed, and the dialog is disposed once
        // it is dismissed.
        JOptionPane.showMessageDialog(this, "Password changed", "Change password", JOptionPane.INFORMATION_MESSAGE);
        dispose();
    }//GEN-LAST:event_btnChangeActionPerformed

    private void btnCancelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelActionPerformed
        // Cancel only disposes; no connection is opened.
        dispose();
    }//GEN-LAST:event_btnCancelActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnCancel;
    private javax.swing.JButton btnChange;
    private javax.swing.JLabel lblNewPassword;
    private javax.swing.JLabel lblRepeatPassword;
    private javax.swing.JPasswordField pfNewPassword;
    private javax.swing.JPasswordField pfRepeatPassword;
    // End of variables declaration//GEN-END:variables
}
