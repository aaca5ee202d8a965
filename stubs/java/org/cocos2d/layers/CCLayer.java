/* Stand-in for cocos2d-android's org.cocos2d.layers.CCLayer: a full-size node that can take touches and accelerometer values. */
package org.cocos2d.layers;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.MotionEvent;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;

public class CCLayer extends CCNode {
	private boolean touchEnabled, accelerometerEnabled;
	private final SensorEventListener sensor = new SensorEventListener() {
		public void onSensorChanged(SensorEvent e) {
			ccAccelerometerChanged(e.values[0], e.values[1], e.values[2]);
		}

		public void onAccuracyChanged(Sensor s, int accuracy) {
		}
	};

	public CCLayer() {
		relativeAnchor = false;
		setAnchorPoint(0.5f, 0.5f);
		setContentSize(CCDirector.sharedDirector().winSize());
	}

	public static CCLayer node() {
		return new CCLayer();
	}

	/** While on the running scene, a touch-enabled layer gets the touches of the director's view. */
	public void setIsTouchEnabled(boolean on) {
		// Only a flag here: no touch dispatcher is involved, and the director reads it on each
		// event.
		touchEnabled = on;
	}

	public boolean isTouchEnabled() {
		return touchEnabled;
	}

	public boolean ccTouchesBegan(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesMoved(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesEnded(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesCancelled(MotionEvent event) {
		return false;
	}

	/** While on the running scene, an accelerometer-enabled layer gets the sensor's values. */
	public void setIsAccelerometerEnabled(boolean on) {
		if (isRunning() && on != accelerometerEnabled)
			listen(on);
		accelerometerEnabled = on;
	}

	public void ccAccelerometerChanged(float x, float y, float z) {
	}

	@Override
	public void onEnter() {
		super.onEnter();
		if (accelerometerEnabled)
			listen(true);
	}

	@Override
	public void onExit() {
		super.onExit();
		if (accelerometerEnabled)
			listen(false);
	}

	private void listen(boolean on) {
		SensorManager m = (SensorManager) CCDirector.sharedDirector().getActivity().getSystemService(Context.SENSOR_SERVICE);
		if (on)
			m.registerListener(sensor, m.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
		else
			m.unregisterListener(sensor);
	}
}
