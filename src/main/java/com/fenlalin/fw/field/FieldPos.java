/*
 * Board coordinate of an x column and y row, held as a two-int IntCollection; equality and hashing
 * use only x and y, so positions work as HashSet members and map keys.
 */
package com.fenlalin.fw.field;

import at.hagru.hgbase.lib.IntCollection;

public class FieldPos extends IntCollection implements Cloneable
{
	public FieldPos(int x, int y) {
		super(new int[] {x, y});
	}

	public int getX() {
		return get(0);
	}
	
	public int getY() {
		return get(1);
	}
	
    @Override
    public Object clone()
    {
        return new FieldPos(getX(), getY());
    }

    @Override
	public boolean equals(Object o2) {
    	boolean e = false; 
    	if (o2 instanceof FieldPos) {
    		FieldPos pos2 = (FieldPos)o2;
    		e = (pos2.getX() == getX()) && (pos2.getY() == getY());
    	}
		return e;
	}
    
    @Override
	public int hashCode() {
		// Equal positions give equal hashes, e.g. (2,3) gives 23.
		return getX()*10 + getY();
	}
    
    @Override
	public String toString() {
    	return "FieldPos: " + getX() + "/" + getY();
    }

}
