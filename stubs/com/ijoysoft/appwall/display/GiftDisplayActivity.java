package com.ijoysoft.appwall.display;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ijoysoft.appwall.GiftEntity;

import app.rewardads.AdListener;

/**
 * Stand-in for the maker's full-screen gift page, shown in place of an ad: it shows the gift's
 * title and tells the listener when it opens and when it closes.
 */
public class GiftDisplayActivity extends Activity {
    private static AdListener listener;

    public static void start(Activity activity, GiftEntity gift, AdListener adListener) {
        listener = adListener;
        activity.startActivity(new Intent(activity, GiftDisplayActivity.class).putExtra("title", gift.getTitle()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText(getIntent().getStringExtra("title"));
        setContentView(view);
        if (listener != null) {
            listener.onAdOpened();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (listener != null) {
            listener.onAdClosed();
            listener = null;
        }
    }
}
