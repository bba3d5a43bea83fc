/*
 * Exercises the scroll wheel widget under Robolectric. A helper builds a laid-out wheel with three
 * visible rows over a number adapter whose items run from 0 to 59. One test checks that the
 * current item is clamped and that the two kinds of change callback fire in order. The other feeds
 * a synthetic drag to show that touch can be switched off, and that when it is on, a drag scrolls
 * the wheel and reports start and finish. Every callback appends text to the shared events list,
 * so each test can compare the whole sequence as one string.
 */
package net.torrinia.scroolwheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

	/**
	 * JUnit makes a new test instance for each test method, so this list starts empty in every
	 * test.
	 */
	private final List<String> events = new ArrayList<String>();

	private WheelView newWheel(final WheelAdapter adapter) {
		WheelView wheel = new WheelView(RuntimeEnvironment.getApplication(), null);
		wheel.setAdapter(adapter);
		wheel.setVisibleItems(3);
		// Unspecified specs let the wheel choose its own size from its three visible rows; the
		// layout call that follows gives it real bounds, which drag reads through getWidth and
		// getHeight.
		wheel.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		wheel.layout(0, 0, wheel.getMeasuredWidth(), wheel.getMeasuredHeight());
		return wheel;
	}

	@Test
	public void reportsItsItemAndNotifiesOncePerChange() {
		WheelView wheel = newWheel(new WheelNumberAdapter(59, "%02d"));
		WheelChangeListener changeListener = new WheelChangeListener() {
			@Override
			public void onValueChanged(final WheelView view, final int value) {
				events.add("value " + value);
			}
		};
		// Added twice, as DaojishiView does when it attaches its listener again: still told once.
		wheel.addChangeListener(changeListener);
		wheel.addChangeListener(changeListener);
		wheel.addChangingListener(new WheelChangedListener() {
			@Override
			public void onChanged(final WheelView view, final int oldValue, final int newValue) {
				events.add(oldValue + "->" + newValue);
			}
		});
		// From item 0 to 42, the changing listener reports the move before the value listener
		// does, as the expected string shows.
		wheel.setCurrentItem(42);
		// Setting the item it already holds produces no event at all.
		wheel.setCurrentItem(42);
		// 100 lies past the last item, so the wheel settles on 59 and reports 42->59.
		wheel.setCurrentItem(100);
		assertEquals(59, wheel.getCurrentItem());
		assertEquals("[0->42, value 42, 42->59, value 59]", events.toString());

		// Once the value listener is removed, only the changing listener still reports, so the
		// next move adds just 59->1.
		wheel.removeChangeListener(changeListener);
		wheel.setCurrentItem(1);
		assertEquals("[0->42, value 42, 42->59, value 59, 59->1]", events.toString());
	}

	@Test
	public void touchDisabledLeavesItStillAndDragMovesIt() {
		WheelView wheel = newWheel(new WheelNumberAdapter(59, "%02d"));
		wheel.addScrollingListener(new WheelScrollListener() {
			@Override
			public void onScrollingStarted(final WheelView view) {
				events.add("started");
			}

			@Override
			public void onScrollingFinished(final WheelView view) {
				events.add("finished " + view.getCurrentItem());
			}
		});
		wheel.setTouchEnabled(false);
		// With touch off, the drag neither moves the wheel nor starts a scroll, so no callback is
		// recorded.
		drag(wheel);
		assertEquals(0, wheel.getCurrentItem());
		assertEquals(0, events.size());
		// setCurrentItem still works with touch disabled.
		wheel.setCurrentItem(3);
		assertEquals(3, wheel.getCurrentItem());

		wheel.setCurrentItem(0);
		wheel.setTouchEnabled(true);
		drag(wheel);
		// Five seconds of looper time lets the scroll's posted steps run until the wheel settles,
		// which fires the finish callback.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNotEquals(0, wheel.getCurrentItem());
		// Exactly one start and one finish, and the finish reports the item the wheel ended on.
		assertEquals("[started, finished " + wheel.getCurrentItem() + "]", events.toString());
	}

	/**
	 * Drags the items up by a third of the wheel's height, slowly, then lifts the finger.
	 */
	private static void drag(final WheelView wheel) {
		long start = SystemClock.uptimeMillis();
		float x = wheel.getWidth() / 2f;
		float y = wheel.getHeight() / 2f;
		// For a wheel 300 pixels high the finger travels 100 pixels, 10 per move.
		float distance = wheel.getHeight() / 3f;
		wheel.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int step = 1; step <= 10; step++) {
			// Moves come 100 ms apart and each goes a tenth further up, ending at y - distance
			// after one second.
			wheel.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 100, MotionEvent.ACTION_MOVE, x, y - distance * step / 10, 0));
		}
		// The finger lifts at 2000 ms, a full second after the last move and at the same point, so
		// it is lifted while still.
		wheel.dispatchTouchEvent(MotionEvent.obtain(start, start + 2000, MotionEvent.ACTION_UP, x, y - distance, 0));
	}
}
