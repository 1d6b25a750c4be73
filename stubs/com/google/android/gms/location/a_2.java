// Stand-in for a second Play-services location API token (shortened name a_2) that LocationLoader adds to its client.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class a_2 {
	public static final Api a = new Api();
}
