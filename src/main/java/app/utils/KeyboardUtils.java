/*
 * Shows or hides the soft keyboard for an EditText through the activity's input method manager.
 * Nothing is done when that service is unavailable.
 */
package app.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    public static void showSoftInput(EditText editText, Activity activity) {
        // Takes focus first, because the input method shows for the focused view.
        editText.requestFocus();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftInput(EditText editText, Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // Hiding uses the field's window token, so it closes the keyboard for that whole
            // window, whichever view has focus.
            manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
