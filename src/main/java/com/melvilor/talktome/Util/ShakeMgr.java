/*
 * Turns accelerometer readings, touch gestures and volume keys into calls on a ShakeMgrActions
 * owner. OnCreate must run first, because it stores the callback target, gets the SensorManager
 * and registers the sensor listener. OnPause and OnResume unregister and re-register the listener.
 * Shake events are debounced through dtLast.
 */
package com.melvilor.talktome.Util;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.View;

import com.melvilor.talktome.DB.Config;
import com.bellara.Util.Util;

public class ShakeMgr {

	private ShakeMgrActions oShakeMgrActions;	// Actions to perform when something happens

	/**
	 * OnResume also resets this, so no shake fires within 750 ms of resuming.
	 */
	private long dtLast = Util.CurrentDateTime();		// The last time we did any action - used to avoid spamming user

	private float mAccel; // acceleration apart from gravity
	private float mAccelCurrent; // current acceleration including gravity
	private float mAccelLast; // last acceleration including gravity
	private SensorManager mSensorManager;

	private final SensorEventListener mSensorListener = new SensorEventListener() {

		// Read once when this ShakeMgr is constructed, so a later threshold change in Config needs
		// a new instance.
		private final int iShakeThreshold = Config.ShakeThreshold_Get().Value();

		public void onSensorChanged(SensorEvent se) {
			float x = se.values[0];
			float y = se.values[1];
			float z = se.values[2];
			mAccelLast = mAccelCurrent;
			// Magnitude of the acceleration vector. At rest it is about GRAVITY_EARTH, about 9.81.
			mAccelCurrent = (float) Math.sqrt((double) (x * x + y * y + z * z));
			float delta = mAccelCurrent - mAccelLast;
			// Old changes fade by a factor of 0.9 per reading while new changes add in, so steady
			// gravity decays toward zero. Example: a jump from 9.81 to 20 adds about 10.19.
			mAccel = mAccel * 0.9f + delta; // perform low-cut filter

			// Determine if the device was shook enough to invoke shake send
			// logic.
			long dtNow = Util.CurrentDateTime();
			// A shake needs both more than 750 ms since the last action and a filtered value above
			// the threshold.
			if (dtNow - dtLast > 750L && mAccel > iShakeThreshold)
			{
				dtLast = dtNow;
				oShakeMgrActions.ShakeMgrActions_ShakeOccurred();
			}
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};
	
	
	/**
	 * Does nothing when no layout is given. Each gesture is forwarded unchanged to the callback
	 * target.
	 */
	public void SetOnTouchListener(Context oContext, View oLayout) {
		if (oLayout == null) return;
		oLayout.setOnTouchListener(new OnSwipeTouchListener(oContext) {
			@Override
			public void OnSwipeUp() {
				oShakeMgrActions.ShakeMgrActions_OnSwipeUp();
			}
			@Override
			public void OnSwipeRight() {
				oShakeMgrActions.ShakeMgrActions_OnSwipeRight();
			}
			@Override
			public void OnSwipeLeft() {
				oShakeMgrActions.ShakeMgrActions_OnSwipeLeft();
			}
			@Override
			public void OnSwipeDown() {
				oShakeMgrActions.ShakeMgrActions_OnSwipeDown();
			}
			@Override
			public void OnTap() {
				oShakeMgrActions.ShakeMgrActions_OnTap();
			}
		});
	}
	
	public void OnCreate(Activity oActivity, ShakeMgrActions oShakeMgrActions, View oMainLayout)
	{
		this.oShakeMgrActions = oShakeMgrActions;

		mSensorManager = (SensorManager) oActivity.getSystemService(Context.SENSOR_SERVICE);
		mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
		mAccel = 0.00f;
		// Both samples start at gravity, so the first reading of a device at rest gives a delta
		// near zero, not a spurious spike.
		mAccelCurrent = SensorManager.GRAVITY_EARTH;
		mAccelLast = SensorManager.GRAVITY_EARTH;
		
		SetOnTouchListener(oActivity,oMainLayout);	
	}
	
	/**
	 * Returns true for the volume keys to mark them handled. Other keys return false and go to
	 * normal handling.
	 */
	public boolean OnKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			oShakeMgrActions.ShakeMgrActions_OnVolumeDown();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			oShakeMgrActions.ShakeMgrActions_OnVolumeUp();
			return true;
		}
		return false;
	}
	
	public void OnResume() {
		dtLast = Util.CurrentDateTime();
		mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
	}
	
	public void OnPause() {
		mSensorManager.unregisterListener(mSensorListener);
	}

}
