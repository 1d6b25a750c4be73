/*
 * Two sync modes numbered 0 and 1; forNumber returns null for any other number, e.g. 2.
 */
package com.sollevik.proto.event;

public enum SyncMode
{
	FULL(0),
	INCREMENTAL(1);
  
	private final int number;
  
	private static com.google.a.o modeMap = new SyncModeMap();
  
	public static SyncMode forNumber(int number)
	  {
	    switch (number)
	    {
	    case 0:
	      return FULL;
	    case 1:
	      return INCREMENTAL;
	    }
	    return null;
	  }
	
	SyncMode(int value){
		this.number = value;
	}
}
