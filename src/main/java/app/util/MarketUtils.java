package app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * An app's page in the store: the store app, or the store's web page where there is none.
 */
public class MarketUtils {

    private static final String MARKET = "market://details?id=";

    public static String getMarketUrl(String packageName) {
        return MARKET + packageName;
    }

    public static void open(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            if (url.startsWith(MARKET)) {
                open(context, "https://play.google.com/store/apps/details?id=" + url.substring(MARKET.length()));
            }
        }
    }
}
