/*
 * Holds a mutable pair of doubles in a public two-element array, with a copying clone and an
 * "(x,y)" text form.
 */
package com.sollevik.math;

import java.io.Serializable;

public final class Vector2 
implements Serializable, Cloneable
{
	public double[] coords = new double[2];
	public Vector2() {

	}
	
	public Vector2(byte zero) {
		this.coords[0] = 0;
		this.coords[1] = 0;
	}
	private Vector2(Vector2 that) {
		this.coords[0] = that.coords[0];
		this.coords[1] = that.coords[1];
	}
	@Override
	protected final Object clone()
	{
		// The copy gets its own array, so changing one vector's coords never changes its clone.
		return new Vector2(this);
	}

	@Override
	public final String toString( )
	{
		return "(" + coords[0] + "," + coords[1] + ")";
	}
}
