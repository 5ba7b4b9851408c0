/*
 * Modal dialog, centered on the parent frame from DialogHandler, that shows profiling statistics
 * in a table backed by ProfilerTableModel. The window is sized to 80% of the screen and placed by
 * SwingUtils. The class and operation columns get minimum widths, and the three numeric columns
 * are right-aligned.
 */
package com.braverio.core.miner.profiling;

import com.braverio.core.miner.util.DialogHandler;
import com.braverio.core.miner.util.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

public class ProfilerDialog extends JDialog{

    public ProfilerDialog() {
        super(DialogHandler.getInstance().getParentFrame(), "Статистика профилирования", true);
        JPanel panel = new JPanel(new BorderLayout());
        JTable statsTable = new JTable(new ProfilerTableModel());

        TableColumnModel columnModel = statsTable.getColumnModel();
        Dimension size = SwingUtils.getWindowSizeFromScreenSize(0.8);
        // Integer division sets the widths. For a width of 1000, the class column gets 1000/5*3 =
        // 600 and the operation column gets 1000/6 = 166.
        columnModel.getColumn(ProfilerTableModel.COLUMN_CLASS).setMinWidth(size.width/5*3);
        columnModel.getColumn(ProfilerTableModel.COLUMN_OPERATION).setMinWidth(size.width/6);
        // One renderer instance serves all three numeric columns. The alignment is set on every
        // call, before the default rendering.
        TableCellRenderer renderer = new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                setHorizontalAlignment(RIGHT);
                return super.getTableCellRendererComponent(table,value,isSelected, hasFocus,row,column);
            }
        };
        columnModel.getColumn(ProfilerTableModel.COLUMN_EXECUTION_TIME).setCellRenderer(renderer);
        columnModel.getColumn(ProfilerTableModel.COLUMN_NUMBER_OF_EXEQUTIONS).setCellRenderer(renderer);
        columnModel.getColumn(ProfilerTableModel.COLUMN_TOTAL_TIME).setCellRenderer(renderer);
        panel.add(new JScrollPane(statsTable), BorderLayout.CENTER);

        setContentPane(panel);
        pack();
        // Runs after pack, so this fixed size replaces the packed preferred size.
        setSize(size);
        setLocation(SwingUtils.getWindowPositionFromScreenSize(size));
    }

}
