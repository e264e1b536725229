/*
 * Asks for a user name and password, checks them against the motif database and, on success, hands
 * the user name, an MD5 hex digest of the password and the save-login choice to the main window.
 * The check opens its own connection with the application's fixed database account from MainGui
 * and closes it straight after, so no connection outlives a click. A failed check leaves the
 * dialog open for another try. A successful one disposes the dialog and then shows the optional
 * follow-up dialog.
 */
package gui;

import database.DatabaseInterface;

import java.awt.event.ActionEvent;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

/**
 * This class provides the dialog to login to the motif database.
 *
 */
public class DatabaseLoginDialog extends JDialog {

    /**
     * The owner, cast from the frame given to the constructor; it receives the login data through
     * setLoginData.
     */
    private MainGui parent;
    /**
     * Shown after a successful login; null means nothing follows the login.
     */
    private JDialog nextDialog;

    /**
     * Constructor.
     * @param parent The parent frame.
     * @param modal Should the dialog be shown modaly.
     */
    public DatabaseLoginDialog(java.awt.Frame parent, boolean modal) {
        // Delegates with no follow-up dialog, so a successful login only stores the login data and
        // closes.
        this(parent, modal, null);
    }

    /**
     * Constructor.
     * @param parent The parent frame.
     * @param modal Should the dialog be shown modaly.
     * @param nextDialog The dialog to show after a successful login.
     */
    public DatabaseLoginDialog(java.awt.Frame parent, boolean modal, JDialog nextDialog) {
        super(parent, modal);
        initComponents();
        // The cast needs the frame to be a MainGui; any other frame makes construction fail with a
        // ClassCastException.
        this.parent = (MainGui) parent;
        this.nextDialog = nextDialog;
        // Pressing Enter in either field runs the login as if the button were clicked.
        getRootPane().setDefaultButton(btnLogin);

        // Set the dialog in the middle of the main GUI.
        setLocationRelativeTo(parent);
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        lblUsername = new javax.swing.JLabel();
        tfUsername = new javax.swing.JTextField();
        lblPassword = new javax.swing.JLabel();
        pfPassword = new javax.swing.JPasswordField();
        // Its state is read only on a successful login and passed on as the save flag.
        cbSaveLogin = new javax.swing.JCheckBox();
        btnLogin = new javax.swing.JButton();
        btnCancel = new javax.swing.JButton();

        // Closing the window disposes it without touching the main window's login data, the same
        // as cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("login");
        setResizable(false);

        lblUsername.setText("user name:");

        lblPassword.setText("password:");

        cbSaveLogin.setText("save login");

        btnLogin.setText("login");
        btnLogin.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnLoginActionPerformed(evt);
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
                    .addComponent(lblUsername)
                    .addComponent(lblPassword)
                    .addComponent(btnLogin))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(tfUsername, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                    .addComponent(pfPassword)
                    .addComponent(cbSaveLogin)
                    .addComponent(btnCancel))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblUsername)
                    .addComponent(tfUsername, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblPassword)
                    .addComponent(pfPassword, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cbSaveLogin)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btnLogin)
                    .addComponent(btnCancel))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btnLoginActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnLoginActionPerformed
        String user = tfUsername.getText();
        // The password field yields a char array, turned into a String for the check and the
        // digest.
        String pass = new String(pfPassword.getPassword());

        // A fresh interface per attempt, connected with the application's own account rather than
        // the typed one; it is closed before any message box, so the connection is not held while
        // the user reads it.
        DatabaseInterface databaseInterface = new DatabaseInterface(MainGui.DB_USER, MainGui.DB_PASSWORD, MainGui.DB_URL);
        boolean success = databaseInterface.login(user, pass);
        databaseInterface.closeConnection();

        // On failure the fields keep their text and the dialog stays open, so the user can correct
        // and retry.
        if (!success) {
            JOptionPane.showMessageDialog(this, "Wrong user name or password", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // the database keeps the MD5 of the password as 32 hex characters
        String hash = "";
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(pass.getBytes(StandardCharsets.UTF_8));
            // BigInteger with signum 1 reads the 16 digest bytes as a non-negative number, and
            // %032x pads with leading zeros. A digest starting with byte 0x0a prints as only 31
            // hex digits, so the pad restores the leading 0 and keeps exactly 32 characters.
            hash = String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException ex) {
            // If MD5 is unavailable the error is only logged, and the login data is still passed
            // on without a digest.
            Logger.getLogger(DatabaseLoginDialog.class.getName()).log(Level.SEVERE, null, ex);
        }
        // The main window is told of the login before this dialog goes away.
        parent.setLoginData(true, user, hash, cbSaveLogin.isSelected());
        dispose();

        // The follow-up dialog is shown only after this one is disposed; if it is modal,
        // setVisible blocks here until it closes.
        if (nextDialog != null) {
            nextDialog.setVisible(true);
        }
    }//GEN-LAST:event_btnLoginActionPerformed

    private void btnCancelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelActionPerformed
        dispose();
    }//GEN-LAST:event_btnCancelActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnCancel;
    private javax.swing.JButton btnLogin;
    private javax.swing.JCheckBox cbSaveLogin;
    private javax.swing.JLabel lblPassword;
    private javax.swing.JLabel lblUsername;
    private javax.swing.JPasswordField pfPassword;
    private javax.swing.JTextField tfUsername;
    // End of variables declaration//GEN-END:variables
}
