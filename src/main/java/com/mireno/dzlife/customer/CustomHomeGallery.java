/*
 * Shows an adapter's items in a looping strip made of three GalleryPage slots: the selected slot,
 * plus one slot on each side preloaded with the neighbouring items. Each flip changes which slot
 * is selected and refills the slot beyond it, so three pages serve any number of items. On
 * release, processGesture chooses between a flip, a snap back and a click. A daemon Timer flips
 * pages every five seconds while there are at least two items.
 */
package com.mireno.dzlife.customer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import java.util.Timer;

/**
 * 首页广告轮播：三个页面槽循环显示适配器的各项，可拖动、轻扫和点击，多于一项时自动翻页
 */
public class CustomHomeGallery extends FrameLayout {

	private static final long AUTO_SCROLL_PERIOD = 5000;

	Context context;
	BaseAdapter adapter;
	/**
	 * Stays -1 until an adapter is set. move needs a value of 1 or more, and a click needs 0 or
	 * more.
	 */
	int lastPosition = -1;
	GalleryPage[] pages = new GalleryPage[3];
	int animationDuration = 500;
	Interpolator interpolator = new DecelerateInterpolator();
	boolean isTouched;
	boolean isDragging;
	int gestureState;
	int swipeDirection;
	long scrollTimestamp;
	int dragStartOffset;
	int currentPageIndex;
	int galleryWidth;
	Handler autoScrollHandler = new GalleryHandler(this);

	/** 当前显示的适配器位置 */
	private int currentPosition;
	/** 本次触摸中已经翻过页 */
	private boolean movedInGesture;
	private OnItemChangedListener itemChangedListener;
	private OnItemClickListener itemClickListener;
	private GestureDetector gestureDetector;
	private GalleryScrollAnimation scrollAnimation;
	private Timer timer;

	public CustomHomeGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		for (int i = 0; i < 3; i++) {
			pages[i] = new GalleryPage(this, i, this);
		}
		gestureDetector = new GestureDetector(context, new GalleryGestureListener(this));
		scrollAnimation = new GalleryScrollAnimation(this);
	}

	public void setOnItemChanged(OnItemChangedListener listener) {
		this.itemChangedListener = listener;
	}

	public void setOnItemClick(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		lastPosition = adapter.getCount() - 1;
		currentPosition = 0;
		// The selected slot gets item 0, the next slot item 1 and the previous slot the last item,
		// so both directions have a page ready.
		pages[currentPageIndex].setPage(0);
		pages[(currentPageIndex + 1) % 3].setPage(wrap(1));
		pages[getPrevViewNumber(currentPageIndex)].setPage(wrap(-1));
		scrollPages();
		stopTimer();
		// Auto-flip starts only with two or more items, after one full period, and only once any
		// old timer has been cancelled.
		if (lastPosition > 0) {
			timer = new Timer(true);
			timer.schedule(new GalleryTimerTask(this), AUTO_SCROLL_PERIOD, AUTO_SCROLL_PERIOD);
		}
	}

	private int wrap(int position) {
		int count = lastPosition + 1;
		// Example with 4 items: wrap(-1) = ((-1 % 4) + 4) % 4 = 3, and wrap(5) = 1. An adapter
		// with no items yields 0.
		return count <= 0 ? 0 : ((position % count) + count) % count;
	}

	private void scrollPages() {
		for (GalleryPage page : pages) {
			page.scrollToPage(0, currentPageIndex);
		}
	}

	void moveNext() {
		move(1);
	}

	void movePrevious() {
		move(-1);
	}

	private void move(int step) {
		if (lastPosition < 1) {
			return;
		}
		// Records that this flip happened during a touch, so the release that follows does not
		// flip or click again.
		movedInGesture = isTouched;
		currentPosition = wrap(currentPosition + step);
		currentPageIndex = (currentPageIndex + 3 + step) % 3;
		// Example, step 1 from slot 0: slot 1 becomes selected and slot 2 gets the item after the
		// new one. Step -1 from slot 0 selects slot 2 and loads slot 1.
		pages[(currentPageIndex + 3 + step) % 3].setPage(wrap(currentPosition + step));
		scrollAnimation.animateTo(currentPageIndex);
		startAnimation(scrollAnimation);
		if (itemChangedListener != null) {
			itemChangedListener.onItemChanged(currentPosition);
		}
	}

	void stopScrolling() {
		clearAnimation();
	}

	/** 手指抬起：拖动过则翻到下一页、上一页或回到当前页，否则视为点击 */
	void processGesture() {
		if (movedInGesture) {
			movedInGesture = false;
		} else if (isDragging) {
			int offset = pages[currentPageIndex].getScrollPosition();
			// Example with width 900: an offset above 300 flips forward, one below -300 flips
			// back, and anything between animates back to the current slot.
			if (offset > galleryWidth / 3) {
				moveNext();
			} else if (offset < -galleryWidth / 3) {
				movePrevious();
			} else {
				scrollAnimation.animateTo(currentPageIndex);
				startAnimation(scrollAnimation);
			}
		} else if (itemClickListener != null && lastPosition >= 0) {
			itemClickListener.onItemClick(currentPosition);
		}
		movedInGesture = false;
		isDragging = false;
		isTouched = false;
	}

	int getViewOffset(int pageSlot, int selectionSlot) {
		// Example with width 720 and slot 0 selected: slot 1 sits at -720, slot 2 at 720 and slot
		// 0 at 0.
		if (pageSlot == (selectionSlot + 1) % 3) {
			return -galleryWidth;
		}
		if (pageSlot == getPrevViewNumber(selectionSlot)) {
			return galleryWidth;
		}
		return 0;
	}

	int getPrevViewNumber(int slot) {
		return (slot + 2) % 3;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			processGesture();
		}
		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		galleryWidth = w;
		// Page offsets depend on galleryWidth, so the pages are repositioned after each size
		// change.
		scrollPages();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopTimer();
	}

	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/** 画一排页码圆点：size为圆点直径，gap为间距（像素），选中的一项用focusedRes */
	public static Bitmap drawPoint(int count, int selected, Context context, int normalRes, int focusedRes, int size, int gap) {
		// Example: 3 dots of size 10 with gap 5 give a 40-pixel-wide bitmap with dots at x 0, 15
		// and 30. A count of 0 still yields a 1-pixel-wide bitmap.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, count * size + (count - 1) * gap), size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		for (int i = 0; i < count; i++) {
			Drawable dot = context.getResources().getDrawable(i == selected ? focusedRes : normalRes);
			int left = i * (size + gap);
			dot.setBounds(left, 0, left + size, size);
			dot.draw(canvas);
		}
		return bitmap;
	}
}
