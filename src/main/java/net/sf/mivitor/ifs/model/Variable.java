package net.sf.mivitor.ifs.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * A variable: a domain of values, at most one of them assigned, watched by its constraints.
 */
public abstract class Variable {
    private Model iModel;
    private Vector<Value> iValues = new Vector<Value>();
    private Value iAssignment;
    private List<Constraint> iConstraints = new ArrayList<Constraint>();

    /**
     * @param initialValue initial value; the timetabling model passes none
     */
    public Variable(Value initialValue) {
    }

    public void setModel(Model model) {
        iModel = model;
    }

    public Model getModel() {
        return iModel;
    }

    public abstract String getName();

    public void setValues(Vector<Value> values) {
        iValues = values;
    }

    /** Domain of the variable */
    public Vector<Value> values() {
        return iValues;
    }

    /** Assigned value, null if unassigned */
    public Value getAssignment() {
        return iAssignment;
    }

    /** Constraints that watch this variable */
    public List<Constraint> constraints() {
        return iConstraints;
    }

    /**
     * Assigns the value, unassigning the current one first, and tells the constraints.
     */
    public void assign(long iteration, Value value) {
        if (iAssignment != null) unassign(iteration);
        iAssignment = value;
        for (Constraint c : iConstraints) c.assigned(iteration, value);
    }

    /**
     * Clears the assignment and tells the constraints.
     */
    public void unassign(long iteration) {
        Value old = iAssignment;
        if (old == null) return;
        iAssignment = null;
        for (Constraint c : iConstraints) c.unassigned(iteration, old);
    }
}
