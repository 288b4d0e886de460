package com.dorvilin.util.task;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * Base class representing a single action that the user can choose,
 * corresponding to e.g. a button or menu item.
 */
public class SwingAction extends AbstractAction {

    private Task _task;

    /**
     * Creates a SwingAction with no keyboard accelerator.
     * 
     * @param name The name of the action to display.
     * @param task The task to execute when the action is chosen.
     */
    public SwingAction(String name, Task task) {
        assert(name != null);
        assert(task != null);
        _task = task;
        putValue(Action.NAME, name);
    }

    /**
     * Creating a SwingAction using a keyboard accelerator.
     * 
     * @param name The name of the action to display.
     * @param key  The keyboard shortcut to use for the action.
     * @param task The task to execute when the action is chosen.
     */
    public SwingAction(String name, int key, Task task) {
        this(name, task);
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(key, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    }

    /**
     * Executes the action.
     */
    public void actionPerformed(ActionEvent ae) {
        try {
            _task.execute();
        } catch (TaskException te) {
            JOptionPane.showMessageDialog(null, te.getMessage(), te.getTitle(), JOptionPane.ERROR_MESSAGE);
        }
    }

}
