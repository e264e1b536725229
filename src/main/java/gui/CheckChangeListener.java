package gui;

import java.util.ArrayList;

import javax.swing.tree.TreePath;

/**
 * Is told when the ticked nodes of a CheckTreeManager change.
 */
public interface CheckChangeListener {

    /**
     * @param paths All ticked paths.
     */
    public void checkChanged(ArrayList<TreePath> paths);
}
