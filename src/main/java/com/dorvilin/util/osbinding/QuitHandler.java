package com.dorvilin.util.osbinding;

public interface QuitHandler
{
    /**
     * Determines whether a quit should proceed.
     * @return True if the quit is allowed.
     * False if the quit should be ignored.
     */
    public boolean onQuitAttempt();
}
