/*
 * UniResource acts as a constraint over the activities that list it in a resource group. It keeps
 * a per-slot table of which activity occupies it: assigned fills the table and unassigned clears
 * it. computeConflicts and inConflict read that table to judge a candidate value. Slots are
 * numbered hours*day+hour, the same numbering UniActivity.isProhibited uses. setModel must
 * therefore run before any assignment, because it sizes the table. Prohibited and discouraged
 * slots are stored separately from the occupancy table.
 */
package net.sf.mivitor.tt;

import java.util.Map;
import java.util.Set;

import javolution.util.FastMap;
import javolution.util.FastSet;

import net.sf.mivitor.ifs.model.Constraint;
import net.sf.mivitor.ifs.model.Model;
import net.sf.mivitor.ifs.model.Value;

/**
 * Resource (room or instructor). <br>
 * 
 */
public class UniResource extends Constraint {
    
    private String iName = null;
    private String iResourceId = null;
    private UniActivity[] iActivities;
    private Set<Integer> iProhibitedSlots = FastSet.newInstance();
    private Map<Integer, Integer> iDiscouragedSlots = FastMap.newInstance();
    private int days;
    private int hours;
	private int iType = TYPE_OTHER;
	public static final int TYPE_ROOM = 0;
	public static final int TYPE_INSTRUCTOR = 1;
	public static final int TYPE_CLASS = 2;
	public static final int TYPE_OTHER = 3;
	
    public UniResource(String id, int type, String name) {
    	iResourceId = id;
    	iName = name;
    	iType = type;
    }
    
    public void setModel(Model model) {
        super.setModel(model);
        UniTimeSimpleModel m = (UniTimeSimpleModel)model;
        hours = m.getNrHours();
        days = m.getNrDays();
        // One entry per time slot, e.g. 5 days of 10 hours gives 50 entries; until this runs the
        // table is null and the assignment methods below would fail.
        iActivities = new UniActivity[days * hours];
	    for (int i = 0; i<iActivities.length; i++)
	    	iActivities[i] = null;
    }
    
    public String getResourceId() { return iResourceId; }
    public String getName() { return iName; }
    public int getType() { return iType; }
    
    public Set<Integer> getProhibitedSlots() {
    	return iProhibitedSlots; 
	}
    public Set<Integer> getDiscouragedSlots() {
    	return iDiscouragedSlots.keySet(); 
	}
    public void addProhibitedSlot(int slot) {
    	iProhibitedSlots.add(slot);
    }
    public boolean isProhibitedSlot(int slot) {
    	return iProhibitedSlots.contains(slot);
    }
    public void addDiscourage(int slot, int weight) {
    	iDiscouragedSlots.put(slot, weight);
    }
    /**
     * Slots without a weight report 0, so callers can add weights without checking for null.
     */
    public Integer getDiscourage(int slot) {
    	Integer res = iDiscouragedSlots.get(slot);
    	if (res == null) return 0;
    	return res;
    }
    public boolean isDiscouragedSlot(int slot) {
        return iDiscouragedSlots.containsKey(slot);
    }
    /**
     * The span starts at hours*day+hour and covers duration consecutive slots, e.g. hours=10,
     * day=2, hour=3, duration=2 checks slots 23 and 24.
     */
    public boolean isProhibited(int day, int hour, int duration) {
        int slot = hours * day + hour;
        for (int i = 0; i < duration; i++) {
        	if (iProhibitedSlots.contains(slot + i)) return true;
        }
        return false;
    }
    
    /**
     * Values that do not use this resource cannot conflict here. Each occupied slot in the span
     * adds the occupant's current assignment, except when the occupant is the activity itself, so
     * re-placing an activity does not conflict with its own old slots.
     */
    public void computeConflicts(Value value, Set conflicts) {
        UniActivity activity = (UniActivity)value.variable();
        UniAssignment location = (UniAssignment)value;
        if (!location.containResource(this)) return;
        for (int i = location.getSlot(); i < location.getSlot() + activity.getDuration(); i++) {
        	UniActivity conf = iActivities[i];
        	if (conf != null && !activity.equals(conf))
        		conflicts.add(conf.getAssignment());
        }
    }

    /**
     * Unlike computeConflicts, any occupant counts here, including the activity being checked.
     */
    public boolean inConflict(Value value) {
        UniActivity activity = (UniActivity)value.variable();
        UniAssignment location = (UniAssignment)value;
        if (!location.containResource(this)) return false;
        for (int i = location.getSlot(); i < location.getSlot() + activity.getDuration(); i++) {
        	if (iActivities[i] != null) return true;
        }
        return false;
    }
        
    /**
     * Two values are consistent unless both use this resource and their times intersect.
     */
    public boolean isConsistent(Value value1, Value value2) {
        UniAssignment l1 = (UniAssignment)value1;
        UniAssignment l2 = (UniAssignment)value2;
        return (!l1.containResource(this) || !l2.containResource(this) || !l1.hasIntersection(l2));
    }
    
    /**
     * Marks each slot of the value's span with its activity; values that do not use this resource
     * leave the table unchanged.
     */
    public void assigned(long iteration, Value value) {
        super.assigned(iteration, value);
        UniActivity activity = (UniActivity) value.variable();
        UniAssignment location = (UniAssignment)value;
        if (!location.containResource(this)) return;
	    for (int i = location.getSlot(); i < location.getSlot() + activity.getDuration(); i++) {
	        iActivities[i] = activity;
	    }
   }

    /**
     * Clears the same span that assigned filled, so it must be called with the value that was
     * assigned.
     */
    public void unassigned(long iteration, Value value) {
        super.unassigned(iteration, value);
        UniActivity activity = (UniActivity) value.variable();
        UniAssignment location = (UniAssignment)value;
        if (!location.containResource(this)) return;
	    for (int i = location.getSlot(); i < location.getSlot() + activity.getDuration(); i++) {
	        iActivities[i] = null;
	    }
   }
    
   
}
