/*
 * Stand-in for the AMoAd advertising view (an ad service that is not rebuilt here): a plain empty
 * View with the setters Settings calls. It shows no ad and contacts no server.
 */
package jp.co.cyberagent;

import android.content.Context;
import android.view.View;

public class AMoAdView extends View {

	public AMoAdView(Context context) {
		super(context);
	}

	public void setInterval(int interval) {
	}

	public void setSid(String sid) {
	}

	public void requestFreshAd() {
	}
}
