/*
 * Tests the bound text components. A BoundTextField and a BoundTextArea show their binding's text,
 * write edits straight back to it, and reload it only when the global Dispatcher sends an event of
 * the type given at construction. It also tests that TableCellFormatter formats a cell's value.
 */
package com.dorvilin.util.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorvilin.util.event.Dispatcher;
import com.dorvilin.util.event.UpdateEvent;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

class BoundTextFieldTest {

    /** Keeps one text per context. */
    static class Texts implements Bindable<String> {
        /**
         * Texts for contexts never bound read as "".
         */
        final Map<Object, String> values = new HashMap<Object, String>();

        public void bind(Object bindContext, String text) {
            values.put(bindContext, text);
        }

        public String binding(Object bindContext) {
            return values.getOrDefault(bindContext, "");
        }
    }

    @Test
    void typedTextIsBoundAndAnUpdateReloadsIt() throws Exception {
        Texts texts = new Texts();
        // The same checks run on the field and then on the area.
        for (int i = 0; i < 2; i++) {
            // Rebinding is needed because the first pass leaves "reloaded" in the map.
            texts.bind("name", "start");
            JTextComponent field = (i == 0) ? new BoundTextField("name.changed", texts, "name")
                                            : new BoundTextArea("name.changed", texts, "name");
            assertEquals("start", field.getText());
            assertTrue(field.isEditable());
            // Inserting "ed" at offset 5, after "start", is passed to the binding at once.
            field.getDocument().insertString(5, "ed", null);
            assertEquals("started", texts.binding("name"));

            // Changing the map directly bypasses bind, so the component shows the new text only
            // after a matching update event.
            texts.values.put("name", "reloaded");
            // An event of another type must leave the shown text alone.
            Dispatcher.getGlobal().dispatch(new UpdateEvent<String>("other.changed", null, null));
            assertEquals("started", field.getText());
            Dispatcher.getGlobal().dispatch(new UpdateEvent<String>("name.changed", "started", "reloaded"));
            assertEquals("reloaded", field.getText());
        }
        // With no binding the component is read-only.
        assertFalse(new BoundTextField("name.changed", null, null).isEditable());
        assertFalse(new BoundTextArea("name.changed", null, null).isEditable());
    }

    @Test
    void tableCellFormatterFormatsTheValue() {
        TableCellFormatter cell = new TableCellFormatter(new DecimalFormat("0.00"));
        // The pattern 0.00 rounds 3.14159 to two decimals, giving "3.14"; a null value shows as
        // empty text.
        cell.setValue(3.14159);
        assertEquals("3.14", cell.getText());
        cell.setValue(null);
        assertEquals("", cell.getText());
    }
}
