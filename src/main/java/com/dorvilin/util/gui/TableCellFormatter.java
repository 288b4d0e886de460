/*
 * Table cell renderer that passes each non-null cell value through a Format before display; null
 * values go to the default renderer unchanged.
 */
package com.dorvilin.util.gui;

import java.text.Format;

import javax.swing.table.DefaultTableCellRenderer;

public class TableCellFormatter extends DefaultTableCellRenderer {
    private final Format _format;

    public TableCellFormatter(Format format) {
        _format = format;
    }
    
    public TableCellFormatter(Format format, int alignment) {
        _format = format;
        // The alignment is a SwingConstants value such as RIGHT.
        this.setHorizontalAlignment(alignment);
    }
    
    protected void setValue(Object value) {
        if (value != null)
            value = _format.format(value);
        super.setValue(value);
    }
}
