/*
 * Draws a scrollable column of adapter items and keeps three pieces of state in step: currentItem,
 * the pixel scrollingOffset of the drawn rows, and the scroll-phase flags. Touches go through a
 * GestureDetector. Drags call scrollBy directly, and flings start the Scroller, whose positions
 * stepAnimation replays through scrollBy on a Handler every 16 ms. When motion ends, settle
 * animates what is left of the offset to an item boundary. Every change of item goes through
 * changeItem, and scroll listeners hear one start and one finish per gesture.
 */
package net.torrinia.scroolwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of the adapter's items. setVisibleItems rows are shown with the current item
 * centred and the label beside it. Dragging or flinging moves it; on release it settles on the
 * nearest item, moved by the setInterpolator interpolator.
 */
public class WheelView extends View implements WheelDataListener {

	/** Duration of the settling move in milliseconds. */
	private static final int SETTLE_DURATION = 400;
	/** Delay between two animation steps in milliseconds. */
	private static final int FRAME_DELAY = 16;

	private WheelAdapter adapter;
	/**
	 * The index of the item drawn at the centre, kept within the adapter's range by
	 * setCurrentItem, scrollBy and refresh.
	 */
	private int currentItem = 0;
	private int visibleItems = 5;
	private String label;
	private boolean touchEnabled = true;

	/** How far the items are drawn from their rest position, in pixels; down is positive. */
	private int scrollingOffset = 0;
	/**
	 * True from the first drag or fling until finishScrolling, so listeners hear exactly one start
	 * and one finish per gesture.
	 */
	private boolean scrollingPerformed = false;
	/**
	 * Set while settle's animation runs, so stepAnimation knows that a finished scroller means the
	 * wheel is at rest and needs no further settle.
	 */
	private boolean settling = false;
	/**
	 * The scroller position already applied, so each frame passes only the difference to scrollBy.
	 */
	private int lastScrollY;

	private final TextPaint itemPaint;
	private final TextPaint valuePaint;
	private final TextPaint labelPaint;
	private final Paint centerPaint;
	private final GestureDetector gestureDetector;
	/**
	 * Not final, because setInterpolator replaces it; the next settle or fling uses the new
	 * scroller.
	 */
	private Scroller scroller;
	private final Handler animationHandler = new Handler();
	private final Runnable animationStep = new Runnable() {
		@Override
		public void run() {
			stepAnimation();
		}
	};

	/**
	 * The three lists are iterated over copies, so a listener that adds or removes listeners
	 * during a callback does not disturb the loop.
	 */
	private final List<WheelScrollListener> scrollingListeners = new ArrayList<WheelScrollListener>();
	private final List<WheelChangedListener> changingListeners = new ArrayList<WheelChangedListener>();
	private final List<WheelChangeListener> changeListeners = new ArrayList<WheelChangeListener>();

