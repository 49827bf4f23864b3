package net.sf.mivitor.ifs.model;

/**
 * A value of a variable.
 */
public class Value {
    private Variable iVariable;

    public Value(Variable variable) {
        iVariable = variable;
    }

    public Variable variable() {
        return iVariable;
    }

    /**
     * Cost of the value; 0 unless a subclass says otherwise.
     */
    public double toDouble() {
        return 0;
    }
}
