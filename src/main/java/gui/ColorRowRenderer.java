package gui;

import java.awt.Color;
import java.awt.Component;
import java.util.HashSet;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Colours the rows of a motif (base rows) and of its matches (equi rows) in
 * a table, also when the table is disabled; other rows look as before.
 */
public class ColorRowRenderer {

    private DefaultTableCellRenderer[] renderers;
    private HashSet<Integer> baseRows = new HashSet<Integer>();
    private HashSet<Integer> equiRows = new HashSet<Integer>();
    private Color baseBackground, baseForeground, equiBackground, equiForeground;

    /**
     * @param columnCount The number of columns of the table.
     * @param baseBackground Background of the base rows.
     * @param baseForeground Foreground of the base rows.
     * @param equiBackground Background of the equi rows.
     * @param equiForeground Foreground of the equi rows.
     */
    public ColorRowRenderer(int columnCount, Color baseBackground, Color baseForeground,
            Color equiBackground, Color equiForeground) {
        this.baseBackground = baseBackground;
        this.baseForeground = baseForeground;
        this.equiBackground = equiBackground;
        this.equiForeground = equiForeground;
        renderers = new DefaultTableCellRenderer[columnCount];
        for (int i = 0; i < columnCount; i++) {
            renderers[i] = new RowRenderer();
        }
    }

    /**
     * @param column The column index.
     * @return The renderer of that column.
     */
    public TableCellRenderer getColumnRenderer(int column) {
        return renderers[column];
    }

    public void addBaseRows(int[] rows) {
        for (int row : rows) {
            baseRows.add(row);
        }
    }

    public void addEquiRows(int[] rows) {
        for (int row : rows) {
            equiRows.add(row);
        }
    }

    public void clearBaseRows() {
        baseRows.clear();
    }

    public void clearEquiRows() {
        equiRows.clear();
    }

    private class RowRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            setBackground(null);
            setForeground(null);
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if (baseRows.contains(row)) {
                setBackground(baseBackground);
                setForeground(baseForeground);
            } else if (equiRows.contains(row)) {
                setBackground(equiBackground);
                setForeground(equiForeground);
            }
            return this;
        }
    }
}
