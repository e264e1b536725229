/*
 * Turns selected Swing tree paths into arrays of numbers by reading each node's String label,
 * stripping a known prefix and parsing the rest. Both getSelectedId overloads walk from the
 * selected node up toward the root, so the deepest node's number comes first, and the array
 * overload repeats this for each path.
 */
package gui;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class TreeSelector {
    
    /**
     * Prefixes are tried in this order with contains, so the first one found in a label is the one
     * removed before parsing.
     */
    private static final String[] PREFIXES = {"part", "phrase", "note", "motif", "match"};

    public static int[][] getSelectedId(TreePath[] paths) {
        // A null argument gives a null result, not an empty array.
        int[][] itemIds = null;
        if (paths != null) {
            itemIds = new int[paths.length][];
            for (int i = 0; i < paths.length; i++) {
                TreePath path = paths[i];
                int depth = path.getPathCount();
                // The root is not counted, so a path root > part2 > phrase5 > note3 has count 4
                // and yields an array of 3.
                itemIds[i] = new int[depth - 1];
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
                int tDepth = depth;
                while (tDepth > 1) {
                    String nodeName = (String) node.getUserObject();
                    for (String prefix : PREFIXES) {
                        if (nodeName.contains(prefix)) {
                            // The index depth - tDepth starts at 0 and rises on each match, giving
                            // {3, 5, 2} for that path.
                            itemIds[i][depth - tDepth--] = Integer.parseInt(nodeName.replace(prefix, ""));
                            break;
                        }
                    }
                    node = (DefaultMutableTreeNode) node.getParent();
                }
            }
        }
        return itemIds;
    }

    public static int[] getSelectedId(TreePath path) {
        int[] itemIds = null;
        if (path != null) {
            int depth = path.getPathCount();
            itemIds = new int[depth - 1];
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
            int tDepth = depth;
            while (tDepth > 1) {
                String nodeName = (String) node.getUserObject();
                for (String prefix : PREFIXES) {
                    if (nodeName.contains(prefix)) {
                        itemIds[depth - tDepth--] = Integer.parseInt(nodeName.replace(prefix, ""));
                        break;
                    }
                }
                node = (DefaultMutableTreeNode) node.getParent();
            }
        }
        return itemIds;
    }

    public static String getSelectedName(TreePath path) {
        // The last node's user object must be a String, as in getSelectedId.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        String nodeName = (String) node.getUserObject();
        return nodeName;
    }
}
