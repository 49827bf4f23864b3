package net.sf.mivitor.tt;

import net.sf.mivitor.ifs.model.Model;

/**
 * Timetabling model on a grid of days by hours.
 */
public class UniTimeSimpleModel extends Model {
    private int iNrDays;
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
}
