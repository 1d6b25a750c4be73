package com.sollevik.track.proto.messages.traffic;

/*
 * Role of a location in an event, in the order of LocationRole.
 */
@SuppressWarnings("all")
public enum LocationKind {
  AFFECTED_LOCATION(0),
  START_LOCATION(1),
  INTERMEDIATE_LOCATION(2),
  END_LOCATION(3);

  private final int number;

  // Numbers 0 to 3 map to the four kinds; anything else returns null.
  public static LocationKind forNumber(int number) {
    // The numbers match declaration order, so forNumber(k) and values()[k] agree for k from 0 to
    // 3.
    switch (number) {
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

  LocationKind(int number) {
    this.number = number;
  }
}
