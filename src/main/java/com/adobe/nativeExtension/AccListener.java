/*
 * Receives accelerometer events, turns their axes to match the screen rotation held on the shared
 * context, and stores each changed reading there with a smoothed copy and timing.
 */
package com.adobe.nativeExtension;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class AccListener implements SensorEventListener {
	private GyroscopeExtensionContext ctx;

	public AccListener(GyroscopeExtensionContext ctx) {
		this.ctx = ctx;
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public void onSensorChanged(SensorEvent evt) {
		if (ctx != null) {
			float x, y, z;

			// At 90 degrees, for example, raw (1, 2, 3) is stored as (-2, 1, 3); unknown rotations
			// keep raw axes.
			if (ctx.screenRotation == 90) {
				x = -evt.values[1];
				y = evt.values[0];
				z = evt.values[2];
			} else if (ctx.screenRotation == -90) {
				x = evt.values[1];
				y = -evt.values[0];
				z = evt.values[2];
			} else if (ctx.screenRotation == 180) {
				x = -evt.values[0];
				y = -evt.values[1];
				z = evt.values[2];
			} else {
				x = evt.values[0];
				y = evt.values[1];
				z = evt.values[2];
			}

			// Repeated identical samples are dropped, so they change neither the count nor the
			// timing.
			if (ctx.accX != x || ctx.accY != y || ctx.accZ != z) {
				ctx.accX = x;
				ctx.accY = y;
				ctx.accZ = z;

				// Event timestamps are nanoseconds; dividing gives seconds.
				double thisTime = evt.timestamp / 1E9;

				if (ctx.usingMagnet) {
					if (ctx.accCount == 0) {
						ctx.accXlp = x;
						ctx.accYlp = y;
						ctx.accZlp = z;
					} else {
						// The first sample seeds the filter; afterwards each new sample weighs one
						// tenth, so 0 then 10 gives 1.0.
						ctx.accXlp = 0.9f * ctx.accXlp + 0.1f * x;
						ctx.accYlp = 0.9f * ctx.accYlp + 0.1f * y;
						ctx.accZlp = 0.9f * ctx.accZlp + 0.1f * z;
					}
				}

				// A zero start time means no sample yet, so the first timestamp becomes time zero.
				if (ctx.startTime == 0) {
					ctx.startTime = thisTime;
				}

				thisTime -= ctx.startTime;
				// The interval needs a previous sample, so it is left alone for the first one.
				if (ctx.accCount > 0) {
					ctx.accDT = thisTime - ctx.accTime;
				}

				ctx.accTime = thisTime;
				ctx.accCount++;
			}
		}
	}

	public void dispose() {
		ctx = null;
	}
}
