// Stand-in for the Play in-app review library's review manager, which cannot be had here. There is
// no Play review service, so service is always null and the app's own "no service" path runs.
package review;

import android.content.Context;

import androidx.emoji2.text.u_2;

import service.ServiceConnector;

public final class ReviewClient {
	public static final u_2 logger = new u_2("ReviewService");
	public final String packageName;
	public final ServiceConnector service;

	public ReviewClient(Context context) {
		this.packageName = context.getPackageName();
		this.service = null;
	}
}
