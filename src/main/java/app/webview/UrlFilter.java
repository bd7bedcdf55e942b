package app.webview;

import android.content.Context;

import gaoxiao.zuiwen1.R;

/**
 * Tells page requests apart by the app's own URL lists (res/values/arrays.xml).
 */
public class UrlFilter {
    /**
     * Local asset that stands in for every image.
     */
    public static final String assetName = "image_placeholder.png";

    public static boolean isImageUrl(Context context, String url) {
        return containsAny(context, R.array.image_urls, url);
    }

    public static boolean isBlockedUrl(Context context, String url) {
        return containsAny(context, R.array.blocked_urls, url);
    }

    private static boolean containsAny(Context context, int listId, String url) {
        for (String entry : context.getResources().getStringArray(listId)) {
            if (url.contains(entry)) {
                return true;
            }
        }
        return false;
    }
}
