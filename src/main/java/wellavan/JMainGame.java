/*
 * Base activity group that adds two helpers: a network check and a 50 dp to pixel conversion.
 */
package wellavan;

public abstract class JMainGame extends android.app.ActivityGroup {
    public final boolean isNetworkConnected() {
        android.net.ConnectivityManager connectivityManager
                = (android.net.ConnectivityManager) getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network, as when all connections are off, this reports false.
        return (activeNetInfo == null) ? false : activeNetInfo.isConnected();
    }

    /**
     * Rounds to the nearest pixel: density 1.5 gives 50 × 1.5 + 0.5 = 75.5, cast to 75. Density 1
     * returns 50 directly.
     */
    public static int getPixels50dp(android.content.Context context) {
        final float scale = context.getResources().getDisplayMetrics().density;
        int result = 50;
        if (scale != 1.0f) {
            result = (int) ((50 * scale) + 0.5);
        }
        return result;
    }
}
