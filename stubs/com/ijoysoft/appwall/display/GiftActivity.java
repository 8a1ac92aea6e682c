/*
 * Lists each gift title from GiftManager on its own line, or a fallback text when there are none;
 * the page extra that start sets is never read.
 */
package com.ijoysoft.appwall.display;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ijoysoft.appwall.GiftEntity;

import gift.GiftManager;

/**
 * Stand-in for the maker's gift wall page: lists the titles of the gifts, or says there are none.
 */
public class GiftActivity extends Activity {

    public static void start(Context context, int page) {
        Intent intent = new Intent(context, GiftActivity.class).putExtra("page", page);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder text = new StringBuilder();
        for (GiftEntity gift : GiftManager.getInstance().getGifts().getList()) {
            text.append(gift.getTitle()).append('\n');
        }
        TextView view = new TextView(this);
        view.setText(text.length() == 0 ? "No apps to show" : text);
        setContentView(view);
    }
}
