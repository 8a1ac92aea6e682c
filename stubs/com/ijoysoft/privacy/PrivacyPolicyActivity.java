package com.ijoysoft.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.util.Linkify;
import android.widget.TextView;

import java.util.Locale;

import privacy.PrivacyPolicyBuilder;

/**
 * Stand-in for the maker's privacy-policy screen: it shows the title and the policy's URL (as a
 * link) for the current language, and loads nothing itself.
 */
public class PrivacyPolicyActivity extends Activity {

    public static void start(Context context, PrivacyPolicyBuilder builder) {
        Intent intent = new Intent(context, PrivacyPolicyActivity.class)
                .putExtra("title", builder.getTitle())
                .putExtra("url", builder.getUrl(Locale.getDefault()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        TextView view = new TextView(this);
        view.setText(getIntent().getStringExtra("url"));
        Linkify.addLinks(view, Linkify.WEB_URLS);
        setContentView(view);
    }
}
