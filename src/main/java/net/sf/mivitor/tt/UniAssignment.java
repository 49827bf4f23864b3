package net.sf.mivitor.tt;

import net.sf.mivitor.ifs.model.Value;

/**
 * A placement of an activity: its day and starting hour, and one resource from each of its
 * resource groups.
 */
public class UniAssignment extends Value {
    private int iDay;
    private int iHour;
    private int iSlot;
    private UniResource[] iResources;

    public UniAssignment(UniActivity activity, int day, int hour, UniResource[] resources) {
        super(activity);
        iDay = day;
        iHour = hour;
        iSlot = ((UniTimeSimpleModel) activity.getModel()).getNrHours() * day + hour;
        iResources = resources;
    }

    /** First slot of the placement */
    public int getSlot() {
        return iSlot;
    }

    public boolean containResource(UniResource resource) {
        for (UniResource r : iResources) {
            if (r == resource) return true;
        }
        return false;
    }

    /**
     * True when the two placements share a slot.
     */
    public boolean hasIntersection(UniAssignment other) {
        return iSlot < other.iSlot + ((UniActivity) other.variable()).getDuration()
            && other.iSlot < iSlot + ((UniActivity) variable()).getDuration();
    }

    /**
     * Discouragement of the activity and of the chosen resources, summed over the span.
     */
    public double toDouble() {
        UniActivity activity = (UniActivity) variable();
        double cost = 0;
        for (int slot = iSlot; slot < iSlot + activity.getDuration(); slot++) {
            cost += activity.getDiscourage(slot);
            for (UniResource r : iResources) cost += r.getDiscourage(slot);
        }
        return cost;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("day " + iDay + " hour " + iHour);
        for (UniResource r : iResources) sb.append(' ').append(r.getResourceId());
        return sb.toString();
    }
}
