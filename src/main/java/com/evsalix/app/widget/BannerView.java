/*
 * Shows a horizontally paged set of images, loaded by URL with Glide, with the neighbouring pages
 * peeking in at each side, optional dot indicators and timed auto-advance. setImages builds the
 * page list, wrapping it with a copy of the last image at the front and a copy of the first at the
 * end. It then installs a fresh adapter that serves those views by index. Auto-advance runs on a
 * main-looper Handler: autoScrollTask steps the pager, and the page listener records each selected
 * position. Once scrolling is idle on a copy, the listener jumps silently to the matching real
 * page, so the loop looks endless. Touch interception pauses stepping, and resumeTask restarts it
 * after the user has been still long enough.
 */
package com.evsalix.app.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.bumptech.glide.Glide;
import com.evsalix.app.util.DensityUtil;
import com.skyplay.app.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片展示控件 自动轮播 当前图片左右两侧各露出一部分相邻的图片
 * 1、pageMargin 调节两侧露出的宽度 clipChildren 设成 false 使超出父控件宽度的部分也能显示
 * 2、首尾各附加一张图：最后一张的副本放在最前面，第一张的副本放在最后面。比如四张图轮播时共有六张
 * 3、页面滑动状态变为空闲时，若停在首尾的副本上，立即跳到对应的真实图片位置
 */
public class BannerView extends FrameLayout implements View.OnClickListener {
	// 展示图片的容器
	private List<ImageView> imageViews = new ArrayList<>();
	// 图片切换间隔
	private int interval = 1500;
	// 触摸后恢复轮播前的等待时间
	private int resumeDelay = 3000;
	// 是否自动轮播
	private boolean autoPlayEnabled = false;
	// 当前页面位置
	private int currentPosition;
	// 圆点指示器
	private LinearLayout indicatorContainer;
	/**
	 * Pager whose scroller is replaced by a fixed-duration one, so finger flings and programmatic
	 * page changes animate over the same time.
	 */
	private ScrollerViewPager viewPager;
	/**
	 * Holds only the most recently created dot; every dot is also a child of indicatorContainer,
	 * which is what updateIndicator reads.
	 */
	private ImageView indicatorDot;
	/**
	 * Working reference to the last page view built by addImageAt, not the page on screen.
	 */
	private XCRoundRectImageView currentImage;
	private OnItemClickListener itemClickListener;
	// 是否显示指示器
	private boolean showIndicator = true;
	/**
	 * Wall-clock time of the latest touch move seen by onInterceptTouchEvent; resumeTask compares
	 * it against resumeDelay.
	 */
	private long lastTouchTime;
	// 圆点指示符
	private int indicatorDrawable = R.drawable.selector_dot;
	/**
	 * Bound to the main looper so both runnables touch the pager on the UI thread.
	 */
	private Handler handler;

	public BannerView(Context context) {
		this(context, null);
	}

