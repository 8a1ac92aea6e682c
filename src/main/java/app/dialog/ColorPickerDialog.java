/*
 * Edits the color of an EdgeEntity and writes it back through EdgeManager. The picker, the
 * new-color panel and the hex field are kept in step: picker changes rewrite the field in
 * onColorChanged, and typing in the focused field pushes the parsed color into the picker in
 * afterTextChanged. The suppressHexUpdate flag keeps that round trip from overwriting text that is
 * being typed. Select, or a tap on the new-color panel, saves the tracked color; cancel closes
 * without saving.
 */
package app.dialog;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlelor.library.entity.EdgeEntity;
import com.jaredrummler.android.colorpicker.ColorPanelView;
import com.jaredrummler.android.colorpicker.ColorPickerView;

import app.edge.EdgeManager;
import app.theme.ThemeApplier;
import app.tools.ColorParser;
import app.tools.EditTextTint;
import app.tools.UiHelper;
import app.ui.BaseDialog;
import app.utils.KeyboardUtils;
import util.ScreenUtils;

import tool.audio.bassbooster.equalizer.R;

public class ColorPickerDialog extends BaseDialog implements View.OnClickListener, ColorPickerView.OnColorChangedListener, TextWatcher {

    private EdgeEntity entity;
    private int fromType;
    private int color;
    private EditText hexEdit;
    private ColorPickerView colorPicker;
    private ColorPanelView newColorPanel;
    /**
     * Set just before the hex field pushes a color into the picker, and cleared at the end of the
     * next onColorChanged.
     */
    private boolean suppressHexUpdate;

    public static ColorPickerDialog newInstance(EdgeEntity entity, int fromType) {
        ColorPickerDialog dialog = new ColorPickerDialog();
        Bundle args = new Bundle();
        args.putParcelable("entity", entity);
        args.putInt("fromType", fromType);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            entity = getArguments().getParcelable("entity");
            fromType = getArguments().getInt("fromType");
            // Without an entity, the tracked color stays 0 until the picker reports one.
            if (entity != null) {
                color = entity.getColor();
            }
        }
        View view = inflater.inflate(R.layout.dialog_color_picker, container, false);
        TextView cancel = view.findViewById(R.id.dialog_button_cancel);
        TextView select = view.findViewById(R.id.dialog_button_select);
        cancel.setOnClickListener(this);
        select.setOnClickListener(this);
        int themeColor = ThemeApplier.getInstance().getTheme().getThemeColor();
        cancel.setTextColor(themeColor);
        select.setTextColor(themeColor);

        colorPicker = view.findViewById(R.id.cpv_color_picker_view);
        colorPicker.setAlphaSliderVisible(true);
        colorPicker.setColor(color, true);
        // Attached after the initial setColor, so that first call never reaches onColorChanged.
        colorPicker.setOnColorChangedListener(this);

        ColorPanelView oldColorPanel = view.findViewById(R.id.cpv_color_panel_old);
        oldColorPanel.setColor(color);

        newColorPanel = view.findViewById(R.id.cpv_color_panel_new);
        newColorPanel.setColor(color);
        newColorPanel.setOnClickListener(this);

        hexEdit = view.findViewById(R.id.cpv_hex);
        hexEdit.addTextChangedListener(this);
        hexEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    KeyboardUtils.showSoftInput(hexEdit, activity);
                }
            }
        });
        EditTextTint.applyDefaultTint(hexEdit);
        setHexText(color);

        view.setOnTouchListener(touchListener);
        return view;
    }

    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // A touch on the root view while the hex field has focus is consumed. It only drops
            // focus and hides the keyboard.
            if (view != hexEdit && hexEdit.hasFocus()) {
                hexEdit.clearFocus();
                KeyboardUtils.hideSoftInput(hexEdit, activity);
                hexEdit.clearFocus();
                return true;
            }
            return false;
        }
    };

    @Override
    protected int getDialogType() {
        return 35;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public void onClick(View v) {
        int id = v.getId();
        // A tap on the panel saves only while the panel shows the tracked color; otherwise the tap
        // is ignored.
        if (id == R.id.cpv_color_panel_new) {
            int previewColor = newColorPanel.getColor();
            if (previewColor != color) {
                return;
            }
            saveEntity(color);
            dismiss();
        } else if (id == R.id.dialog_button_cancel) {
            dismiss();
        } else if (id == R.id.dialog_button_select) {
            saveEntity(color);
            dismiss();
        }
    }

    private void saveEntity(int colorValue) {
        entity.setColor(colorValue);
        // fromType 0 saves through updateEdge and 1 through updateCustomEdge. For any other value,
        // only this dialog's entity object gets the new color.
        if (fromType == 0) {
            EdgeManager.getInstance().updateEdge(entity);
        } else if (fromType == 1) {
            EdgeManager.getInstance().updateCustomEdge(entity);
        }
    }

    private void setHexText(int color) {
        // Eight uppercase hex digits with alpha first. For example, 0x80FF0000 gives "80FF0000". A
        // negative int prints in its unsigned form, so opaque colors need no special case.
        hexEdit.setText(String.format("%08X", (color)));
    }

    @Override
    public void onColorChanged(int newColor) {
        color = newColor;
        if (newColorPanel != null) {
            newColorPanel.setColor(newColor);
        }
        // When the change came from the hex field, the typed text is left alone. Otherwise the
        // field is rewritten, and if it had focus, the keyboard is hidden and focus cleared.
        if (!suppressHexUpdate && hexEdit != null) {
            setHexText(newColor);
            if (hexEdit.hasFocus()) {
                KeyboardUtils.hideSoftInput(hexEdit, activity);
                hexEdit.clearFocus();
            }
        }
        // Reset on every call, so the flag covers only the one change it was set for.
        suppressHexUpdate = false;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        // Only text typed while the field is focused is parsed. A color is pushed only when it
        // differs from the picker's, so a field rewritten from the picker's own color does not
        // feed it back.
        if (hexEdit.isFocused()) {
            int parsedColor = ColorParser.parseHexColor(s.toString());
            if (parsedColor != colorPicker.getColor()) {
                suppressHexUpdate = true;
                // With callback true, the picker calls onColorChanged, which updates the panel and
                // the tracked color but keeps the typed text because of suppressHexUpdate.
                colorPicker.setColor(parsedColor, true);
            }
        }
    }

    @Override
    protected int getDialogStyle(Configuration configuration) {
        // Landscape on a ChromeOS device gets -1 instead of the base style.
        boolean chromeOs = ScreenUtils.isLandscape(configuration) && UiHelper.isChromeOsDevice(activity);
        return chromeOs ? -1 : super.getDialogStyle(configuration);
    }
}
