/*
 * Tests for the task wrappers: firing a SwingAction must run the lambda it was built with exactly
 * once, and a quit handler over one untouched data manipulator must allow quitting.
 */
package com.dorvilin.util.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorvilin.util.dataio.ConfigDataManipulator;
import com.dorvilin.util.xml.DOMReader;
import com.dorvilin.util.xml.XMLWriter;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class SwingActionTest {

    @Test
    void performingTheActionRunsItsTask() {
        AtomicInteger runs = new AtomicInteger();
        SwingAction action = new SwingAction("Run", () -> runs.incrementAndGet());
        // A null event is passed, so the task has to run without reading the event.
        action.actionPerformed(null);
        assertEquals(1, runs.get());
    }

    @Test
    void quitGoesAheadWithoutAskingWhenNothingIsUnsaved() {
        // A new manipulator with empty load and save hooks is expected to have nothing unsaved.
        ConfigDataManipulator saved = new ConfigDataManipulator() {
            protected void loadDom(DOMReader dom) {
            }

            protected void saveDom(XMLWriter xw) {
            }
        };
        // with unsaved data it would ask in a dialog, which a headless run refuses
        assertTrue(TaskFactory.newQuitHandler(null, List.of(saved)).onQuitAttempt());
    }
}
