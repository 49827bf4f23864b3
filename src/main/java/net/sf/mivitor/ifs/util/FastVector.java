package net.sf.mivitor.ifs.util;

import java.util.Vector;

/**
 * A plain java.util.Vector, under the name the model code uses.
 */
public class FastVector<E> extends Vector<E> {
    private static final long serialVersionUID = 1L;
}
