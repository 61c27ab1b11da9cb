/*
 * Takes uncalibrated gyroscope events, remaps their axes to the screen rotation in the shared
 * context, and stores raw rates, drift estimates and bias-corrected rates back into that context.
 * A reading identical to the previous one is skipped entirely. In polling mode it only tracks time
 * and, with orientation on, steps the Mahony filter at a fixed frame period. Otherwise it steps
 * the filter with the measured delta and sends a "CHANGE" status event. That event is either a
 * 52-letter string of 13 packed shorts or an '&'-separated text line, dispatched from an
 * AsyncTask. dispose clears the context, which stops further processing and pending dispatches.
 */
package com.adobe.nativeExtension;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.AsyncTask;

public class UncGyroscopeListener implements SensorEventListener
{
	/**
	 * Shared state written on every processed event; null after dispose, which makes
	 * onSensorChanged return at once.
	 */
	private GyroscopeExtensionContext ctx;
	public UncGyroscopeListener(GyroscopeExtensionContext ctx)
	{
		this.ctx = ctx;
	}

	// Encodes the short, biased by 32768, as four letters 'A'..'P', most significant nibble first.
	public String ShortToString(short n)
	{
		int i0 = 65; // 0x41; 'A';
		// The bias maps -32768..32767 onto 0..65535, so v3 needs no mask. For example, -32768
		// gives "AAAA", 0 gives 0x8000 and "IAAA", and 32767 gives "PPPP".
		int b3 = n + 32768;
		int v3 = (b3 >> 12);
		int v2 = (b3 >> 8) & 0x0000000F;
		int v1 = (b3 >> 4) & 0x0000000F;
		int v0 = (b3     ) & 0x0000000F;
		String res = String.format("%s%s%s%s", Character.toString((char)(v3+i0)), Character.toString((char)(v2+i0)), Character.toString((char)(v1+i0)), Character.toString((char)(v0+i0)));
		return res;
	}

