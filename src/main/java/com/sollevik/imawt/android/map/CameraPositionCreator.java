/*
 * Parcelable creator that rebuilds a CameraPosition from a Parcel through the constructor that
 * takes the parcel and a (byte) 0 argument.
 */
package com.sollevik.imawt.android.map;

import android.os.Parcel;
import android.os.Parcelable;

final class CameraPositionCreator
implements Parcelable.Creator<CameraPosition> {
	public final CameraPosition[] newArray(int size)
	{
		return new CameraPosition[size];
	}

	public final CameraPosition createFromParcel(Parcel parcel)
	{
		return new CameraPosition(parcel, (byte)0);
	}
}
