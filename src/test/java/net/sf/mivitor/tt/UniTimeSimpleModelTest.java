/*
 * End-to-end tests that load problem files, run the search for up to 1000 iterations and check the
 * result, and that check parse errors name the offending line and its cause.
 */
package net.sf.mivitor.tt;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Collection;

import net.sf.mivitor.ifs.model.Variable;
import net.sf.mivitor.ifs.solver.Solver;

import org.junit.Test;

public class UniTimeSimpleModelTest {

    private static UniTimeSimpleModel solve(String file) throws Exception {
        UniTimeSimpleModel model = UniTimeSimpleModel.load(file);
        new Solver(model).solve(1000);
        return model;
    }

    /**
     * Puts the text in a temporary file removed when the JVM exits, and returns its path for load.
     */
    private static String write(String text) throws Exception {
        File file = File.createTempFile("problem", ".txt");
        file.deleteOnExit();
        Files.writeString(file.toPath(), text);
        return file.getPath();
    }

    @Test
    public void exampleIsSolvedWithoutClashesOrDiscouragement() throws Exception {
        // problem.txt is resolved against the working directory.
        UniTimeSimpleModel model = solve("problem.txt");
        assertEquals(5, model.variables().size());
        for (Variable v : model.variables()) {
            UniActivity a = (UniActivity) v;
            UniAssignment p = (UniAssignment) a.getAssignment();
            assertNotNull(a.getActivityId(), p);
            assertTrue(model.conflictValues(p).isEmpty());
            assertEquals(0, p.toDouble(), 0);
            // Each slot the placement covers is checked against the activity's prohibitions and
            // those of the resources it chose.
            for (int slot = p.getSlot(); slot < p.getSlot() + a.getDuration(); slot++) {
                assertFalse(a.isProhibitedSlot(slot));
                for (Collection<UniResource> group : a.getResourceGroups()) {
                    for (UniResource r : group) assertFalse(p.containResource(r) && r.isProhibitedSlot(slot));
                }
            }
        }
    }

    @Test
    public void onlyOneOfTwoFits() throws Exception {
        // One day of two hours and one room: A needs both slots and B one, both with R, so the two
        // can never be placed together and one stays unassigned.
        UniTimeSimpleModel model = solve(write("grid 1 2\nresource R 0 Room\nactivity A 2 Alpha\n"
            + "activity B 1 Beta\ngroup A R\ngroup B R\n"));
        int unassigned = 0;
        for (Variable v : model.variables()) if (v.getAssignment() == null) unassigned++;
        assertEquals(1, unassigned);
    }

    @Test
    public void badLinesAreNamed() throws Exception {
        String grid = "grid 2 3\n# comment\n\nresource R 0 Room\nactivity A 1 Alpha\n";
        // B is no activity, so prohibit looks it up as a resource, hence unknown ID.
        String[][] cases = {
            {grid + "group A NOWHERE\n", "line 6: unknown resource NOWHERE"},
            {grid + "discourage A 1 x\n", "line 6: bad number (For input string: \"x\")"},
            {grid + "prohibit B 1\n", "line 6: unknown ID B"},
            {grid + "room R\n", "line 6: unknown keyword room"},
            {"resource R 0 Room\n", "line 1: grid must be the first statement, and only one"},
            {"# empty\n", "no grid line"},
        };
        for (String[] c : cases) {
            try {
                UniTimeSimpleModel.load(write(c[0]));
                // Reached only when load accepts the text; the AssertionError from fail is not an
                // IllegalArgumentException, so it escapes the catch.
                fail(c[1]);
            } catch (IllegalArgumentException e) {
                assertEquals(c[1], e.getMessage());
            }
        }
    }
}