	/**
	 * Accuracy changes are ignored.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		if(ctx == null)
			return;
		// values[0..2] are the uncalibrated rates, values[3..5] the estimated drift.
		float x,y,z;
		float xab,yab,zab;
		// At 90 degrees screen x is the negated device y and screen y is device x. -90 is the
		// opposite turn, 180 negates both, and any other value, including 0, keeps the device
		// axes. The drift values get the same remap so they stay aligned with the rates.
		int rotdeg = ctx.screenRotation;
		if (rotdeg == 90)
		{
			x = -event.values[1];
			y = event.values[0];
			z = event.values[2];
			xab = -event.values[4];
			yab = event.values[3];
			zab = event.values[5];
		}
		else
		if (rotdeg == -90)
		{
			x = event.values[1];
			y = -event.values[0];
			z = event.values[2];
			xab = event.values[4];
			yab = -event.values[3];
			zab = event.values[5];
		}
		else
		if (rotdeg == 180)
		{
			x = -event.values[0];
			y = -event.values[1];
			z = event.values[2];
			xab = -event.values[3];
			yab = -event.values[4];
			zab = event.values[5];
		}
		else
		{
			x = event.values[0];
			y = event.values[1];
			z = event.values[2];
			xab = event.values[3];
			yab = event.values[4];
			zab = event.values[5];
		}
		// Exact repeats of the last rates do no timing update, filter step or dispatch.
		if (ctx.gyroXunc != x || ctx.gyroYunc != y || ctx.gyroZunc != z)
		{
			// Nanoseconds to seconds, e.g. 5,000,000,000 ns is 5.0 s. A startTime of 0 means the
			// first event becomes the origin, so all later times are relative to it.
			double thisTime = event.timestamp / 1000000000.0;
			float frameRate = ctx.frameRate;
			double period = 0;
			if (ctx.startTime == 0)
				ctx.startTime = thisTime;
			thisTime = thisTime - ctx.startTime;
			// gyroDT is only taken once an earlier sample exists, because gyroTime has no meaning
			// before the first event.
			if (ctx.gyroCount > 0)
				ctx.gyroDT = thisTime - ctx.gyroTime;
			ctx.gyroXunc = x;
			ctx.gyroYunc = y;
			ctx.gyroZunc = z;
			ctx.gyroXbiasDef = xab;
			ctx.gyroYbiasDef = yab;
			ctx.gyroZbiasDef = zab;
			ctx.gyroCount = ctx.gyroCount + 1;
			// The new drift values and incremented count are stored before updateGyroBias runs,
			// and the corrected rates are taken only afterwards, so they use the bias from this
			// call.
			ctx.updateGyroBias();
			ctx.gyroX = x - ctx.gyroXbias;
			ctx.gyroY = y - ctx.gyroYbias;
			ctx.gyroZ = z - ctx.gyroZbias;
			if (ctx.usingPolling)
			{
				// Polling mode sets gyroTime to the absolute time; the push branch instead
				// accumulates quantized deltas.
				ctx.gyroTime = thisTime;
				if (ctx.usingOrientation)
				{
					// A frameRate of 0 or less falls back to 60 fps; at 30 fps the period is about
					// 0.0333 s.
					if (frameRate > 0.0f)
						period = 1.0 / frameRate;
					else
						period = 1.0 / 60.0;
					// The filter steps only when more than 1.5 periods behind, and by at most one
					// period per sensor event. At 60 fps that threshold is 0.025 s.
					if ((thisTime - ctx.quatTime) > (1.5 * period))
					{
						ctx.quatTime += period;
						// Update the Mahony IMU with old DT, in order to gradually catch up during high speed drawing.
						ctx.quat = GyroscopeExtension.MahonyIMU(ctx.gyroZ, ctx.gyroX, ctx.gyroY, ctx.accZ, ctx.accX, ctx.accY, period, ctx.quat, 1.0);
					}
					// When more than half a second behind, the clock is reset to now instead of
					// replaying the backlog.
					if ((thisTime - ctx.quatTime) > 0.5)
					{
						ctx.quatTime = thisTime;
					}
				}
			}
			else
			{
				// Time deltas are quantized to 1/327670 s and clamped to the short range.
				double gyroDeltaTime = thisTime - ctx.gyroTime;
				// For example, a delta of 0.01 s gives 3277.2, truncated to 3277. Negative deltas
				// become 1, and anything from about 0.1 s upward saturates at 32767.
				long longGyroTime = (long)(gyroDeltaTime * (32767.0 * 10.0) + 0.5);
				short int16GyroTime = (short)(longGyroTime < 0 ? 1 : (longGyroTime > 32767 ? 32767 : longGyroTime));
				// The accelerometer delta from the context is encoded the same way and sent as the
				// dr field.
				long longAccTime = (long)(ctx.accDT * (32767.0 * 10.0) + 0.5);
				short int16AccTime = (short)(longAccTime < 0 ? 1 : (longAccTime > 32767 ? 32767 : longAccTime));
				// Strictly inside the range, the raw delta is replaced by the quantized step that
				// is packed into dt, here 3277/327670. At 0 or at the saturated values the raw
				// delta is kept.
				if (longGyroTime > 0 && longGyroTime < 32767)
					gyroDeltaTime = int16GyroTime / (32767.0 * 10.0);
				ctx.gyroTime += gyroDeltaTime;
				if (ctx.usingOrientation)
				{
					// Both the gyro and accelerometer axes go in as Z, X, Y, as in the polling
					// branch.
					ctx.quat = GyroscopeExtension.MahonyIMU(ctx.gyroZ, ctx.gyroX, ctx.gyroY, ctx.accZ, ctx.accX, ctx.accY, gyroDeltaTime, ctx.quat, 1.0);
					// The quaternion components are packed as 1.15 fixed point signed shorts.
					double quatShortScale = 32768.0;
					// For example, 0.5 becomes 16384. A component of exactly 1.0 gives 32768,
					// which the clamp below turns into 32767.
					long int16QuatNormalX = (long)(ctx.quat[0] * quatShortScale);
					long int16QuatNormalY = (long)(ctx.quat[1] * quatShortScale);
					long int16QuatNormalZ = (long)(ctx.quat[2] * quatShortScale);
					long int16QuatNormalW = (long)(ctx.quat[3] * quatShortScale);
					// Quaternion indexing:  P0 = X,  P1 = Y,  P2 = Z, P3 = W
					// Gyro rates and biases are packed with 10 bits after the decimal point.
					double gyroShortScale = 1024.0;
					// Adding 0.5 before truncation rounds positive values, e.g. 0.25 becomes 256.
					// The representable range is about ±32 units.
					long int16GyroX = (long)(ctx.gyroX * gyroShortScale + 0.5);
					long int16GyroY = (long)(ctx.gyroY * gyroShortScale + 0.5);
					long int16GyroZ = (long)(ctx.gyroZ * gyroShortScale + 0.5);
					long int16bX = (long)(ctx.gyroXbias * gyroShortScale + 0.5);
					long int16bY = (long)(ctx.gyroYbias * gyroShortScale + 0.5);
					long int16bZ = (long)(ctx.gyroZbias * gyroShortScale + 0.5);
					double fpsShortScale = 100.0;
					// For example, 59.94 fps becomes 5994.
					long int16FPS = (long)(frameRate * fpsShortScale + 0.5);
					// Zero values are replaced by 1, the rest is clamped to the short range.
					if(int16QuatNormalX == 0)
						int16QuatNormalX = 1;
					else
					if(int16QuatNormalX < -32768)
						int16QuatNormalX = -32768;
					else
					if(int16QuatNormalX > 32767)
						int16QuatNormalX = 32767;
					if(int16QuatNormalY == 0)
						int16QuatNormalY = 1;
					else
					if(int16QuatNormalY < -32768)
						int16QuatNormalY = -32768;
					else
					if(int16QuatNormalY > 32767)
						int16QuatNormalY = 32767;
					if(int16QuatNormalZ == 0)
						int16QuatNormalZ = 1;
					else
					if(int16QuatNormalZ < -32768)
						int16QuatNormalZ = -32768;
					else
					if(int16QuatNormalZ > 32767)
						int16QuatNormalZ = 32767;
					if(int16QuatNormalW == 0)
						int16QuatNormalW = 1;
					else
					if(int16QuatNormalW < -32768)
						int16QuatNormalW = -32768;
					else
					if(int16QuatNormalW > 32767)
						int16QuatNormalW = 32767;
					if(int16GyroX == 0)
						int16GyroX = 1;
					else
					if(int16GyroX < -32768)
						int16GyroX = -32768;
					else
					if(int16GyroX > 32767)
						int16GyroX = 32767;
					if(int16GyroY == 0)
						int16GyroY = 1;
					else
					if(int16GyroY < -32768)
						int16GyroY = -32768;
					else
					if(int16GyroY > 32767)
						int16GyroY = 32767;
					if(int16GyroZ == 0)
						int16GyroZ = 1;
					else
					if(int16GyroZ < -32768)
						int16GyroZ = -32768;
					else
					if(int16GyroZ > 32767)
						int16GyroZ = 32767;
					if(int16bX == 0)
						int16bX = 1;
					else
					if(int16bX < -32768)
						int16bX = -32768;
					else
					if(int16bX > 32767)
						int16bX = 32767;
					if(int16bY == 0)
						int16bY = 1;
					else
					if(int16bY < -32768)
						int16bY = -32768;
					else
					if(int16bY > 32767)
						int16bY = 32767;
					if(int16bZ == 0)
						int16bZ = 1;
					else
					if(int16bZ < -32768)
						int16bZ = -32768;
					else
					if(int16bZ > 32767)
						int16bZ = 32767;
					if(int16FPS == 0)
						int16FPS = 1;
					else
					if(int16FPS < -32768)
						int16FPS = -32768;
					else
					if(int16FPS > 32767)
						int16FPS = 32767;
					// Each value becomes four letters via ShortToString.
					String q0 = ShortToString((short)int16QuatNormalX);
					String q1 = ShortToString((short)int16QuatNormalY);
					String q2 = ShortToString((short)int16QuatNormalZ);
					String q3 = ShortToString((short)int16QuatNormalW);
					String gx = ShortToString((short)int16GyroX);
					String gy = ShortToString((short)int16GyroY);
					String gz = ShortToString((short)int16GyroZ);
		    		String dt = ShortToString(int16GyroTime);
		    		String dr = ShortToString(int16AccTime);
		    		String fps = ShortToString((short)int16FPS);
					String gxbias = ShortToString((short)int16bX);
					String gybias = ShortToString((short)int16bY);
					String gzbias = ShortToString((short)int16bZ);
					// The field order is fixed: quaternion X, Y, Z, W, then gyro X, Y, Z, gyro dt,
					// acc dt, fps and bias X, Y, Z. That makes 13 fields, 52 characters.
					StringBuilder sbFinal = new StringBuilder(q0).append(q1).append(q2).append(q3).append(gx).append(gy).append(gz)
							.append(dt).append(dr).append(fps).append(gxbias).append(gybias).append(gzbias);
					// Each event starts its own task, so dispatching does not run on the sensor
					// callback.
					new DispatchStatusTask().execute(sbFinal.toString());
				}
				else
				{
					// Text mode sends the remapped raw rates, not the bias-corrected ones,
					// followed by the accelerometer values and accumulated gyroTime.
					StringBuilder sb = new StringBuilder(Float.toString(x)).append("&").append(Float.toString(y)).append("&").append(Float.toString(z)).append("&").append(Float.toString(ctx.accX)).append("&").append(Float.toString(ctx.accY)).append("&").append(Float.toString(ctx.accZ)).append("&").append(String.valueOf(ctx.gyroTime));
					new DispatchStatusTask().execute(sb.toString());
				}
			}
		}
	}
	
	/**
	 * Clearing ctx stops both new events and any task still dispatching.
	 */
	public void dispose() {
		ctx = null;	
	}

	/**
	 * Sends each string as a "CHANGE" status event through the context.
	 */
	private class DispatchStatusTask extends AsyncTask<String, Void, Void>
	{
		@Override
		protected Void doInBackground(String... strings)
		{
			int count = strings.length;
			for (int i = 0; i < count; i++)
			{
				// This uses the listener's ctx at run time; after dispose it is null and the
				// strings left are dropped.
				GyroscopeExtensionContext ctx = UncGyroscopeListener.this.ctx;
				if (ctx == null)
				{
					break;
				}
				ctx.dispatchStatusEventAsync("CHANGE", strings[i]);
				// Cancellation is checked only after a dispatch, so at least one string is sent
				// once ctx is set.
				if(this.isCancelled())
				{
					break;
				}
			}
			return null;
		}
	}
	
}
