// Stand-in for the ad SDK's banner/interstitial displayer (not served): it shows nothing.
package ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class AdDisplayer {
    public void show(Activity activity, Context context) {
        Log.d("AdDisplayer", "ad skipped");
    }
}
