package com.dorvilin.util.task;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.Action;

import org.junit.jupiter.api.Test;

class SwingActionTest {

    @Test
    void performingTheActionRunsItsTask() {
        AtomicInteger runs = new AtomicInteger();
        SwingAction action = new SwingAction("Run", () -> runs.incrementAndGet());
        action.actionPerformed(null);
        assertEquals(1, runs.get());
        assertEquals("Run", action.getValue(Action.NAME));
    }
}
