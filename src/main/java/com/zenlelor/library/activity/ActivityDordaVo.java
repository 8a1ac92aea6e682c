/*
 * Shows the edge lighting entries in a list and lets the user switch lighting on or off, reset
 * settings, reorder, recolor, rename, delete and add entries. loadEdges reads the entries from the
 * database on a background executor and hands them to the adapter on the UI thread. The adapter
 * shows the panel's view as a header row, one row per entry, and a trailing add row. The toggle
 * drives editMode through setEditable, and editMode gates dragging, every row click and the
 * enabled look of the rows. A drag swaps entries in the adapter's list, renumbers their sort
 * values and writes them to the database and the lighting manager in the background.
 */
package com.zenlelor.library.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dialog.CommonDialog;
import dialog.DialogManager;
import executor.BackgroundExecutor;
import data.EdgeDatabase;
import app.dialog.ColorPickerDialog;
import app.dialog.RenameDialog;
import drag.ItemMoveListener;
import drag.ItemStateListener;
import drag.ItemTouchCallback;
import skin.ThemeChangeEvent;
import eventbus.Subscribe;
import lighting.EdgeLightingManager;
import lighting.EdgeLightingState;
import app.theme.ThemeApplier;
import app.tools.AppPreferences;
import app.tools.ClickThrottle;
import app.tools.EdgeColorNames;
import app.tools.OverlayPermission;
import app.tools.StatusBarHelper;
import app.tools.UiHelper;

import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.activity.ipad.ActivityDordaVoIpad;
import com.zenlelor.library.activity.model.edge.DordaVoPanel;
import com.zenlelor.library.entity.EdgeEntity;
import com.zenlelor.library.model.color.BaseColorTheme;
import com.zenlelor.library.view.SelectBox;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import core.ToolbarHelper;

import util.DensityUtils;
import util.DrawableStates;
import util.DrawableUtil;
import util.ScreenUtils;
import util.ToastUtils;
import util.ViewUtil;

import tool.audio.bassbooster.equalizer.R;

public class ActivityDordaVo extends BaseActivity implements SelectBox.OnSelectChangedListener {

	/**
	 * Mirrors the lighting toggle; false blocks drags, row clicks and the reset dialog.
	 */
	private boolean editMode;
	private EdgeAdapter adapter;
	private DordaVoPanel presenter;
	private RecyclerView recyclerView;
	private ImageView resetButton;
	private Handler handler;
	/**
	 * Shared by every EdgeViewHolder so a drag start posts the same refresh task.
	 */
	private RefreshRunnable refreshTask;
	private Toolbar toolbar;

	/**
	 * RecyclerView rejects data-change notifications while it computes layout, so this retries
	 * every 100 ms until the layout pass is over.
	 */
	private class RefreshRunnable implements Runnable {
		@Override
		public void run() {
			if (!recyclerView.isComputingLayout())
				adapter.notifyDataSetChanged();
			else {
				// Removing first keeps at most one pending retry, however often run is reached
				// during layout.
				recyclerView.removeCallbacks(this);
				recyclerView.postDelayed(this, 100);
			}
		}
	}

	/**
	 * On confirm the panel resets its settings and a toast confirms it; both buttons dismiss
	 * through DialogManager.
	 */
	private void showResetDialog() {
		CommonDialog.Params params = UiHelper.buildDialogStyle(this);
		params.title = getString(R.string.reset);
		params.message = getString(R.string.reset_hint);
		params.positiveText = getString(R.string.ok);
		params.positiveListener = (materialDialog, dialogAction) -> onResetConfirmed(materialDialog, dialogAction);
		params.negativeText = getString(R.string.cancel);
		params.negativeListener = (dialogInterface, i) -> onResetCancelled(dialogInterface, i);
		params.cancelable = true;
		params.cancelOnTouchOutside = true;
		CommonDialog.show(this, params);
	}

	/**
	 * Tablets get the tablet subclass of this screen; other devices get this class.
	 */
	public static void start(Context context) {
		AndroidUtil.start(context, ScreenUtils.isTablet(context) ? ActivityDordaVoIpad.class : ActivityDordaVo.class);
	}

	private void showDeleteDialog(final EdgeEntity edge) {
		CommonDialog.Params params = UiHelper.buildDialogStyle(this);
		params.title = getString(R.string.delete);
		params.message = getString(R.string.edge_delete_hint);
		params.positiveText = getString(R.string.delete);
		params.positiveListener = (materialDialog, dialogAction) -> deleteEdge(edge, materialDialog, dialogAction);
		params.negativeText = getString(R.string.cancel);
		params.negativeListener = (dialogInterface, i) -> onDeleteCancelled(dialogInterface, i);
		params.cancelable = true;
		params.cancelOnTouchOutside = true;
		CommonDialog.show(this, params);
	}

