/*
 * Renames an EdgeEntity. The field opens with the current name fully selected and the keyboard
 * shown. On rename, the text is trimmed; an empty name or one the database already has is refused
 * with a toast, and the dialog stays open. A valid name closes the dialog and renames the entity.
 * A clear button empties the field and is shown only while it has text.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlelor.library.entity.EdgeEntity;

import executor.BackgroundExecutor;
import data.EdgeDatabase;
import app.edge.EdgeManager;
import app.theme.ThemeApplier;
import app.ui.BaseDialog;
import app.utils.EditTextUtils;
import app.utils.KeyboardUtils;
import util.ToastUtils;
import utils.MainHandler;

import tool.audio.bassbooster.equalizer.R;

public class RenameDialog extends BaseDialog implements View.OnClickListener, TextWatcher {

	private EdgeEntity entity;
	private EditText nameEdit;
	private ImageView clearButton;

	public static RenameDialog newInstance(EdgeEntity entity) {
		RenameDialog dialog = new RenameDialog();
		Bundle bundle = new Bundle();
		bundle.putParcelable("entity", entity);
		dialog.setArguments(bundle);
		return dialog;
	}

	@Override
	protected int getDialogType() {
		return 37;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getArguments() != null) {
			// onCreateView later calls entity.getName, so the arguments must carry an entity, as
			// newInstance provides.
			entity = getArguments().getParcelable("entity");
		}
		View view = inflater.inflate(R.layout.dialog_lighting_rename, container, false);
		TextView cancel = view.findViewById(R.id.dialog_button_cancel);
		TextView rename = view.findViewById(R.id.dialog_button_rename);
		cancel.setOnClickListener(this);
		rename.setOnClickListener(this);
		int themeColor = ThemeApplier.getInstance().getTheme().getThemeColor();
		cancel.setTextColor(themeColor);
		rename.setTextColor(themeColor);
		nameEdit = view.findViewById(R.id.dialog_edittext);
		nameEdit.addTextChangedListener(this);
		clearButton = view.findViewById(R.id.dialog_edit_clear);
		clearButton.setOnClickListener(this);
		EditTextUtils.applyInputFilter(nameEdit, 12);
		KeyboardUtils.showSoftInput(nameEdit, activity);
		// Set after the watcher is attached, so onTextChanged sets the clear button's visibility
		// for the initial name.
		nameEdit.setText(entity.getName());
		// Selecting all lets the first keystroke replace the old name.
		Selection.selectAll(nameEdit.getText());
		return view;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Hides the keyboard opened in onCreateView before the base dismissal runs.
		KeyboardUtils.hideSoftInput(nameEdit, activity);
		super.onDismiss(dialog);
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.dialog_button_cancel) {
			this.dismiss();
		} else if (id == R.id.dialog_button_rename) {
			// Surrounding spaces are dropped, so a name made only of spaces counts as empty.
			String name = nameEdit.getText().toString().trim();
			if (name.isEmpty()) {
				ToastUtils.show(activity, R.string.zenlelor_edit_input_error);
				return;
			}
			if (EdgeDatabase.getInstance().nameExists(name)) {
				ToastUtils.show(activity, R.string.name_exist);
				return;
			}
			// The dialog closes and the entity is renamed in memory before the database write runs
			// on BackgroundExecutor. Listeners hear of the change only after that write, through
			// MainHandler.
			this.dismiss();
			entity.setName(name);
			BackgroundExecutor.execute(new Runnable() {
					@Override
					public void run() {
						EdgeDatabase.getInstance().update(entity);
						MainHandler.getInstance().post(new Runnable() {
								@Override
								public void run() {
									EdgeManager.getInstance().notifyEdgesChanged();
								}
							});
					}
				});
		} else if (id == R.id.dialog_edit_clear) {
			if (nameEdit != null) {
				// Emptying the field fires onTextChanged, which hides the clear button.
				nameEdit.setText("");
			}
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		clearButton.setVisibility(nameEdit.getText().length() == 0 ? View.GONE : View.VISIBLE);
	}

	public void afterTextChanged(Editable s) { }

}
