/*
 * Three update states numbered 0 to 2. forNumber returns null for any other number, and Update's
 * parser then keeps that raw number with its unknown fields.
 */
package com.sollevik.proto.event;

public enum UpdateState
{
  UPDATE(0),  END(1),  CANCEL(2);
  
  private final int number;

  private static com.google.a.o stateMap = new UpdateStateMap();

  public static UpdateState forNumber(int number) {
	switch (number) {
		case 0:
			return UPDATE;
		case 1:
			return END;
		case 2:
			return CANCEL;
	}
	return null;
  }

  UpdateState(int value) {
	this.number = value;
  }
}
