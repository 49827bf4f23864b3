package net.sf.mivitor.ifs.solver;

import java.util.Random;
import java.util.Set;

import net.sf.mivitor.ifs.model.Model;
import net.sf.mivitor.ifs.model.Value;
import net.sf.mivitor.ifs.model.Variable;

/**
 * Iterative forward search: assigns a value to one unassigned variable per iteration,
 * unassigning the variables of the values it conflicts with.
 */
public class Solver {
    private Model iModel;
    private Random iRandom = new Random(0);

    public Solver(Model model) {
        iModel = model;
    }

    /**
     * Each iteration takes the unassigned variable with the smallest non-empty domain and its
     * value with the fewest conflicts, then the lowest cost, ties broken at random. Stops when no
     * such variable is left or after maxIterations.
     */
    public void solve(long maxIterations) {
        for (long iteration = 0; iteration < maxIterations; iteration++) {
            Variable variable = null;
            for (Variable v : iModel.variables()) {
                if (v.getAssignment() == null && !v.values().isEmpty()
                        && (variable == null || v.values().size() < variable.values().size()))
                    variable = v;
            }
            if (variable == null) return;
            Value best = null;
            Set<Value> bestConflicts = null;
            double bestCost = 0;
            int ties = 0;
            for (Value value : variable.values()) {
                Set<Value> conflicts = iModel.conflictValues(value);
                double cost = value.toDouble();
                int cmp = best == null ? -1 : conflicts.size() - bestConflicts.size();
                if (cmp == 0) cmp = Double.compare(cost, bestCost);
                if (cmp < 0) ties = 0;
                if (cmp <= 0 && iRandom.nextInt(++ties) == 0) {
                    best = value;
                    bestConflicts = conflicts;
                    bestCost = cost;
                }
            }
            for (Value conflict : bestConflicts) conflict.variable().unassign(iteration);
            variable.assign(iteration, best);
        }
    }
}
