/*
 * Keeps a single-line text field and a bindable value in two-way sync. Typing reaches the bindable
 * through the document listener callbacks, while events of the configured type from the global
 * dispatcher make the field reread the bindable. A flag set during those rereads keeps the
 * component's own setText from being written back to the bindable.
 */
package com.dorvilin.util.gui;

import com.dorvilin.util.event.Dispatcher;
import com.dorvilin.util.event.Listener;
import com.dorvilin.util.event.UpdateEvent;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class BoundTextField extends JTextField implements BoundComponent<String>, DocumentListener, Listener<UpdateEvent<String>> {
    private String _eventType;
    private Bindable<String> _bindable;
    private Object _bindContext;
    private boolean _programmatic;

    public BoundTextField(String eventType, Bindable<String> bindable, Object bindContext) {
        assert eventType != null;
        // Runs before the document listener is attached, so the initial text is not written back
        // to the bindable.
        rebind(bindable, bindContext);
        _eventType = eventType;
        this.getDocument().addDocumentListener(this);
        Dispatcher.getGlobal().put(_eventType, this);
    }

    private void programmaticUpdate() {
        String value = _bindable == null ? "" : _bindable.binding(_bindContext);
        // Returning on equal text avoids the document remove and insert events that setText would
        // fire.
        if (this.getText().equals(value))
            return;
        _programmatic = true;
        this.setText(value);
        _programmatic = false;
    }

    public synchronized void rebind(Bindable<String> newBindable) {
        rebind(newBindable, _bindContext);
    }
    
    public synchronized void rebind(Bindable<String> newBindable, Object newBindContext) {
        assert newBindable == null || newBindContext != null;
        _bindable = newBindable;
        _bindContext = newBindContext;
        // Without a bindable the field shows empty text and rejects user edits.
        this.setEditable(_bindable != null);
        programmaticUpdate();
    }

    private synchronized void fieldUpdated() {
        if (!_programmatic) {
            _bindable.bind(_bindContext, this.getText());
        }
    }

    public void changedUpdate(DocumentEvent e) {
        fieldUpdated();
    }

    public void insertUpdate(DocumentEvent e) {
        fieldUpdated();
    }

    public void removeUpdate(DocumentEvent e) {
        fieldUpdated();
    }

    public void handleEvent(UpdateEvent<String> e) {
        if (_eventType.equals(e.getType())) {
            programmaticUpdate();
        }
    }
}
