package com.dorvilin.util.task;

import com.dorvilin.util.dataio.DataManipulator;
import com.dorvilin.util.dataio.InvalidDataException;
import com.dorvilin.util.dataio.StreamFactory;
import com.dorvilin.util.osbinding.QuitHandler;

import java.awt.Component;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Helper class to create various well-known tasks like quitting,
 * loading, and saving.
 */
public class TaskFactory {

    // QuitHandler that offers to save dirty data before allowing the quit.
    public static class DataManipulatorQuitHandler implements QuitHandler {
    
        private final JFrame _frame;
        private final List<? extends DataManipulator> _manipulators;
        
        DataManipulatorQuitHandler(JFrame frame, List<? extends DataManipulator> manipulators) {
            _frame = frame;
            _manipulators = manipulators;
        }
    
        public boolean onQuitAttempt() {
            boolean dirty = false;
            for (DataManipulator manipulator : _manipulators) {
                if (manipulator.isDataDirty()) {
                    dirty = true;
                    break;
                }
            }
            if (dirty) {
                final int response = JOptionPane.showConfirmDialog(
                    _frame, "You are attempting to quit with unsaved data. " +
                    "Save data before quitting?", "Save data?", JOptionPane.YES_NO_CANCEL_OPTION);
                if (response == JOptionPane.CANCEL_OPTION || response == JOptionPane.CLOSED_OPTION)
                    return false;
                if (response == JOptionPane.YES_OPTION) {
                    try {
                        newSaveTask(_manipulators).execute();
                    } catch (TaskException te) {
                        JOptionPane.showMessageDialog(_frame, te.getMessage(), te.getTitle(), JOptionPane.ERROR_MESSAGE);
                        return false;
                    }
                }
            }
            return true;
        }

    }

    /**
     * Creates and returns a new QuitHandler that offers to save unsaved
     * data before quitting.
     */
    public static QuitHandler newQuitHandler(JFrame frame, List<? extends DataManipulator> manipulators) {
        return new DataManipulatorQuitHandler(frame, manipulators);
    }

    /**
     * Creates a new quit Task.
     * <p>
     * The quit task uses an internal instance of a DataManipulatorQuitHandler
     * to verify that the user wants to quit. If so, the task carries out
     * the necessary steps to hide/dispose the frame.
     * 
     * @param frame The frame to close.
     * @param manipulators The set of DataManipulators that is being managed.
     * 
     * @return The quit task.
     */
    public static Task newQuitTask(final JFrame frame, final List<? extends DataManipulator> manipulators) {
        return new Task() {
            public void execute() {
                DataManipulatorQuitHandler handler = new DataManipulatorQuitHandler(frame, manipulators);
                if (handler.onQuitAttempt()) {
                    frame.setVisible(false);
                    frame.dispose();
                }
            }
        };
    }

    /**
     * Creates a new load task that simply attempts to load the single data
     * element represented by the passed-in manipulator.
     * 
     * @param manipulator The data to attempt to load.
     * @return The load task.
     */
    public static Task newLoadTask(DataManipulator manipulator) {
        List<DataManipulator> set = new ArrayList<DataManipulator>();
        set.add(manipulator);
        return newLoadTask(set);
    }

    /**
     * Creates a new load task that attempts to load each member of the
     * passed-in collection in turn, stopping when a load fails.
     * 
     * @param manipulators The set of DataManipulators whose data is being
     * managed.
     * @return The load task.
     */
    public static Task newLoadTask(final List<? extends DataManipulator> manipulators) {
        return new Task() {
            public void execute() throws TaskException {
                for (DataManipulator manipulator : manipulators) {
                    InputStream loadStream = null;
                    try {
                        loadStream = StreamFactory.openLoadStream(manipulator);
                        manipulator.loadData(loadStream);
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                        throw new TaskException("Load error", "An I/O error occurred while attempting to load the data.");
                    } catch (InvalidDataException ide) {
                        ide.printStackTrace();
                        throw new TaskException("Load error", "The data read was invalid and could not be loaded.");
                    } finally {
                        if (loadStream != null) {
                            try {
                                StreamFactory.closeLoadStream(manipulator, loadStream);
                            } catch (IOException ioe) {
                                ioe.printStackTrace();
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Creates a new save task that attempts to save only the data element
     * represented by the passed-in manipulator.
     * 
     * @param manipulator The data to attempt to save.
     * @return The save task.
     */
    public static Task newSaveTask(DataManipulator manipulator) {
        List<DataManipulator> set = new ArrayList<DataManipulator>();
        set.add(manipulator);
        return newSaveTask(set);
    }

    /**
     * Creates a new save task that attempts to save each member of the
     * passed-in collection in turn, stopping when a save fails.
     * <p>
     * Only dirty manipulators are saved.
     * 
     * @param manipulators The set of DataManipulators whose data is being
     * managed.
     * @return The save task.
     */
    public static Task newSaveTask(final List<? extends DataManipulator> manipulators) {
        return new Task() {
            public void execute() throws TaskException {
                for (DataManipulator manipulator : manipulators) {
                    if (!manipulator.isDataDirty())
                        continue;
                    OutputStream saveStream = null;
                    try {
                        saveStream = StreamFactory.openSaveStream(manipulator);
                        manipulator.saveData(saveStream);
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                        throw new TaskException("Save error", "An I/O error occurred while attempting to save the data.");
                    } finally {
                        if (saveStream != null) {
                            try {
                                StreamFactory.closeSaveStream(manipulator, saveStream);
                            } catch (IOException ioe) {
                                ioe.printStackTrace();
                                throw new TaskException("Save error", "An error occurred while attempting to save the data.");
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Returns a task which when executed gives keyboard focus to the
     * specified Component.
     * 
     * @param component The component that should receive keyboard focus when
     * this task is executed.
     */
    public static Task newFocusComponentTask(final Component component) {
        return new Task() {
            public void execute() {
                component.requestFocus();
            }
        };
    }

}
