package gui;


import javax.swing.GroupLayout;
import javax.swing.SwingUtilities;

/**
 * Shows the progress of the genetic composer: the iteration and the average
 * fitness of the population.
 */
public class ComposeProgress extends javax.swing.JDialog {

    /**
     * Creates new form ComposeProgress.
     * @param parent The composing dialog.
     * @param modal If modal.
     * @param iterations The number of iterations of the run.
     */
    public ComposeProgress(ComposingDialog parent, boolean modal, int iterations) {
        super(parent, modal);
        initComponents();
        pbProgress.setMaximum(iterations);

        // Set the dialog in the middle of the composing dialog.
        setLocationRelativeTo(parent);
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        pbProgress = new javax.swing.JProgressBar();
        lblFitness = new javax.swing.JLabel();
        lblFitnessValue = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Composing");
        setResizable(false);

        pbProgress.setStringPainted(true);

        lblFitness.setText("average fitness:");

        lblFitnessValue.setText("-");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(pbProgress, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(lblFitness)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lblFitnessValue)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(pbProgress, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblFitness)
                    .addComponent(lblFitnessValue))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * @param iteration The current iteration.
     */
    public void setProgress(int iteration) {
        pbProgress.setValue(iteration);
    }

    /**
     * @param averageFitness The average fitness of the current population.
     */
    public void setFitness(String averageFitness) {
        lblFitnessValue.setText(averageFitness);
    }

    /**
     * Closes the dialog on the event thread, also when the run ends before
     * the dialog is shown.
     */
    public void finish() {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                dispose();
            }
        });
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel lblFitness;
    private javax.swing.JLabel lblFitnessValue;
    private javax.swing.JProgressBar pbProgress;
    // End of variables declaration//GEN-END:variables
}
