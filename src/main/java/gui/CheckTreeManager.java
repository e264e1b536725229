package gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Shows a check box before each node of a tree. A click on a box ticks or
 * unticks its node and leaves the tree's own selection as it is; the ticked
 * paths are kept in a selection model of their own.
 */
public class CheckTreeManager extends MouseAdapter implements TreeSelectionListener {

    private JTree tree;
    private CheckChangeListener listener;
    private DefaultTreeSelectionModel selectionModel = new DefaultTreeSelectionModel();
    private JCheckBox checkBox = new JCheckBox();

    /**
     * @param tree The tree to show check boxes in.
     * @param listener Is told about each change of the ticked paths.
     */
    public CheckTreeManager(JTree tree, CheckChangeListener listener) {
        this.tree = tree;
        this.listener = listener;
        selectionModel.setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        selectionModel.addTreeSelectionListener(this);
        tree.setCellRenderer(new CheckRenderer(tree.getCellRenderer()));

        // be told of clicks before the tree selects the node
        MouseListener[] mouseListeners = tree.getMouseListeners();
        for (MouseListener mouseListener : mouseListeners) {
            tree.removeMouseListener(mouseListener);
        }
        tree.addMouseListener(this);
        for (MouseListener mouseListener : mouseListeners) {
            tree.addMouseListener(mouseListener);
        }
    }

    /**
     * @return The model of the ticked paths.
     */
    public TreeSelectionModel getSelectionModel() {
        return selectionModel;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        if (path == null) {
            return;
        }
        Rectangle bounds = tree.getPathBounds(path);
        if (e.getX() > bounds.x + checkBox.getPreferredSize().width) {
            return;
        }
        if (selectionModel.isPathSelected(path)) {
            selectionModel.removeSelectionPath(path);
        } else {
            selectionModel.addSelectionPath(path);
        }
        e.consume();
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        TreePath[] paths = selectionModel.getSelectionPaths();
        listener.checkChanged(new ArrayList<TreePath>(Arrays.asList(paths == null ? new TreePath[0] : paths)));
        tree.repaint();
    }

    /**
     * Draws a check box before the node drawn by the tree's renderer.
     */
    private class CheckRenderer extends JPanel implements TreeCellRenderer {

        private TreeCellRenderer renderer;

        CheckRenderer(TreeCellRenderer renderer) {
            super(new BorderLayout());
            this.renderer = renderer;
            setOpaque(false);
            checkBox.setOpaque(false);
        }

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
                boolean expanded, boolean leaf, int row, boolean hasFocus) {
            Component node = renderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            TreePath path = tree.getPathForRow(row);
            checkBox.setSelected(path != null && selectionModel.isPathSelected(path));
            removeAll();
            add(checkBox, BorderLayout.WEST);
            add(node, BorderLayout.CENTER);
            return this;
        }
    }
}
