/*
 * Shows a modal OK/Cancel prompt with a label and a masked input field, returning the typed text
 * on OK and null otherwise.
 */
package com.dorvilin.util.gui;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

public class PasswordDialog extends JOptionPane {
    public static String showPasswordDialog(Component parentComponent, Object message, String title, int messageType) {
        Box box = Box.createVerticalBox();
        final JPasswordField passwordField = new JPasswordField();
        passwordField.setColumns(25);
        box.add(new JLabel(message.toString()));
        box.add(Box.createVerticalStrut(7));
        box.add(passwordField);
        // The box becomes the pane's message, so the label, a 7-pixel gap and the 25-column field
        // appear above the buttons.
        JOptionPane p = new JOptionPane(box, messageType, JOptionPane.OK_CANCEL_OPTION);

        JDialog dialog = p.createDialog(parentComponent, title);
        // Once the dialog is shown, focus moves to the field so typing goes there without clicking
        // it first.
        dialog.addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent e) {
                passwordField.requestFocusInWindow();
            }
        });
        // Blocks here until the modal dialog closes, after which the chosen value is read from the
        // pane.
        dialog.setVisible(true);
        dialog.dispose();

        // The value is null when the dialog is closed without choosing an option
        if (Integer.valueOf(JOptionPane.OK_OPTION).equals(p.getValue()))
            return new String(passwordField.getPassword());

        return null;
    }

    public static String getPasswordFromUser(String appName)
    {
        return showPasswordDialog(null, "Enter password", appName, JOptionPane.QUESTION_MESSAGE);
    }
}
