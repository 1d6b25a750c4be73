// Stand-in for the Android support library's ContextCompat (shortened name a_2): a(ctx, perm) is checkSelfPermission.
package android.support.v4.content;

import android.content.Context;

public final class a_2 {
	public static int a(Context context, String permission) {
		return context.checkSelfPermission(permission);
	}
}
