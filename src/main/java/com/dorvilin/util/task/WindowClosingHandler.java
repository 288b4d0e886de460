package com.dorvilin.util.task;

import com.dorvilin.util.dataio.DataManipulator;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JFrame;

/**
 * A WindowListener that works in conjunction with the TaskFactory
 * to quit safely.
 */
public class WindowClosingHandler extends WindowAdapter {

    private final JFrame _frame;
    private final List<? extends DataManipulator> _manipulators;

    /**
     * Creates the WindowClosingHandler, immediately updating the given
     * frame to not automatically close, so that closing is left to the
     * quit task.
     * 
     * @param frame The frame being used to display the data this
     * application manages.
     * @param manipulators The DataManipulators that are used to manage the
     * data in the frame.
     */
    public WindowClosingHandler(JFrame frame, List<? extends DataManipulator> manipulators) {
        _frame = frame;
        _manipulators = manipulators;
        frame.setDefaultCloseOperation(frame.DO_NOTHING_ON_CLOSE);
    }

    /**
     * Handles the window-closing event by simply running the quit task.
     */
    public void windowClosing(WindowEvent e) {
        try {
            TaskFactory.newQuitTask(_frame, _manipulators).execute();
        } catch (TaskException te) {
            te.printStackTrace();
        }
    }

}
