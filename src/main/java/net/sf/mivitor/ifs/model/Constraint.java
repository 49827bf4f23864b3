package net.sf.mivitor.ifs.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A constraint over some variables.
 */
public abstract class Constraint {
    private Model iModel;
    private List<Variable> iVariables = new ArrayList<Variable>();

    public void setModel(Model model) {
        iModel = model;
    }

    /**
     * Records the variable and makes this constraint one of its constraints.
     */
    public void addVariable(Variable variable) {
        iVariables.add(variable);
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
