package net.sf.mivitor.tt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javolution.util.FastMap;
import javolution.util.FastSet;

import net.sf.mivitor.ifs.model.Model;
import net.sf.mivitor.ifs.model.Value;
import net.sf.mivitor.ifs.model.Variable;
import net.sf.mivitor.ifs.util.FastVector;

/**
 * Course without instructor and room. But with the list of candidate roooms and candidate
 * instructors.
 * 
 */
public class UniActivity extends Variable {
    private int duration;

    private String iActivityId;

	private String iName;

    private int days;

    private int hours;
    
    /**
     * Collection of UniResource objects.<br>
     * Objects are UniRooms or UniInstructor. One object in the collection
     * represents one position to be filled for this course.
     */
    private List<Collection<UniResource>> iResources = new ArrayList<Collection<UniResource>>();

    /**
     * Set which keeps the list of time slots when the activity is prohibited.
     */
    private Set<Integer> iProhibitedSlots = FastSet.newInstance();
    /**
     * Maps a slot to its discouragement weight. A slot with no entry is not discouraged.
     */
    private Map<Integer, Float> iDiscouragedSlots = FastMap.newInstance();
    
    /**
     * Create an activity
     * @param length activity duration [time slots]
     * @param id activity id
     * @param name activity name
     */
    public UniActivity(int length, String id, String name) {
        // The variable starts with no initial value; its domain is filled later by init().
        super(null);
        duration = length;
        iActivityId = id;
        iName = name;
    }

    /**
     * Caches the grid size from the model. It must run before init() or isProhibited(), because
     * slot numbers depend on hours. The model must be a UniTimeSimpleModel or the cast fails.
     */
    public void setModel(Model model) {
        super.setModel(model);
        UniTimeSimpleModel m = (UniTimeSimpleModel) getModel();
        hours = m.getNrHours();
        days = m.getNrDays();
    }

    @Override
    public String getName() {
        return iName;
    }
    
    /** 
     * Activity id
     *  
     * @return activity id
     */
    public String getActivityId() {
        return iActivityId;
    }

    /**
     * Duration in number of time slots
     */
    public int getDuration() {
        return duration;
    }

    /**
     * Add a group of resources that can supply this activity
     * @param resources Collection of resources
     */
    public void addResourceGroup(Collection<UniResource> resources) {
    	// Registers this activity with each resource so that the resource constraint watches it.
    	for (UniResource res : resources) res.addVariable(this); 
        iResources.add(resources);
    }

    /**
     * Add a group of resources that can supply this activity
     * @param resources array of resources
     */
    public void addResourceGroup(UniResource[] resources) {
    	List<UniResource> rg = new ArrayList<UniResource>(resources.length);
    	for (int i = 0; i < resources.length; i++) {
    		rg.add(resources[i]);
    		resources[i].addVariable(this);
    	}
        iResources.add(rg);
    }

    /**
     * Add a single resource which must supplied the activity 
     * @param resource given resource
     */
    public void addResourceGroup(UniResource resource) {
    	List<UniResource> rg = new ArrayList<UniResource>(1);
    	rg.add(resource);
    	iResources.add(rg);
    	resource.addVariable(this);
    }
    
    /** 
     * Return the groupIdx-th resource group.
     * The resources must suplly this activity, but only one resource from this
     * collection will be assigned to the activity. 
     *  
     * @param groupIdx resource group no (starting from zero)
     * @return corresponding resource group
     * @see UniActivity#addResourceGroup(Collection)
     */
    public Collection<UniResource> getResourceGroup(int groupIdx) {
        return iResources.get(groupIdx);
    }

    /** 
     * Return all the resource groups.
     * @return List if resource groups
     * @see UniActivity#getResourceGroup(int)
     */
    public List<Collection<UniResource>> getResourceGroups() {
        return iResources;
    }
    
    /** 
     * Return set of prohibited slots.
     *  
     * @return Set of prohibited slots.
     */
    public Set<Integer> getProhibitedSlots() {
        return iProhibitedSlots;
    }
    public Set<Integer> getDiscouragedSlots() {
        return iDiscouragedSlots.keySet();
    }

    /** 
     * Add prohibited slot
     *  
     * @param slot prohibited slot to be added
     */
    public void addProhibitedSlot(int slot) {
        iProhibitedSlots.add(slot);
    }

    /** 
     * Check if the given slot is prohibited for this activity
     *  
     * @param slot checked slot
     * @return true if the slot prohibited
     */
    public boolean isProhibitedSlot(int slot) {
        return iProhibitedSlots.contains(slot);
    }
    
    public void addDiscourage(int slot, float weight) {
    	iDiscouragedSlots.put(slot, weight);
    }
    
    /**
     * A slot with no discouragement entry yields 0 instead of null.
     */
    public Float getDiscourage(int slot) {
    	Float res = iDiscouragedSlots.get(slot);
    	if (res == null) return 0f;
    	return res;
    }

    public boolean isDiscouragedSlot(int slot) {
        return iDiscouragedSlots.containsKey(slot);
    }

    /** 
     * Check if the activity is prohibited at the given time location
     *  
     * @param day checked time (day)
     * @param hour checked time (hour)
     * @param duration time duration 
     * @return if the time location is prohibited for this activity
     */
    public boolean isProhibited(int day, int hour, int duration) {
        // Slots are numbered day by day. With 10 hours a day, day 2 hour 3 is slot 23. A duration
        // covers that many consecutive slot numbers.
        int slot = hours * day + hour;
        for (int i = 0; i < duration; i++) {
        	if (iProhibitedSlots.contains(slot + i)) return true;
        }
        return false;
    }
    
    /** 
     * Compute initial domain.
     */
    public void init() {
        // Call this after setModel() and after all resource groups and prohibited slots are added.
        // Later additions are not reflected in the domain.
        setValues(computeValues());
    }

    /** 
     * Compute feasible assignments of this activity.<br>
     * Iterates though all possible activity times and adding all compatible
     * resource groups.
     *  
     * @return feasible assignments of this activity (values)
     * @see UniActivity#getResourceGroup(int)
     */
    public Vector<Value> computeValues() {
        FastVector<Value> vector = new FastVector<Value>();
        // Holds one chosen resource per group and is reused across all times.
        UniResource[] res = new UniResource[getResourceGroups().size()];
        for (int day = 0; day<days; day++) {
            // Keeps the activity inside one day. With 10 hours and duration 3, the start hours are
            // 0 to 7. If the duration exceeds hours, no values are produced.
            for (int hour = 0; hour <= hours - getDuration(); hour++) {
                if (!isProhibited(day, hour, getDuration())) {
                    addValues(vector, day, hour, 0, res);
                }
            }
        }
        return vector;
    }

    /**
     * Recursively builds the cross product, taking one resource from each group, starting at group
     * index level. An empty group yields no values for that time. With no groups, each allowed
     * time gives one value with an empty resource array.
     */
    private void addValues(Collection<Value> values, int day, int hour, int level, UniResource[] resources) {
        if (level == getResourceGroups().size()) {
            // The clone is required because the same array is overwritten for every later
            // combination.
            values.add(new UniAssignment(this, day, hour, resources.clone()));
            return;
        }
        Collection<UniResource> rg = getResourceGroups().get(level);
        for (UniResource r : rg){
        	// Resources that are prohibited anywhere in the activity's span are left out of the
        	// combinations.
        	if (r.isProhibited(day, hour, getDuration()))
        		continue;
            resources[level] = r;
            addValues(values, day, hour, level + 1, resources);
        }
    }
}
