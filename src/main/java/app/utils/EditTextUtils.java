/*
 * Caps an EditText's length; the new filter array replaces any filters the field already had.
 */
package app.utils;

import android.text.InputFilter;
import android.widget.EditText;

public class EditTextUtils {

    /**
     * Limits the text to maxLength characters.
     */
    public static void applyInputFilter(EditText editText, int maxLength) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }
}
