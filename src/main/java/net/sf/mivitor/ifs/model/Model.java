package net.sf.mivitor.ifs.model;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds the variables and the constraints of a problem.
 */
public class Model {
    private List<Variable> iVariables = new ArrayList<Variable>();
    private List<Constraint> iConstraints = new ArrayList<Constraint>();

    public void addVariable(Variable variable) {
        iVariables.add(variable);
        variable.setModel(this);
    }

    public void addConstraint(Constraint constraint) {
        iConstraints.add(constraint);
        constraint.setModel(this);
    }

    public List<Variable> variables() {
        return iVariables;
    }

    /**
     * Assigned values that the constraints of the value's variable find in conflict with it.
     */
    public Set<Value> conflictValues(Value value) {
        Set<Value> conflicts = new HashSet<Value>();
        for (Constraint c : value.variable().constraints()) c.computeConflicts(value, conflicts);
        return conflicts;
    }
}
