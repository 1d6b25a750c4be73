/*
 * Seven priority levels numbered 0 to 6 in declaration order.
 */
package com.sollevik.proto.event;

public enum Priority
{
  VERY_LOW(0),
  LOW(1),
  NORMAL(2),
  HIGH(3),
  VERY_HIGH(4),
  HIGHEST(5),
  MAXIMUM(6);
  
  private final int value;

  private static com.google.a.o priorityMap = new PriorityMap();

  /**
   * Any number outside 0 to 6 yields null, e.g. 7; Update's parser then keeps that raw number as
   * an unknown field instead of setting priority.
   */
  public static Priority fromNumber(int value)
  {
    switch (value)
    {
      case 0:
        return VERY_LOW;
      case 1:
        return LOW;
      case 2:
        return NORMAL;
      case 3:
        return HIGH;
      case 4:
        return VERY_HIGH;
      case 5:
        return HIGHEST;
      case 6:
        return MAXIMUM;
    }
    return null;
  }

  Priority(int value) {
    this.value = value;
  }
}
