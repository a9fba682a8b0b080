package it.quaratro.ouahidi.calculatorv2.Engine;

/**
 * Questa classe modella una eccezione di sintassi.
 */

public class SyntaxException extends Exception {
    /**
     * This is a checked exception, so callers must catch it or declare it. msg is what
     * getMessage() returns.
     */
    public SyntaxException(String msg){
        super(msg);
    }
}
