package net.sf.mivitor.ifs.model;

import java.util.Set;

/**
 * A constraint over some variables.
 */
public abstract class Constraint {
    /** Called when the constraint is added to a model */
    public void setModel(Model model) {
    }

    /**
     * Makes this constraint one of the variable's constraints.
     */
    public void addVariable(Variable variable) {
        variable.constraints().add(this);
    }

    /** Adds to conflicts the assigned values that clash with the given value */
    public abstract void computeConflicts(Value value, Set conflicts);

    public abstract boolean inConflict(Value value);

    public abstract boolean isConsistent(Value value1, Value value2);

    /** Called when a variable of this constraint is assigned */
    public void assigned(long iteration, Value value) {
    }

    /** Called when a variable of this constraint is unassigned */
    public void unassigned(long iteration, Value value) {
    }
}
