/*
 * Four location roles numbered 0 to 3, in declaration order.
 */
package com.sollevik.proto.event;

public enum LocationType
{
  AFFECTED_LOCATION(0),
  START_LOCATION(1),
  INTERMEDIATE_LOCATION(2),
  END_LOCATION(3);
  
  private final int number;

  private static com.google.a.o typeMap = new LocationTypeMap();

  /**
   * Returns null for any number outside 0 to 3; Location's parser then keeps the raw number with
   * its unknown fields.
   */
  public static LocationType forNumber(int number) {
	  switch (number){
		  case 0:
			return AFFECTED_LOCATION;
		  case 1:
			return START_LOCATION;
		  case 2:
			return INTERMEDIATE_LOCATION;
		  case 3:
			return END_LOCATION;
	  }
	  return null;
  }

  LocationType(int number) {
	  this.number = number;
  }
}
