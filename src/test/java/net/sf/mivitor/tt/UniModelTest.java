/*
 * Unit tests that build a 2-day by 3-hour model by hand, without load, and check the placements
 * init generates and the conflicts a shared resource reports as an activity is assigned and
 * unassigned.
 */
package net.sf.mivitor.tt;

import static org.junit.Assert.*;

import net.sf.mivitor.ifs.model.Value;

import org.junit.Test;

public class UniModelTest {
    /**
     * Three hours a day: slots 0 to 2 are day 0 and 3 to 5 are day 1.
     */
    private UniTimeSimpleModel iModel = new UniTimeSimpleModel(2, 3);

    private UniResource resource(String id) {
        UniResource r = new UniResource(id, UniResource.TYPE_ROOM, id);
        iModel.addConstraint(r);
        return r;
    }

    private UniActivity activity(String id, int duration) {
        UniActivity a = new UniActivity(duration, id, id);
        iModel.addVariable(a);
        return a;
    }

    /**
     * Looks a placement up by its printed form, day D hour H followed by the resource IDs.
     */
    private static UniAssignment value(UniActivity activity, String text) {
        for (Value v : activity.values()) {
            if (v.toString().equals(text)) return (UniAssignment) v;
        }
        throw new AssertionError("no value " + text);
    }

    @Test
    public void placementsSkipProhibitedSlotsAndDayEnds() {
        UniResource r1 = resource("R1"), r2 = resource("R2"), t = resource("T");
        UniActivity a = activity("A", 2);
        a.addResourceGroup(new UniResource[] {r1, r2});
        a.addResourceGroup(t);
        a.addProhibitedSlot(0);
        r1.addProhibitedSlot(4);
        a.init();
        // day 0 hour 1 with R1 or R2; day 1 hours 0 and 1 with R2 only
        assertEquals(4, a.values().size());
        for (Value v : a.values()) {
            UniAssignment p = (UniAssignment) v;
            // A 2-hour activity may start only at hour 0 or 1, so it never runs past the end of a
            // day.
            assertTrue(p.getSlot() % 3 + 2 <= 3);
            assertNotEquals(0, p.getSlot());
            // R1 is prohibited in slot 4, which both day-1 starts of a 2-hour activity cover.
            assertFalse(p.containResource(r1) && p.getSlot() >= 3);
        }
    }

    @Test
    public void conflictsFollowAssignments() {
        UniResource r = resource("R"), s = resource("S");
        UniActivity a = activity("A", 2), b = activity("B", 1);
        a.addResourceGroup(r);
        b.addResourceGroup(new UniResource[] {r, s});
        a.addDiscourage(1, 0.5f);
        r.addDiscourage(1, 2);
        r.addDiscourage(2, 4);
        a.init();
        b.init();
        UniAssignment placed = value(a, "day 0 hour 0 R");
        UniAssignment clash = value(b, "day 0 hour 1 R");
        // Slots 0 and 1: the activity's 0.5 at slot 1 plus R's 2 at slot 1; R's 4 at slot 2 lies
        // outside the span.
        assertEquals(2.5, placed.toDouble(), 1e-9);
        a.assign(0, placed);
        assertTrue(iModel.conflictValues(clash).contains(placed));
        assertTrue(r.inConflict(clash));
        assertFalse(r.isConsistent(placed, clash));
        // Slot 2 starts just after placed ends at slot 1, so sharing R is no clash.
        assertTrue(r.isConsistent(placed, value(b, "day 0 hour 2 R")));
        assertTrue(r.isConsistent(placed, value(b, "day 0 hour 1 S")));
        assertTrue(iModel.conflictValues(value(b, "day 0 hour 1 S")).isEmpty());
        a.unassign(1);
        assertTrue(iModel.conflictValues(clash).isEmpty());
        assertFalse(r.inConflict(clash));
    }
}