	public BannerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		handler = new Handler(Looper.getMainLooper());
		this.initView();
	}

	public BannerView setOnItemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
		return this;
	}

	// 图片资源
	public BannerView setImages(List<String> res) {
		// Clearing both lists first lets setImages be called again with new URLs. After the clear
		// the dot count is zero, so the single-image branch below runs whenever the list has one
		// entry.
		imageViews.clear();
		indicatorContainer.removeAllViews();
		// With two or more URLs each end gets an extra page: A,B,C,D becomes D,A,B,C,D,A (six
		// pages), and real image k sits at index k+1.
		if (res.size() > 1) {
			// 添加图片
			for (int i = 0; i < res.size(); i++) {
				addImage(res.get(i));
				// One dot per real image and none for the copies, so dot i belongs to page i+1.
				if (showIndicator) {
					indicatorDot = new ImageView(getContext());
					indicatorDot.setImageResource(indicatorDrawable);
					indicatorDot.setEnabled(false);
					indicatorDot.setPadding(10, 0, 10, 0);
					indicatorContainer.addView(indicatorDot);
				}
			}
			// Appending the first image and then inserting the last at index 0 after the loop
			// keeps the loop's indices aligned with the URL list.
			addImage(res.get(0));
			addImageAt(res.get(res.size() - 1), 0);
			// 起始显示在 1
			currentPosition = 1;
			// Keeping two pages on each side alive keeps the partly visible neighbours attached
			// while the pager is narrower than this view.
			viewPager.setOffscreenPageLimit(2);
			// 设置左右两侧的间距
			viewPager.setPageMargin(DensityUtil.dpToPx(getContext(), 10.0F));
			// 可以超过父控件显示
			viewPager.setClipChildren(false);
			// 控制自身的大小，不要使其充满屏幕
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtil.dpToPx(getContext(), 326.0F), DensityUtil.dpToPx(getContext(), 173.0F));
			// These margins are raw pixels, while the size above is converted from dp.
			params.setMargins(20, 0, 20, 0);
			params.gravity = Gravity.CENTER;
			viewPager.setLayoutParams(params);
			// 添加监听
			viewPager.removeOnPageChangeListener(pageChangeListener);
			viewPager.addOnPageChangeListener(pageChangeListener);
		} else if (indicatorContainer.getChildCount() < 1) {
			// A single image gets no copies and no dots, and is shown at index 0.
			addImage(res.get(0));
			currentPosition = 0;
		}
		// A new adapter each time, with getItemPosition returning POSITION_NONE, makes the pager
		// drop old views and rebuild from imageViews.
		viewPager.setAdapter(new BannerPagerAdapter());
		viewPager.setCurrentItem(currentPosition);
		return this;
	}

	public BannerView setShowIndicator(boolean show) {
		showIndicator = show;
		return this;
	}

	public BannerView resumeAutoPlay() {
		// Restarts only after startAutoPlay has enabled playing and when there is more than one
		// page; the first step comes one second later.
		if (autoPlayEnabled && imageViews != null && imageViews.size() > 1) {
			handler.removeCallbacks(autoScrollTask);
			handler.postDelayed(autoScrollTask, 1000);
		}
		return this;
	}

	public BannerView stopAutoPlay() {
		// autoPlayEnabled stays true, so a later touch move still posts resumeTask, which restarts
		// stepping.
		handler.removeCallbacks(autoScrollTask);
		handler.removeCallbacks(resumeTask);
		return this;
	}

	private void addImage(String url) {
		addImageAt(url, -1);
	}

	/**
	 * A position of -1 appends; any other value inserts at that index and shifts later pages
	 * right. Every page is 326×173 dp, cropped to fill, and routes clicks to this view's onClick.
	 */
	private void addImageAt(String url, int position) {
		currentImage = new XCRoundRectImageView(getContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(getContext(), 326.0F), DensityUtil.dpToPx(getContext(), 173.0F));
		currentImage.setLayoutParams(params);
		currentImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if (position == -1) {
			imageViews.add(currentImage);
		} else {
			imageViews.add(position, currentImage);
		}
		currentImage.setOnClickListener(this);
		Glide.with(getContext()).load(url).into(currentImage);
	}

	public BannerView setInterval(int interval) {
		this.interval = interval;
		return this;
	}

	// 开始轮播
	public void startAutoPlay() {
		// One page gives nothing to advance. Removing a pending step before reposting keeps a
		// second call from running two chains of steps.
		if (imageViews.size() == 1) {
			return;
		}
		if (autoPlayEnabled && imageViews.size() > 1) {
			handler.removeCallbacks(autoScrollTask);
		}
		autoPlayEnabled = true;
		handler.postDelayed(autoScrollTask, 1000);
	}

	private void initView() {
		viewPager = new ScrollerViewPager(getContext());
		addView(viewPager);
		indicatorContainer = new LinearLayout(getContext());
		indicatorContainer.setPadding(0, 0, 0, 20);
		// 底部居中对齐
		indicatorContainer.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		addView(indicatorContainer);
	}

	// 自动轮播
	Runnable autoScrollTask = new Runnable() {
		@Override
		public void run() {
			// Steps one page forward, wrapping by the page count: with six pages, 5 becomes 0.
			// Normally the idle handler has already moved from the last copy back to 1 before the
			// next step.
			currentPosition++;
			currentPosition = currentPosition % imageViews.size();
			viewPager.setCurrentItem(currentPosition, true);
			// Reposts itself, so one run keeps stepping every interval ms until it is removed.
			handler.postDelayed(this, interval);
		}
	};

	Runnable resumeTask = new Runnable() {
		@Override
		public void run() {
			// Polls every interval ms and restarts stepping once more than resumeDelay ms have
			// passed since the last move. With the defaults, a last move at t=0 is checked at 0.1
			// s, 1.6 s and 3.1 s, and the 3.1 s check restarts.
			if ((System.currentTimeMillis() - lastTouchTime) > resumeDelay) {
				// Every touch move posts another copy of this task, so all queued copies are
				// removed before stepping resumes.
				handler.removeCallbacks(this);
				handler.removeCallbacks(autoScrollTask);
				handler.post(autoScrollTask);
			} else {
				handler.postDelayed(this, interval);
			}
		}
	};

	// 滑动速度控制
	private class ScrollerViewPager extends ViewPager {
		private FixedSpeedScroller scroller = null;

		public ScrollerViewPager(Context context) {
			super(context);
			initScroller();
		}

		private void initScroller() {
			try {
				// Replaces ViewPager's private scroller through reflection; if that fails, the
				// exception is swallowed and the default scroller stays.
				Field mScroller = ViewPager.class.getDeclaredField("mScroller");
				mScroller.setAccessible(true);
				scroller = new FixedSpeedScroller(getContext(), new DecelerateInterpolator());
				mScroller.set(this, scroller);
			} catch (Exception e) {
			}
		}

		private class FixedSpeedScroller extends Scroller {
			/**
			 * Used for every scroll, whatever duration ViewPager requests.
			 */
			private int duration = 500;

			public FixedSpeedScroller(Context context, Interpolator interpolator) {
				super(context, interpolator);
			}

			@Override
			public void startScroll(int startX, int startY, int dx, int dy, int duration) {
				super.startScroll(startX, startY, dx, dy, this.duration);
			}

			@Override
			public void startScroll(int startX, int startY, int dx, int dy) {
				super.startScroll(startX, startY, dx, dy, duration);
			}

		}

	}

	// ViewPager滑动动作监听控制图片左右切换
	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		// 页面切换后更新位置和指示器
		@Override
		public void onPageSelected(int position) {
			currentPosition = position;
			updateIndicator();
		}

		// 滑动时状态变化
		// state: 0 空闲，1 手指拖动中，2 自动滑向目标页
		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				if (imageViews.size() > 1) {
					// For pages D,A,B,C,D,A, settling on index 0 (the copy of D) jumps to 4, the
					// real D. Settling on index 5 (the copy of A) jumps to 1. The jump is
					// unanimated, so the swap cannot be seen.
					if (currentPosition == 0) {
						// 停在最前面的副本时，立即跳到最后一张位置
						currentPosition = imageViews.size() - 2;
						viewPager.setCurrentItem(currentPosition, false);
					} else if (currentPosition == imageViews.size() - 1) {
						// 停在最后面的副本时，立即跳到第一张位置
						currentPosition = 1;
						viewPager.setCurrentItem(currentPosition, false);
					}
				}
			}
		}
	};

	// viewpager适配器
	private class BannerPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// Counts every page, including the two copies.
			return imageViews.size() > 1 ? imageViews.size() : 1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	public interface OnItemClickListener {
		void onItemClick(int position);
	}

	// 更新指示器
	private void updateIndicator() {
		// Copies have no dot of their own, so the previous dot stays lit until the jump to the
		// real page selects its dot.
		if (currentPosition == 0 || currentPosition == imageViews.size() - 1) {
			return;
		}
		for (int i = 0; i < indicatorContainer.getChildCount(); i++) {
			// Page p maps to dot p-1; for example, page 3 lights dot 2.
			if (i == (currentPosition - 1)) {
				indicatorContainer.getChildAt(i).setSelected(true);
			} else {
				indicatorContainer.getChildAt(i).setSelected(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (itemClickListener != null) {
			// Every page shares this listener, so the real image index comes from currentPosition,
			// not from v. For example, page 2 reports 1, and a single image reports 0.
			itemClickListener.onItemClick(imageViews.size() > 1 ? (currentPosition - 1) : 0);
		}
	}

	// 触摸拦截
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Acts only while auto-play is enabled: a press halts stepping, and each move records the
		// time and posts a resumeTask check 100 ms later. Returning the superclass result leaves
		// the gesture to the pager.
		if (autoPlayEnabled) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				handler.removeCallbacks(autoScrollTask);
			} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				lastTouchTime = System.currentTimeMillis();
				handler.postDelayed(resumeTask, 100);
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
}
