/*
 * Lets the user pick one of two equalizer effect styles by paging through two icons. setupViews
 * builds the two items, marks the one matching the saved style and opens the pager on that index.
 * Each page selection marks only that item, refreshes the visible page holders and saves the page
 * position as the style. Back always returns RESULT_OK to the caller that started the screen for a
 * result, and touches on the pager's parent are forwarded to the pager.
 */
package com.zenlelor.library.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.tools.AppPreferences;
import app.tools.StatusBarHelper;
import app.tools.UiHelper;

import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.activity.ipad.ActivityEffectGuideIpad;
import com.ijoysoft.music.view.viewpager.BasePagerAdapter;
import com.ijoysoft.music.view.viewpager.ViewPager;

import java.util.ArrayList;
import java.util.List;

import eventbus.Subscribe;

import guide.EffectGuideItem;

import util.ScreenUtils;
import util.ViewUtil;

import transformer.GuidePageTransformer;

import event.PlayStateEvent;

import core.ToolbarHelper;

import tool.audio.bassbooster.equalizer.R;

public class ActivityEffectGuide extends BaseActivity implements ViewPager.OnPageChangeListener {

	private EffectAdapter adapter;
	private ViewPager pager;

	private class EffectViewHolder extends BasePagerAdapter.ViewHolder implements View.OnClickListener {

		EffectGuideItem effect;
		ImageView iconView;
		View selectView;

		public EffectViewHolder(View view) {
			super(view);
			iconView = (ImageView) view.findViewById(R.id.effect_guide_item_icon);
			selectView = view.findViewById(R.id.effect_guide_item_select);
			iconView.setOnClickListener(this);
		}

		/**
		 * Selection shows as the icon's selected state plus the select marker.
		 */
		public void bind(EffectGuideItem effectGuideItem) {
			effect = effectGuideItem;
			iconView.setImageResource(effectGuideItem.iconRes);
			iconView.setSelected(effectGuideItem.selected);
			ViewUtil.setHidden(selectView, !effectGuideItem.selected);
		}

		@Override
		public void onClick(View view) {
		}
	}

	/**
	 * setupViews passes isLandscape here: landscape uses 2/3 of screen height (1080 gives 720),
	 * tablet screens 4/7 of width (1400 gives 800), other screens 3/4 of width (1080 gives 810).
	 */
	private void updatePagerWidth(boolean isIpad) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pager.getLayoutParams();
		if (isIpad) {
			params.width = ScreenUtils.getScreenHeight(this) * 2 / 3;
		} else if (UiHelper.isTabletScreen(this)) {
			params.width = ScreenUtils.getScreenWidth(this) * 4 / 7;
		} else
			params.width = ScreenUtils.getScreenWidth(this) * 3 / 4;
		pager.setLayoutParams(params);
	}

	private class EffectAdapter extends BasePagerAdapter {

		List<EffectGuideItem> effects;
		LayoutInflater inflater;

		public EffectAdapter(LayoutInflater layoutInflater, List<EffectGuideItem> effects) {
			this.inflater = layoutInflater;
			this.effects = effects;
		}

		@Override
		public int getCount() {
			return effects != null ? effects.size() : 0;
		}

		@Override
		public int getItemPosition(Object obj) {
			return POSITION_NONE;
		}

		@Override
		public void bindViewHolder(BasePagerAdapter.ViewHolder holder) {
			((EffectViewHolder) holder).bind(effects.get(holder.getPosition()));
		}

		@Override
		public BasePagerAdapter.ViewHolder createViewHolder(int i) {
			return new EffectViewHolder(inflater.inflate(R.layout.activity_effect_guide_item, null));
		}

		/**
		 * Does nothing if the item is already selected; otherwise the flags on every item and then
		 * the views of the created page holders are updated, matching by equals.
		 */
		public void selectEffect(EffectGuideItem item) {
			if (!item.selected) {
				for (EffectGuideItem effectGuideItem : adapter.effects)
					effectGuideItem.selected = effectGuideItem.equals(item);
				for (BasePagerAdapter.ViewHolder pageViewHolder : getViewHolders()) {
					EffectViewHolder effectGuideViewHolder = (EffectViewHolder) pageViewHolder;
					boolean isSelected = effectGuideViewHolder.effect.equals(item);
					effectGuideViewHolder.effect.selected = isSelected;
					effectGuideViewHolder.iconView.setSelected(isSelected);
					ViewUtil.setHidden(effectGuideViewHolder.selectView, !isSelected);
				}
			}
		}
	}

	/**
	 * The request code comes back with RESULT_OK when the user leaves with back.
	 */
	public static void start(BaseActivity baseActivity, int requestCode) {
		baseActivity.startActivityForResult(ScreenUtils.isTablet(baseActivity) ? new Intent(baseActivity, ActivityEffectGuideIpad.class) : new Intent(baseActivity, ActivityEffectGuide.class), requestCode);
	}

	@Override
	protected void setupViews(View view, Bundle bundle) {
		StatusBarHelper.setup(this, findViewById(R.id.status_bar_space));
		androidx.appcompat.widget.Toolbar toolbar = (androidx.appcompat.widget.Toolbar) view.findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.vector_menu_back);
		toolbar.setTitle(R.string.equalizer_style);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		toolbar.inflateMenu(R.menu.menu_activity_theme);
		ToolbarHelper.setup(toolbar);
		// The saved style serves both as the selection flag and as the page index, so style 1
		// marks the second item and opens page 1.
		int effectStyle = AppPreferences.getInstance().getEffectStyle();
		List<EffectGuideItem> arrayList = new ArrayList<>(2);
		arrayList.add(new EffectGuideItem(0, R.drawable.effect_guide_default_icon_02, effectStyle == 0));
		arrayList.add(new EffectGuideItem(1, R.drawable.effect_guide_default_icon_01, 1 == effectStyle));
		adapter = new EffectAdapter(getLayoutInflater(), arrayList);
		pager = (ViewPager) view.findViewById(R.id.effect_guide_pager);
		// Sized before the adapter is set so the pages are laid out at the final width.
		updatePagerWidth(ScreenUtils.isLandscape(this));
		pager.addOnPageChangeListener(this);
        pager.setPageTransformer(false, new GuidePageTransformer());
		pager.setAdapter(adapter);
		pager.setCurrentItem(effectStyle);
		// Forwards touches on the parent to the pager, so swipes beside the narrower pager still
		// page it.
		view.findViewById(R.id.viewpager_parent).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (pager != null) {
					return pager.onTouchEvent(motionEvent);
				} else
					return false;
			}
		});
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_effect_guide;
	}

	@Override
	public void onPageSelected(int position, boolean fromUser) {
		// The page position indexes the item list directly and is saved as the style number.
		adapter.selectEffect(adapter.effects.get(position));
		AppPreferences.getInstance().setEffectStyle(position);
	}

	@Override
	public void onBackPressed() {
		// Always reports RESULT_OK and finishes without calling the base back handling.
		setResult(RESULT_OK);
		finish();
	}

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

	@Subscribe
	public void onPlayStateChanged(PlayStateEvent event) {
		// Passes the play state to updateDordaVo.
		updateDordaVo(event.isPlaying());
	}
}
