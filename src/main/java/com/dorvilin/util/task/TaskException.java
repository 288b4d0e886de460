package com.dorvilin.util.task;

public class TaskException extends Exception {

    private String _title;
    private String _message;

    public TaskException(String title, String message) {
        super(title + ": " + message);
        _title = title;
        _message = message;
    }

    /**
     * @return the title to use when displaying this exception. This will
     * usually be something along the lines of "Save error", though of course
     * that depends on the nature of the exception.
     */
    public String getTitle() {
        return _title;
    }
    
    public String getMessage() {
        return _message;
    }

}