	private void onBackClick(View view) {
		onBackPressed();
	}

	/**
	 * Ignored while lighting is off, or before setupViews has created the panel.
	 */
	private void onResetClick(View view) {
		if (presenter == null || !editMode) {
			return;
		}
		showResetDialog();
	}

	/**
	 * Static because it only needs the entry; removal goes through the lighting manager, not the
	 * adapter's list.
	 */
	private static void deleteEdge(EdgeEntity edgeEntity, DialogInterface dialogInterface, int i) {
		DialogManager.dismiss();
		EdgeLightingManager.getInstance().removeEdge(edgeEntity);
	}

	private static void onDeleteCancelled(DialogInterface dialogInterface, int i) {
		DialogManager.dismiss();
	}

	private void onResetConfirmed(DialogInterface dialogInterface, int i) {
		DialogManager.dismiss();
		presenter.resetSettings();
		ToastUtils.show(this, R.string.reset_success);
	}

	private static void onResetCancelled(DialogInterface dialogInterface, int i) {
		DialogManager.dismiss();
	}

	/**
	 * The handler and refreshTask are created first because row drag callbacks post refreshTask,
	 * and the panel is created before the adapter is attached because the header row holder takes
	 * the panel's view.
	 */
	@Override
	protected void setupViews(View view, Bundle bundle) {
		handler = new Handler();
		refreshTask = new RefreshRunnable();
		StatusBarHelper.setup(this, findViewById(R.id.status_bar_space));
		toolbar = view.findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.vector_menu_back);
		toolbar.setTitle(R.string.edge_lighting);
		toolbar.setNavigationOnClickListener(this::onBackClick);
		ToolbarHelper.setup(toolbar);
		View titleView = getLayoutInflater().inflate(R.layout.layout_lighting_title, null);
		// The title controls fill the toolbar height and sit at its end.
		Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
		toolbar.addView(titleView, layoutParams);
		resetButton = titleView.findViewById(R.id.title_reset);
		resetButton.setOnClickListener(this::onResetClick);
		SelectBox toggleButton = titleView.findViewById(R.id.title_toggle);
		toggleButton.setOnSelectChangedListener(this);
		presenter = new DordaVoPanel(this);
		adapter = new EdgeAdapter(getLayoutInflater());
		recyclerView = findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		// Rows never take focus, so focus changes cannot move the list while editing.
		recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		recyclerView.setHasFixedSize(true);
		recyclerView.setAdapter(adapter);
		// only the edge rows between the header and the add row can be dragged
		ItemTouchHelper itemTouchHelper = new ItemTouchHelper(
				new ItemTouchCallback(new ItemTouchCallback.DragFilter() {
					@Override
					public boolean canDrag(int position) {
						// Only edge rows are draggable: with 3 entries the count is 5, so
						// positions 1 to 3 pass, header 0 and add row 4 do not.
						return editMode && position > 0 && position < adapter.getItemCount() - 1;
					}
				}));
		itemTouchHelper.attachToRecyclerView(recyclerView);
		// The saved switch state is applied after the panel and adapter exist, so setEditable
		// reaches both.
		boolean isEnable = AppPreferences.getInstance().isLightingEnabled();
		toggleButton.setSelected(isEnable);
		setEditable(isEnable);
		loadEdges();
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_lighting;
	}

	@Override
	public boolean isDordaVoForced() {
		return true;
	}

	@Override
	protected int getStatusBarColor(BaseColorTheme theme) {
		// Opaque themes get a faint white status bar at alpha 0x08; transparent themes keep the
		// base color.
		if (!theme.isTransparent()) {
			return 0x08FFFFFF;
		}
		return super.getStatusBarColor(theme);
	}

	public void setEditable(boolean editable) {
		// The panel and adapter may still be null if this runs before setupViews.
		this.editMode = editable;
		if (presenter != null) {
			presenter.setEnabledState(editable);
		}
		// A full rebind makes every row re-read editMode for its enabled state.
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	@Override
	public void onDordaVoColors(int[] iArr) {
		super.onDordaVoColors(iArr);
		presenter.refreshColorCheckbox();
	}

	@Override
	public void onSelectChanged(SelectBox selectBox, boolean fromUser, boolean selected) {
		AppPreferences.getInstance().setLightingEnabled(selected);
		EdgeLightingManager.getInstance().setEnabled(selected);
		EdgeLightingState.getInstance().setEnabled(selected);
		resetButton.setEnabled(selected);
		setEditable(selected);
		// Turning lighting on without overlay permission opens the permission dialog; its two
		// callbacks are passed as null.
		if (selected && !OverlayPermission.isOverlayAllowed(this))
			OverlayPermission.showPermissionDialog(this, null, null);
	}

	@Override
	public void loadEdges() {
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final List<EdgeEntity> edges = EdgeDatabase.getInstance().queryEdges();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The adapter can be null if the result arrives before setupViews.
						if (adapter != null)
							adapter.setEdges(edges);
					}
				});
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen clears the overlay permission grant flag and stops the lighting.
		OverlayPermission.resetGranted();
		EdgeLightingManager.getInstance().stopLighting();
	}

	@Override
	protected void onRestart() {
		// onRestart is followed by onStart and onResume, where resumeAnimator runs.
		super.onRestart();
		if (presenter != null)
			presenter.pauseAnimator();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (presenter != null)
			presenter.resumeAnimator();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	@Subscribe
	public void onThemeChange(ThemeChangeEvent event) {
		super.onThemeChange(event);
		// ColorStateList takes the first matching entry, so the disabled state comes first and
		// gets a fixed grey; every other state takes the theme color.
		ColorStateList colorStateList = new ColorStateList(new int[][]{DrawableStates.STATE_DISABLED, DrawableStates.STATE_DEFAULT},
				new int[]{-5066062, event.getTheme().getThemeColor()});
		ImageViewCompat.setImageTintList(resetButton, colorStateList);
	}

	/**
	 * Holds the panel's view as the header row at position 0; binding leaves it as is apart from
	 * the theme.
	 */
	private static class EmptyViewHolder extends RecyclerView.ViewHolder {
		public EmptyViewHolder(View view) {
			super(view);
		}
	}

	/**
	 * Adapter positions: 0 is the header, 1 to n are the n entries, n + 1 is the add row.
	 */
	private class EdgeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemMoveListener {

		private final LayoutInflater inflater;
		private List<EdgeEntity> edges;
		@Override
		public void onItemMove(int fromPosition, int toPosition) {
			// Both positions must be inside the adapter range and the entries must be loaded;
			// otherwise the move is dropped.
			if (edges == null || fromPosition <= -1 || fromPosition >= getItemCount() || toPosition <= -1 || toPosition >= getItemCount())
				return;
			// adapter positions are shifted by one because of the header row
			Collections.swap(edges, fromPosition - 1, toPosition - 1);
			// The copy is shallow, so the sort values set below also land on the adapter's
			// entries, while the background write keeps this order even if later swaps change the
			// adapter's list.
			final List<EdgeEntity> list = new ArrayList<>(this.edges);
			int i = 0;
			// get(i) is evaluated before ++i, so sort values are 1-based: three entries get 1, 2
			// and 3 in list order.
			while (i < list.size()) {
				list.get(i).setSort(++i);
			}
			BackgroundExecutor.execute(new Runnable() {
				@Override
				public void run() {
					EdgeDatabase.getInstance().updateEdges(list);
					EdgeLightingManager.getInstance().updateEdges(list);
				}
			});
		}

		public EdgeAdapter(LayoutInflater layoutInflater) {
			this.inflater = layoutInflater;
		}

		public int getEdgeCount() {
			// Before the first load there are no entries, so only the header and add rows show.
			if (edges == null)
				return 0;
			return this.edges.size();
		}

		public List<EdgeEntity> getEdges() {
			return edges;
		}

		public void setEdges(List<EdgeEntity> edges) {
			// Stores the given list itself; later drags swap entries inside it.
			this.edges = edges;
			notifyDataSetChanged();
		}

		@Override
		public int getItemCount() {
			// Two extra rows for the header and the add row.
			return getEdgeCount() + 2;
		}

		@Override
		public int getItemViewType(int position) {
			// With 2 entries the count is 4: position 0 is type 0, positions 1 and 2 are type 1,
			// position 3 is type 2. With no entries, position 1 is the add row.
			if (position == 0) {
				return 0;
			}
			if (position == getItemCount() - 1) {
				return 2;
			}
			return 1;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			// The theme is applied on every bind, header included, before the type check.
			ThemeApplier.getInstance().applyTheme(viewHolder.itemView);
			if (viewHolder.getItemViewType() == 0)
				return;
			else if (viewHolder.getItemViewType() == 2) {
				((AddViewHolder) viewHolder).bind();
				return;
			}
			EdgeViewHolder edgeViewHolder = (EdgeViewHolder) viewHolder;
			// Shifts past the header: adapter position 1 binds entry 0.
			int realPosition = position - 1;
			edgeViewHolder.bind(edges.get(realPosition), realPosition);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			if (i == 0) {
				return new EmptyViewHolder(presenter.getView());
			} else if (i == 2) {
				return new AddViewHolder(inflater.inflate(R.layout.activity_lighting_item_add, viewGroup, false));
			}
			return new EdgeViewHolder(inflater.inflate(R.layout.activity_lighting_item, viewGroup, false));
		}
	}

	private class EdgeViewHolder extends RecyclerView.ViewHolder implements ItemStateListener, View.OnClickListener {

		TextView nameView;
		ImageView deleteButton;
		ImageView updateButton;
		View colorView;
		EdgeEntity edge;

		public EdgeViewHolder(View view) {
			super(view);
			colorView = view.findViewById(R.id.edge_item_color);
			nameView = view.findViewById(R.id.edge_item_name);
			updateButton = view.findViewById(R.id.edge_item_update);
			deleteButton = view.findViewById(R.id.edge_item_delete);
			nameView.setOnClickListener(this);
			colorView.setOnClickListener(this);
			updateButton.setOnClickListener(this);
			deleteButton.setOnClickListener(this);
		}

		@Override
		public void onItemSelected() {
			// A zero delay still runs the refresh on a later loop pass, and RefreshRunnable waits
			// out any layout in progress; the dragged row is dimmed until cleared.
			handler.postDelayed(refreshTask, 0);
			itemView.setAlpha(0.6f);
		}

		@Override
		public void onItemCleared() {
			itemView.setAlpha(1);
		}

		/**
		 * position is the entry index, not the adapter position.
		 */
		public void bind(EdgeEntity entity, int position) {
			edge = entity;
			nameView.setEnabled(editMode);
			deleteButton.setEnabled(editMode);
			// The swatch uses the entry color for both drawable states, with 6 dp corners.
			colorView.setBackground(DrawableUtil.createRoundSelector(entity.getColor(), entity.getColor(), DensityUtils.dpToPx(ActivityDordaVo.this, 6)));
			nameView.setText(entity.getName());
			// The first two entries, index 0 and 1, have no delete button; index 2 onward shows
			// it.
			if (position > 1)
				deleteButton.setVisibility(View.VISIBLE);
			else
				deleteButton.setVisibility(View.GONE);
		}

		@Override
		public void onClick(View view) {
			// The update button is not disabled in bind, so this check is what blocks it when
			// editing is off.
			if (!editMode)
				return;
			if (!ClickThrottle.isClickAllowed())
				return;
			DialogFragment dialog = null;
			// The color swatch and the update button both open the color picker with 1 for an
			// existing entry; delete asks for confirmation instead of opening a fragment.
			if (view == colorView || view == updateButton)
				dialog = ColorPickerDialog.newInstance(edge, 1);
			else if (view == deleteButton)
				showDeleteDialog(edge);
			else if (view == nameView)
				dialog = RenameDialog.newInstance(edge);
			if (dialog != null)
				dialog.show(getSupportFragmentManager(), null);
		}
	}

	private class AddViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private View addView;

		public AddViewHolder(View view) {
			super(view);
			this.addView = view;
			addView.setOnClickListener(this);
		}

		public void bind() {
			// Enabled state follows editMode on every bind.
			ViewUtil.setEnabled(addView, editMode, null);
		}

		@Override
		public void onClick(View view) {
			if (!editMode)
				return;
			if (!ClickThrottle.isClickAllowed())
				return;
			// The new entry starts opaque red with a name derived from the current entries; it
			// goes to the color picker with 0 instead of the 1 used for existing entries, and is
			// not added to the list here.
			EdgeEntity edge = new EdgeEntity();
			edge.setColor(0xffff0000);
			edge.setName(EdgeColorNames.nextEdgeColorName(adapter.getEdges()));
			ColorPickerDialog.newInstance(edge, 0).show(getSupportFragmentManager(), null);
		}
	}

	public void setDisallowIntercept(boolean disallowIntercept) {
		// Has no effect before setupViews creates the list.
		if (recyclerView != null) {
			recyclerView.requestDisallowInterceptTouchEvent(disallowIntercept);
		}
	}
}
