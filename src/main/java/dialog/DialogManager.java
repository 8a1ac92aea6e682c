package dialog;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the common dialogs that are showing, so a button listener can close them.
 */
public class DialogManager {
    private static final List<Dialog> dialogs = new ArrayList<>();

    static void add(Dialog dialog) {
        dialogs.add(dialog);
    }

    static void remove(Dialog dialog) {
        dialogs.remove(dialog);
    }

    public static void dismiss() {
        for (Dialog dialog : new ArrayList<>(dialogs)) {
            dialog.dismiss();
        }
    }
}
