package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import tool.audio.bassbooster.equalizer.R;

/**
 * The app's message dialog: title, message and up to two buttons, styled by Params. A button
 * with a listener leaves closing to that listener; one without closes the dialog.
 */
public class CommonDialog extends AppCompatDialog {

    public static class Params {
        public String title;
        public String message;
        public String positiveText;
        public String negativeText;
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;
        public DialogInterface.OnDismissListener dismissListener;
        public boolean cancelable = true;
        public boolean cancelOnTouchOutside;
        public Drawable background;
        public Typeface typeface;
        public int titleColor;
        public int messageColor;
        public int titleTextSize;
        public int messageTextSize;
        public int buttonTextSize;
        public ColorStateList positiveButtonTextColor;
        public ColorStateList negativeButtonTextColor;
        public Drawable positiveButtonBackground;
        public Drawable negativeButtonBackground;

        public static Params create(Context context) {
            Params params = new Params();
            params.positiveText = context.getString(android.R.string.ok);
            params.negativeText = context.getString(android.R.string.cancel);
            return params;
        }
    }

    private CommonDialog(Activity activity, final Params params) {
        super(activity);
        supportRequestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common);
        if (params.background != null) {
            getWindow().setBackgroundDrawable(params.background);
        }
        setCancelable(params.cancelable);
        setCanceledOnTouchOutside(params.cancelOnTouchOutside);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DialogManager.remove(CommonDialog.this);
                if (params.dismissListener != null) {
                    params.dismissListener.onDismiss(dialog);
                }
            }
        });
        setText(R.id.dialog_title, params.title, params.titleColor, params.titleTextSize, params.typeface, null, null);
        setText(R.id.dialog_message, params.message, params.messageColor, params.messageTextSize, params.typeface, null, null);
        setButton(R.id.dialog_positive, BUTTON_POSITIVE, params.positiveText, params.positiveListener, params, params.positiveButtonTextColor, params.positiveButtonBackground);
        setButton(R.id.dialog_negative, BUTTON_NEGATIVE, params.negativeText, params.negativeListener, params, params.negativeButtonTextColor, params.negativeButtonBackground);
    }

    private TextView setText(int id, String text, int color, int size, Typeface typeface, ColorStateList colors, Drawable background) {
        TextView view = findViewById(id);
        view.setVisibility(text == null ? View.GONE : View.VISIBLE);
        view.setText(text);
        if (color != 0) {
            view.setTextColor(color);
        }
        if (colors != null) {
            view.setTextColor(colors);
        }
        if (size > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        if (typeface != null) {
            view.setTypeface(typeface);
        }
        if (background != null) {
            view.setBackground(background);
        }
        return view;
    }

    private void setButton(int id, final int which, String text, final DialogInterface.OnClickListener listener, Params params,
                           ColorStateList colors, Drawable background) {
        setText(id, text, 0, params.buttonTextSize, params.typeface, colors, background).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(CommonDialog.this, which);
                } else {
                    dismiss();
                }
            }
        });
    }

    public static Dialog createDialog(Activity activity, Params params) {
        return new CommonDialog(activity, params);
    }

    public static void show(Activity activity, Params params) {
        Dialog dialog = createDialog(activity, params);
        DialogManager.add(dialog);
        dialog.show();
    }
}
