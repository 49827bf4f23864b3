/*
 * Reads a line-based problem file into a grid model of days by hours, where resource lines become
 * constraints and activity lines become variables, and solves it from the command line. load
 * checks each line's keyword and attaches resource groups, prohibited slots and discouragements to
 * the activity or resource named by ID. It rewrites any parse failure as an
 * IllegalArgumentException prefixed with the line number. Domains are computed only after the
 * whole file is read, so later lines still shape an activity's placements. main prints each
 * activity's placement and the total discouragement of the assigned ones.
 */
package net.sf.mivitor.tt;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.mivitor.ifs.model.Model;
import net.sf.mivitor.ifs.model.Value;
import net.sf.mivitor.ifs.model.Variable;
import net.sf.mivitor.ifs.solver.Solver;

/**
 * Timetabling model on a grid of days by hours.
 */
public class UniTimeSimpleModel extends Model {
    private int iNrDays;
    /**
     * Hours per day; a slot number is hours times day plus hour, so with 3 hours, day 1 hour 2 is
     * slot 5.
     */
    private int iNrHours;

    public UniTimeSimpleModel(int nrDays, int nrHours) {
        iNrDays = nrDays;
        iNrHours = nrHours;
    }

    public int getNrDays() {
        return iNrDays;
    }

    public int getNrHours() {
        return iNrHours;
    }

    /**
     * Loads a problem file (see README) and computes the domain of each activity.
     * @throws IllegalArgumentException on a bad line, with its line number in the message
     */
    public static UniTimeSimpleModel load(String file) throws IOException {
        List<String> lines = Files.readAllLines(Paths.get(file));
        UniTimeSimpleModel model = null;
        Map<String, UniActivity> activities = new HashMap<String, UniActivity>();
        Map<String, UniResource> resources = new HashMap<String, UniResource>();
        // Counted from 1 so error messages match the file's line numbers; blank and comment lines
        // still count.
        for (int line = 1; line <= lines.size(); line++) {
            String[] w = lines.get(line - 1).trim().split("\\s+");
            // A blank line trims to an empty string whose split gives one empty word, so it is
            // skipped here like a comment.
            if (w[0].isEmpty() || w[0].startsWith("#")) continue;
            try {
                // True exactly when the first statement is not grid or a later one is: before any
                // grid the keyword must be grid, after it grid is refused, so model is non-null in
                // every branch below.
                if (w[0].equals("grid") != (model == null)) {
                    throw new IllegalArgumentException("grid must be the first statement, and only one");
                } else if (w[0].equals("grid")) {
                    model = new UniTimeSimpleModel(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
                    // Thrown inside the try, so it gets the line prefix from the last catch.
                    if (model.iNrDays <= 0 || model.iNrHours <= 0) throw new IllegalArgumentException("grid must be positive");
                } else if (w[0].equals("resource")) {
                    // Words: resource ID TYPE NAME...; with exactly three words the name is empty,
                    // and with fewer, w[2] fails as a missing word.
                    UniResource r = new UniResource(w[1], Integer.parseInt(w[2]), rest(w));
                    resources.put(w[1], r);
                    model.addConstraint(r);
                } else if (w[0].equals("activity")) {
                    // Words: activity ID DURATION NAME...; the constructor takes the duration
                    // before the ID.
                    UniActivity a = new UniActivity(Integer.parseInt(w[2]), w[1], rest(w));
                    activities.put(w[1], a);
                    model.addVariable(a);
                } else if (w[0].equals("group")) {
                    UniActivity a = find(activities, w[1], "activity");
                    // Every word after the activity ID is a resource of this one group; a group
                    // line with only an ID gives an empty group.
                    UniResource[] group = new UniResource[w.length - 2];
                    for (int i = 0; i < group.length; i++) group[i] = find(resources, w[i + 2], "resource");
                    a.addResourceGroup(group);
                } else if (w[0].equals("prohibit")) {
                    UniActivity a = activities.get(w[1]);
                    // Activity IDs are checked first, so an ID used by both an activity and a
                    // resource refers to the activity; an ID that is neither fails as an unknown
                    // ID.
                    UniResource r = a == null ? find(resources, w[1], "ID") : null;
                    for (int i = 2; i < w.length; i++) {
                        if (a != null) a.addProhibitedSlot(Integer.parseInt(w[i]));
                        else r.addProhibitedSlot(Integer.parseInt(w[i]));
                    }
                } else if (w[0].equals("discourage")) {
                    UniActivity a = activities.get(w[1]);
                    // Words: discourage ID SLOT WEIGHT; an activity weight may be fractional, a
                    // resource weight must be an integer.
                    if (a != null) a.addDiscourage(Integer.parseInt(w[2]), Float.parseFloat(w[3]));
                    else find(resources, w[1], "ID").addDiscourage(Integer.parseInt(w[2]), Integer.parseInt(w[3]));
                } else {
                    throw new IllegalArgumentException("unknown keyword " + w[0]);
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                throw new IllegalArgumentException("line " + line + ": missing word", e);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("line " + line + ": bad number (" + e.getMessage() + ")", e);
            } catch (IllegalArgumentException e) {
                // Covers the keyword, grid and lookup errors thrown above, adding only the line
                // prefix.
                throw new IllegalArgumentException("line " + line + ": " + e.getMessage(), e);
            }
        }
        // Outside the loop, so a file of only blanks and comments fails without a line number.
        if (model == null) throw new IllegalArgumentException("no grid line");
        // Run after all lines, since group, prohibit and discourage lines may follow the activity
        // line.
        for (Variable v : model.variables()) ((UniActivity) v).init();
        return model;
    }

    /** Words from the fourth on: the name in a resource or activity line */
    private static String rest(String[] words) {
        // Words before index 3 are the keyword, the ID and the number.
        return String.join(" ", List.of(words).subList(3, words.length));
    }

    private static <T> T find(Map<String, T> map, String id, String kind) {
        T found = map.get(id);
        // kind only names the lookup in the message, for example unknown resource NOWHERE.
        if (found == null) throw new IllegalArgumentException("unknown " + kind + " " + id);
        return found;
    }

    /**
     * Loads the problem file args[0], solves it and prints the timetable.
     */
    public static void main(String[] args) {
        // Exit code 2 for bad usage, 1 for an unreadable or invalid file.
        if (args.length == 0) {
            System.err.println("usage: UniTimeSimpleModel PROBLEM_FILE");
            System.exit(2);
        }
        // Initialised to null because the compiler does not know that System.exit never returns.
        UniTimeSimpleModel model = null;
        try {
            model = load(args[0]);
        } catch (IOException e) {
            System.err.println("cannot read " + args[0] + ": " + e);
            System.exit(1);
        } catch (IllegalArgumentException e) {
            // The message already carries the line number, so it is printed alone.
            System.err.println(e.getMessage());
            System.exit(1);
        }
        // The solver stops earlier once no unassigned activity with a non-empty domain is left; an
        // activity with an empty domain is never tried and prints as unassigned.
        new Solver(model).solve(1000);
        int assigned = 0;
        double discouragement = 0;
        for (Variable v : model.variables()) {
            UniActivity a = (UniActivity) v;
            Value value = a.getAssignment();
            // An assigned value prints as day, hour and the chosen resource IDs.
            System.out.println(a.getActivityId() + " " + a.getName() + ": " + (value == null ? "unassigned" : value));
            if (value == null) continue;
            assigned++;
            // Only assigned activities add their discouragement to the total.
            discouragement += value.toDouble();
        }
        System.out.println("assigned " + assigned + " of " + model.variables().size() + ", discouragement " + discouragement);
    }
}
