package com.dorvilin.util.task;

public interface Task {

    /**
     * Executes the task and returns. The task is always executed in the
     * calling thread. If a new thread is needed to execute this task, the
     * task is responsible for starting it.
     * 
     * @throws TaskException an error occurred while trying to execute the
     * task. If a Task returns from this call normally, the system can assume
     * that the task completed with no errors.
     */
    public void execute() throws TaskException;
    
}
