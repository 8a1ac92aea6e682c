/*
 * Names an equalizer Effect in one of two modes set by target. Mode 0 saves the current effect as
 * a new one, starting from a generated unused name. Any other mode renames the given effect, or
 * offers to delete it when it is not built in. Saving or renaming refuses empty or already used
 * names and stores a renamed copy. The text watchers cap the name at 80 characters by trimming the
 * end of whatever was just inserted.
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

import com.ijoysoft.equalizer.entity.Effect;

import java.util.ArrayList;
import java.util.List;

import dialog.CommonDialog;
import dialog.DialogManager;
import core.AppState;
import app.theme.ThemeApplier;
import app.tools.UiHelper;
import app.ui.BaseDialog;
import app.utils.KeyboardUtils;
import util.ToastUtils;

import tool.audio.bassbooster.equalizer.R;

public class SaveEffectDialog extends BaseDialog implements View.OnClickListener, TextWatcher {

	private int target;
	private Effect effect;
	private EditText nameEdit;
	private ImageView clearButton;
	/**
	 * Start index of the latest edit, saved in onTextChanged for afterTextChanged.
	 */
	int changeStart = 0;
	public static SaveEffectDialog newInstanceForTarget(int target) {
		SaveEffectDialog saveEffectDialog = new SaveEffectDialog();
		Bundle bundle = new Bundle();
		bundle.putInt("target", target);
		// The current effect is captured when the dialog is created, not when it is shown.
		bundle.putParcelable("effect", AppState.getInstance().getCurrentEffect());
		saveEffectDialog.setArguments(bundle);
		return saveEffectDialog;
	}
	public static SaveEffectDialog newInstanceForEffect(Effect effect) {
		SaveEffectDialog saveEffectDialog = new SaveEffectDialog();
		Bundle bundle = new Bundle();
		// Always opens in edit mode for the given effect.
		bundle.putInt("target", 1);
		bundle.putParcelable("effect", effect);
		saveEffectDialog.setArguments(bundle);
		return saveEffectDialog;
	}
	@Override
	protected int getDialogType() {
		return 37;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getArguments() != null) {
			target = getArguments().getInt("target");
			effect = getArguments().getParcelable("effect");
		}
		View view = inflater.inflate(R.layout.dialog_edit_save, container, false);
		TextView title = view.findViewById(R.id.dialog_title);
		TextView cancel = view.findViewById(R.id.dialog_button_cancel);
		TextView delete = view.findViewById(R.id.dialog_button_delete);
		TextView rename = view.findViewById(R.id.dialog_button_rename);
		clearButton = view.findViewById(R.id.dialog_edit_clear);
		cancel.setOnClickListener(this);
		delete.setOnClickListener(this);
		rename.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		nameEdit = view.findViewById(R.id.dialog_edittext);
		nameEdit.addTextChangedListener(this);
		KeyboardUtils.showSoftInput(nameEdit, activity);
		if (target == 0) {
			title.setText(R.string.zenlelor_save);
			delete.setVisibility(View.GONE);
			rename.setText(R.string.zenlelor_save);
			List<Effect> customEffects = AppState.getInstance().getEffects();
			// The first effect is left out before the names are collected.
			customEffects.remove(0);
			List<String> names = new ArrayList<>(customEffects.size());
			for (Effect baseEffect : customEffects) {
				names.add(baseEffect.getName());
			}
			String newName = activity.getString(R.string.zenlelor_new_effect) + " ";
			int num = 1;
			// Picks the lowest unused number from 1. For example, with X 1 and X 2 taken, the
			// field gets X 3, where X is the string resource.
			while (names.contains(newName + num)) {
				num++;
			}
			newName = newName + num;
			nameEdit.setText(newName);
		} else {
			title.setText(R.string.zenlelor_edit);
			// Built-in effects cannot be deleted, so the button is hidden for them.
			delete.setVisibility(effect.isBuiltIn() ? View.GONE : View.VISIBLE);
			rename.setText(R.string.zenlelor_edit_rename);
			nameEdit.setText(effect.getName(activity));
		}
		Selection.selectAll(nameEdit.getText());
		ThemeApplier.getInstance().applyTheme(view);
		return view;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		KeyboardUtils.hideSoftInput(nameEdit, activity);
		super.onDismiss(dialog);
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.dialog_button_cancel:
				dismiss();
				break;
			case R.id.dialog_button_delete:
				// Closes this dialog before the confirmation opens; the effect to delete stays in
				// the field.
				dismiss();
				showDeleteConfirm();
				break;
			case R.id.dialog_button_rename:
				String name = nameEdit.getText().toString().trim();
				if (name.isEmpty()) {
					ToastUtils.show(activity, R.string.zenlelor_edit_input_error);
					return;
				}
				// A refused name leaves the dialog open with a toast.
				if (AppState.getInstance().containsName(name)) {
					ToastUtils.show(activity, R.string.name_exist);
					return;
				}
				dismiss();
				// The change is made on a copy. In mode 0 the copy is added as a new effect;
				// otherwise it is passed to updateEffect.
				Effect newEffect = effect.copy();
				newEffect.setName(name);
				if (target == 0) {
					AppState.getInstance().addEffect(newEffect);
				} else {
					AppState.getInstance().updateEffect(newEffect);
				}
				break;
			case R.id.dialog_edit_clear:
				if (nameEdit != null) {
					nameEdit.setText("");
				}
				break;
		}
	}

	int beforeLength;
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// The characters that stay: the count replaced is left out, so afterTextChanged finds the
		// end of the insertion.
		beforeLength = s.length() - count;
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		changeStart = start;
		clearButton.setVisibility(nameEdit.getText().length() == 0 ? View.GONE : View.VISIBLE);
	}

	public void afterTextChanged(Editable s) {
		int length;
		if ((length = s.length()) > 80) {
			// For example, with 78 characters of text and 5 pasted at index 10: beforeLength is
			// 78, changeStart is 10 and length is 83. So start is 83 - 78 + 10 = 15, the end of
			// the paste. The 3 extra characters from 12 to 15 are deleted, and the cursor goes to
			// 12.
			int start = length - beforeLength + changeStart;
			Editable str = s.delete(start - (length - 80), start);
			// setText runs the watchers again, but at exactly 80 characters nothing more is cut.
			nameEdit.setText(str.toString());
			nameEdit.setSelection(start - (length - 80));
			ToastUtils.show(activity, R.string.preset_input_max_tips);
		}
	}

	/**
	 * Both buttons call DialogManager.dismiss; only the positive one deletes the effect.
	 */
	private void showDeleteConfirm() {
		CommonDialog.Params params = UiHelper.buildDialogStyle(activity);
		params.message = getString(R.string.delete_effect_hint);
		params.positiveText = getString(R.string.delete);
		params.positiveListener = (dialog, which) -> onDeleteConfirmed(dialog, which);
		params.negativeText = getString(R.string.cancel);
		params.negativeListener = (dialog, which) -> onDeleteCancelled(dialog, which);
		params.cancelOnTouchOutside = true;
		params.cancelable = true;
		CommonDialog.show(activity, params);
	}

	private void onDeleteConfirmed(DialogInterface dialog, int which) {
		DialogManager.dismiss();
		// Deletes the effect from the arguments itself, not a copy.
		AppState.getInstance().deleteEffect(effect);
		ToastUtils.show(activity, R.string.reset_success);
	}

	private static void onDeleteCancelled(DialogInterface dialog, int which) {
		DialogManager.dismiss();
	}

}