	public WheelView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		itemPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, getResources().getDisplayMetrics()));
		itemPaint.setColor(0xFF888888);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		// The centre item uses a copy of the item paint that differs only in being black and bold.
		valuePaint = new TextPaint(itemPaint);
		valuePaint.setColor(0xFF000000);
		valuePaint.setFakeBoldText(true);
		labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
		labelPaint.setColor(0xFF000000);
		centerPaint = new Paint();
		centerPaint.setColor(0xFFCDE9F6);
		gestureDetector = new GestureDetector(context, new GestureListener());
		// Long press is off, so a finger held still and then moved still produces scroll events.
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context);
	}

	public void setAdapter(final WheelAdapter adapter) {
		this.adapter = adapter;
		if (adapter != null) {
			// Registering as the adapter's data listener lets the adapter's change notices reach
			// onDataChanged.
			adapter.setDataListener(this);
		}
		refresh();
	}

	/**
	 * The wheel's items changed: keeps the current item in range and redraws.
	 */
	@Override
	public void onDataChanged() {
		refresh();
	}

	/**
	 * Rebuilds the wheel from its adapter and redraws it.
	 */
	public void refresh() {
		// When the items shrink under the current item, it moves to the new last item and
		// listeners are notified; a day wheel at item 30 with 28 items goes to item 27.
		if (adapter != null && currentItem >= adapter.getItemsCount()) {
			setCurrentItem(adapter.getItemsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	/**
	 * The same as refresh.
	 */
	public void prepare() {
		refresh();
	}

	public void setInterpolator(final Interpolator interpolator) {
		scroller.forceFinished(true);
		scroller = new Scroller(getContext(), interpolator);
	}

	public void setLabel(final String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(final int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	/**
	 * When false, touches are ignored; setCurrentItem still moves the wheel.
	 */
	public void setTouchEnabled(final boolean enabled) {
		touchEnabled = enabled;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Shows the item at once, stopping any movement, and tells the listeners if it changed.
	 */
	public void setCurrentItem(final int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		// Out-of-range indexes are clamped: -1 shows item 0, and 500 on a 200-item wheel shows
		// item 199.
		int item = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		// A drag, fling or settle in progress is stopped and finished first, so scroll listeners
		// hear the finish before change listeners hear the new item.
		if (scrollingPerformed) {
			scroller.forceFinished(true);
			animationHandler.removeCallbacks(animationStep);
			finishScrolling();
		}
		scrollingOffset = 0;
		changeItem(item);
		invalidate();
	}

	public void addScrollingListener(final WheelScrollListener listener) {
		if (!scrollingListeners.contains(listener)) {
			scrollingListeners.add(listener);
		}
	}

	public void addChangingListener(final WheelChangedListener listener) {
		if (!changingListeners.contains(listener)) {
			changingListeners.add(listener);
		}
	}

	public void addChangeListener(final WheelChangeListener listener) {
		if (!changeListeners.contains(listener)) {
			changeListeners.add(listener);
		}
	}

	public void removeChangeListener(final WheelChangeListener listener) {
		changeListeners.remove(listener);
	}

	private void changeItem(final int item) {
		// No callbacks fire for the same item, so listeners only ever see real changes.
		if (item == currentItem) {
			return;
		}
		int oldValue = currentItem;
		currentItem = item;
		for (WheelChangedListener listener : new ArrayList<WheelChangedListener>(changingListeners)) {
			listener.onChanged(this, oldValue, item);
		}
		for (WheelChangeListener listener : new ArrayList<WheelChangeListener>(changeListeners)) {
			listener.onValueChanged(this, item);
		}
	}

	private int getItemHeight() {
		Paint.FontMetricsInt metrics = itemPaint.getFontMetricsInt();
		// A row is one and a half text heights: a 60-pixel ascent-to-descent gives 90-pixel rows.
		return (metrics.descent - metrics.ascent) * 3 / 2;
	}

	private float getItemsWidth() {
		float width = 0;
		if (adapter != null) {
			for (int i = 0; i < adapter.getItemsCount(); i++) {
				String item = adapter.getItem(i);
				if (item != null) {
					width = Math.max(width, valuePaint.measureText(item));
				}
			}
		}
		return width;
	}

	private float getLabelWidth() {
		// The label adds its width plus a gap of half a text size; no label adds nothing.
		return label == null ? 0 : labelPaint.measureText(label) + labelPaint.getTextSize() / 2;
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		int padding = (int) itemPaint.getTextSize();
		int width = (int) Math.ceil(getItemsWidth() + getLabelWidth()) + padding + getPaddingLeft() + getPaddingRight();
		// The height is exactly visibleItems rows, so five 90-pixel rows give 450 pixels plus
		// padding.
		int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null) {
			return;
		}
		int itemHeight = getItemHeight();
		int centerY = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2;
		float labelWidth = getLabelWidth();
		// Items are centred in the space left of the label, so the label sits to their right.
		float textX = (getWidth() + getPaddingLeft() - getPaddingRight() - labelWidth) / 2;
		canvas.drawRect(getPaddingLeft(), centerY - itemHeight / 2, getWidth() - getPaddingRight(), centerY + itemHeight / 2, centerPaint);
		Paint.FontMetrics metrics = itemPaint.getFontMetrics();
		// Shifts the baseline by half the text height so the middle of the text lands on the row's
		// centre line.
		float baselineShift = -(metrics.ascent + metrics.descent) / 2;
		// One extra row on each side covers rows sliding in while scrollingOffset is non-zero: 5
		// visible items draw rows -3 to 3.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			String item = index >= 0 && index < adapter.getItemsCount() ? adapter.getItem(index) : null;
			if (item != null) {
				// Row i sits i row heights from the centre plus the drag offset, and only the
				// centre row uses the bold value paint.
				canvas.drawText(item, textX, centerY + i * itemHeight + scrollingOffset + baselineShift, i == 0 ? valuePaint : itemPaint);
			}
		}
		if (label != null) {
			Paint.FontMetrics labelMetrics = labelPaint.getFontMetrics();
			canvas.drawText(label, textX + getItemsWidth() / 2 + labelPaint.getTextSize() / 2,
					centerY - (labelMetrics.ascent + labelMetrics.descent) / 2, labelPaint);
		}
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// Returning false while touch is disabled or no adapter is set leaves the touch to other
		// views.
		if (!touchEnabled || adapter == null) {
			return false;
		}
		// The detector consumes an up that ends in a fling, and onFling then drives the motion. A
		// slow drag's up is not consumed, so that up starts settling.
		if (!gestureDetector.onTouchEvent(event) && event.getActionMasked() == MotionEvent.ACTION_UP) {
			settle();
		}
		return true;
	}

	/**
	 * Moves the items by delta pixels, changing the current item each time a whole item has
	 * passed the centre; at either end the wheel goes no further than half an item.
	 */
	private void scrollBy(final int delta) {
		int itemHeight = getItemHeight();
		scrollingOffset += delta;
		// Counts the whole rows passed, truncating toward zero: an offset of 130 with 90-pixel
		// rows moves to the previous item and leaves 40.
		int count = scrollingOffset / itemHeight;
		int item = Math.max(0, Math.min(currentItem - count, adapter.getItemsCount() - 1));
		scrollingOffset -= (currentItem - item) * itemHeight;
		changeItem(item);
		// Past the first or last item the offset stops at half a row, and any fling is halted
		// there.
		if (item == 0 && scrollingOffset > itemHeight / 2) {
			scrollingOffset = itemHeight / 2;
			scroller.forceFinished(true);
		}
		else if (item == adapter.getItemsCount() - 1 && scrollingOffset < -itemHeight / 2) {
			scrollingOffset = -itemHeight / 2;
			scroller.forceFinished(true);
		}
		invalidate();
	}

	private void startScrolling() {
		if (!scrollingPerformed) {
			scrollingPerformed = true;
			for (WheelScrollListener listener : new ArrayList<WheelScrollListener>(scrollingListeners)) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		settling = false;
		if (scrollingPerformed) {
			scrollingPerformed = false;
			for (WheelScrollListener listener : new ArrayList<WheelScrollListener>(scrollingListeners)) {
				listener.onScrollingFinished(this);
			}
		}
	}

	/**
	 * Moves to the item nearest the centre with the interpolator, or finishes if already there.
	 */
	private void settle() {
		int itemHeight = getItemHeight();
		int distance = -scrollingOffset;
		// More than half a row down moves on to the previous item: an offset of 50 with 90-pixel
		// rows animates 40 further. Otherwise the wheel goes back to zero offset.
		if (scrollingOffset > itemHeight / 2 && currentItem > 0) {
			distance = itemHeight - scrollingOffset;
		}
		else if (scrollingOffset < -itemHeight / 2 && currentItem < adapter.getItemsCount() - 1) {
			distance = -itemHeight - scrollingOffset;
		}
		if (distance == 0) {
			scrollingOffset = 0;
			invalidate();
			finishScrolling();
			return;
		}
		settling = true;
		// The scroller runs from 0 to match lastScrollY, so each frame applies only the change
		// since the last one.
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, distance, SETTLE_DURATION);
		// Removing any frame already posted keeps a single animation loop running.
		animationHandler.removeCallbacks(animationStep);
		animationHandler.post(animationStep);
	}

	private void stepAnimation() {
		boolean running = scroller.computeScrollOffset();
		int y = scroller.getCurrY();
		if (y != lastScrollY) {
			scrollBy(y - lastScrollY);
			lastScrollY = y;
		}
		if (running && !scroller.isFinished()) {
			animationHandler.postDelayed(animationStep, FRAME_DELAY);
		}
		else if (settling) {
			scrollingOffset = 0;
			invalidate();
			finishScrolling();
		}
		else {
			// A fling that has ended or been halted at an end still has an offset, so it now
			// settles to the nearest item.
			settle();
		}
	}

	/**
	 * Turns drags and flings into wheel movement.
	 */
	private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(final MotionEvent event) {
			// Keeps a scrolling parent from taking the drag away from the wheel.
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// A touch during a fling or settle stops it where it is. scrollingPerformed stays
			// true, so the new drag continues the same scroll.
			if (scrollingPerformed) {
				scroller.forceFinished(true);
				animationHandler.removeCallbacks(animationStep);
				settling = false;
			}
			return true;
		}

		@Override
		public boolean onScroll(final MotionEvent first, final MotionEvent event, final float distanceX, final float distanceY) {
			startScrolling();
			// distanceY is the previous position minus the new one, so it is negated to make
			// downward drags positive, like scrollingOffset.
			scrollBy((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(final MotionEvent first, final MotionEvent event, final float velocityX, final float velocityY) {
			startScrolling();
			// Cleared so that stepAnimation settles when the fling ends instead of finishing.
			settling = false;
			lastScrollY = 0;
			// The fling starts from 0 with effectively unlimited bounds; scrollBy enforces the
			// wheel's ends instead.
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
			animationHandler.removeCallbacks(animationStep);
			animationHandler.post(animationStep);
			return true;
		}
	}
}
