package com.melvilor.talktome.Util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that turns a fling into OnSwipeUp/Down/Left/Right (along its longer axis) and a
 * single tap into OnTap. Subclasses override the hooks they need.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

	private static final int SWIPE_MIN_DISTANCE = 100;	// pixels
	private static final int SWIPE_MIN_VELOCITY = 100;	// pixels per second

	private final GestureDetector oGestureDetector;

	public OnSwipeTouchListener(Context oContext) {
		oGestureDetector = new GestureDetector(oContext, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// true, or the detector sees none of the rest of the gesture
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				OnTap();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float fVelocityX, float fVelocityY) {
				float fDX = e2.getX() - e1.getX();
				float fDY = e2.getY() - e1.getY();
				if (Math.abs(fDX) > Math.abs(fDY)) {
					if (Math.abs(fDX) < SWIPE_MIN_DISTANCE || Math.abs(fVelocityX) < SWIPE_MIN_VELOCITY) return false;
					if (fDX > 0) OnSwipeRight(); else OnSwipeLeft();
				} else {
					if (Math.abs(fDY) < SWIPE_MIN_DISTANCE || Math.abs(fVelocityY) < SWIPE_MIN_VELOCITY) return false;
					if (fDY > 0) OnSwipeDown(); else OnSwipeUp();
				}
				return true;
			}
		});
	}

	public boolean onTouch(View v, MotionEvent event) {
		return oGestureDetector.onTouchEvent(event);
	}

	public void OnSwipeUp() {
	}

	public void OnSwipeDown() {
	}

	public void OnSwipeLeft() {
	}

	public void OnSwipeRight() {
	}

	public void OnTap() {
	}
}
