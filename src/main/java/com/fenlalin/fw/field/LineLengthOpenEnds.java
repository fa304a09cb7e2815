/*
 * Pairs a counted line length with its number of free end cells, read back by index 0 and 1.
 */
package com.fenlalin.fw.field;

import at.hagru.hgbase.lib.IntCollection;

public class LineLengthOpenEnds extends IntCollection
{
	public LineLengthOpenEnds(final int lineLength, final int openEnds) {
		super(new int[] {lineLength, openEnds});
	}
	
	public int getLineLength() {
		return get(0);
	}

	public int getOpenEnds() {
		return get(1);
	}
}
