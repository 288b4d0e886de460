/*
 * Checked exception for input that loadData cannot turn into valid state.
 */
package com.dorvilin.util.dataio;

public class InvalidDataException extends Exception {

    public InvalidDataException(String detail) {
        super(detail);
    }
}
