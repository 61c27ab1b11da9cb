/*
 * Holds the shared state of one extension context: sensor handles, listeners, raw and smoothed
 * readings, bias estimates and log formatters, all reached by the registered functions and
 * listeners through package or public fields. The init methods must run once sensorManager holds a
 * manager and before the matching start method, because each start call only registers sensors and
 * listeners that init has found. The uncalibrated gyroscope is preferred, and the calibrated one
 * is looked up only when that path is missing. updateGyroBias tracks smoothed gyroscope and
 * accelerometer ranges and, while the device stays still, pulls the bias towards the smoothed
 * gyroscope reading. writeGyroBias and readGyroBias keep that bias in a small text file.
 */
package com.adobe.nativeExtension;

import android.annotation.TargetApi;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Build;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

public class GyroscopeExtensionContext extends FREContext {
	// Resolved in the activity's files directory.
	String gyroBiasFile = "gyro_bias.csv";
    public SensorManager sensorManager = null;
    public Sensor gyroscope = null;
    public Sensor uncGyroscope = null;
	public Sensor acc = null;
	public Sensor magnet = null;
    public GyroscopeListener gyroListener = null;
    public UncGyroscopeListener uncGyroListener = null;
	public AccListener accListener = null;
	public MagnetListener magnetListener = null;
	/**
	 * Low-pass filtered accelerometer values, seeded and updated in updateGyroBias; the min and
	 * max fields below track their range since the last detected movement.
	 */
	public double accXsmooth=0;
	public double accYsmooth=0;
	public double accZsmooth=0;
    public float accXlp;
    public float accYlp;
    public float accZlp;
    public float accX;
    public float accY;
    public float accZ;
	/**
	 * Largest range of the smoothed accelerometer on each axis that still counts as the device
	 * being still.
	 */
	public float accNoiseLevel = 0.01f;
    public double accTime = 0;
    public double accDT = 1.0/60;
    public double accCount = 0;
    public double accXmin;
    public double accXmax;
    public double accYmin;
    public double accYmax;
    public double accZmin;
    public double accZmax;
    public double accXmin2;
    public double accXmax2;
    public double accYmin2;
    public double accYmax2;
    public double accZmin2;
    public double accZmax2;
	public boolean useMagnet = false;
	public float magnetXlp;
	public float magnetYlp;
	public float magnetZlp;
	public float magnetXa;
	public float magnetYa;
	public float magnetZa;
    public float magnetX;
    public float magnetY;
    public float magnetZ;
    public double magnetTime = 0;
    public double magnetDT = 1.0/60;
    public double magnetCount = 0;
    public float gyroX;
    public float gyroY;
    public float gyroZ;
    public double gyroXsmooth = 0;
	public double gyroYsmooth = 0;
	public double gyroZsmooth = 0;
    /**
     * Bias estimate applied to the uncalibrated gyroscope; it can come from readGyroBias, from the
     * defaults below, or from the slow update in updateGyroBias.
     */
    public float gyroXbias = 0;
    public float gyroYbias = 0;
    public float gyroZbias = 0;
	/**
	 * Used at seeding only when all three bias fields are exactly zero, so a bias already loaded
	 * from file is kept.
	 */
	public float gyroXbiasDef = 0.0f;
	public float gyroYbiasDef = 0.0f;
	public float gyroZbiasDef = 0.0f;
    public float gyroXunc;
    public float gyroYunc;
    public float gyroZunc;
	public float gyroMeanCount = 0;
	/**
	 * Largest range of the smoothed gyroscope on each axis that still counts as still; all six
	 * ranges must be below their levels together.
	 */
	public float gyroNoiseLevel = 0.003f;
	public float gyroMinBiasDur = 10f;
    /**
     * Time at which the current still period began; the bias is not moved until gyroTime is more
     * than 2 past it.
     */
    public double gyroBiasTime = 0;
	public double gyroBiasTime2 = 0;
    public double gyroBiasSaveTime = 0;
    /**
     * Serves as the step size for both the low-pass filter and the bias update, so changing it
     * changes both rates together.
     */
    public double gyroDT = 1.0/60;
	public double gyroTime = 0;
    public double gyroCount = 0;
	public double gyroXmin;
	public double gyroXmax;
	public double gyroYmin;
	public double gyroYmax;
	public double gyroZmin;
	public double gyroZmax;
	public double quatTime = 0;
	public double startTime = 0;
    public int screenRotation=0;
    public float frameRate = 60;
    public int count=0;
    public Boolean usingPolling = false;
    public Boolean usingOrientation = false;
	public Boolean usingMagnet = false;
	public int gyroSpeed = 0;
	public int accSpeed = 0;
	public int magnetSpeed = 0;
	public Boolean gyroStarted = false;
	public Boolean accStarted = false;
	public Boolean magnetStarted = false;
	double[] quat = null;
	double[] euler = null;
    public boolean saveLogFile = false;
    Formatter gyroFile = null;
	Formatter magnetFile = null;
	Formatter uncGyroFile = null;
	String intentAction = "";
	String intentData = "";
	int defaultUiVisibility = 0;
	boolean defaultUiVisibilitySaved = false;
	boolean vr_service_running = false;
	boolean vr_service_checked = false;
	int camera_permission = -1;
	int extern_write_permission = -1;
    
    @Override
    public void dispose() {
    	// The gyro, uncalibrated gyro, accelerometer and magnet listeners are disposed here. The
    	// log formatters stay as they are.
    	sensorManager = null;
        gyroscope = null;
		acc = null;
        if (gyroListener != null) gyroListener.dispose();
        gyroListener = null;
        if (uncGyroListener != null) uncGyroListener.dispose();
        uncGyroListener = null;
		if (accListener != null) accListener.dispose();
		accListener = null;
		if (magnetListener != null) magnetListener.dispose();
		magnetListener = null;
    }

	@Override
	public Map<String, FREFunction> getFunctions() {
		// Register functions with this context and store in a name->FREFunction map
        Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();

		functionMap.put("gyroscopeStart", new GyroscopeStartFunction());
        functionMap.put("gyroscopeStop", new GyroscopeStopFunction());
		functionMap.put("gyroscopeSupport", new GyroscopeSupportedFunction());
		functionMap.put("gyroscopeXYZ", new GyroscopeXYZFunction());
		functionMap.put("saveGyroBias", new SaveGyroBiasFunction());
		functionMap.put("setBiasNoiseLevel", new BiasNoiseFunction());

		// Unlike the other functions, this one is built with a reference to this context.
		functionMap.put("orientationEuler", new OrientationEulerFunction(this));
        functionMap.put("orientationSupport", new OrientationSupportedFunction());
        functionMap.put("orientationStart", new OrientationStartFunction());
        functionMap.put("orientationStop", new OrientationStopFunction());
		functionMap.put("compassSupport", new CompassSupportedFunction());

        functionMap.put("screenDim", new ScreenDimFunction());
        functionMap.put("lockKeys", new LockKeysFunction());
		functionMap.put("getSystemInfo", new GetSystemInfoFunction());
		functionMap.put("setScreenBrightness", new SetScreenBrightnessFunction());

		functionMap.put("googleCardboardInstalled", new GoogleCardboardInstalledFunction());
		functionMap.put("cardboardViewer", new CardboardViewerFunction());

		functionMap.put("sitesInVrDaydream", new SitesInVrDaydreamFunction());

        functionMap.put("setViewerParams", new SetViewerParamsFunction());
        functionMap.put("getViewerParams", new GetViewerParamsFunction());

        functionMap.put("extWritePermission", new GetExtWritePermissionFunction());
        functionMap.put("cameraPermission", new GetCameraPermissionFunction());

        functionMap.put("startFullscreenMode", new StartFullscreenMode() );
		functionMap.put("stopFullscreenMode", new StopFullscreenMode() );

        functionMap.put("ditherBitmap", new DitherBitmapFunction() );

        functionMap.put("init", new InitFunction());

		return functionMap;
	}

    // Check to see if an uncalibrated (biased) gyroscope is available
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void setUncGyro() {
        // The uncalibrated gyroscope sensor type exists only from API level 18, so older devices
        // skip the lookup and uncGyroscope stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (uncGyroscope == null) uncGyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE_UNCALIBRATED);
            // The listener is created once and only when the sensor exists, so repeated calls
            // change nothing.
            if ( (uncGyroscope != null) && (uncGyroListener == null) ) uncGyroListener = new UncGyroscopeListener(this);
        }
    }

    // initialise gyro if gyro is available
    public void initGyro() {
        setUncGyro();
        // Falls back to the calibrated gyroscope only when the uncalibrated sensor or its listener
        // is missing; on devices with both, gyroscope and gyroListener stay null.
        if ( (uncGyroscope == null) || (uncGyroListener == null) ) {
			if (gyroscope == null) gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
			if ( (gyroscope != null) && (gyroListener == null) ) gyroListener = new GyroscopeListener(this);
        }
    }
    
    /**
     * Saves only when the uncalibrated gyroscope path is active; it returns false in that case or
     * when the file cannot be opened.
     */
    public Boolean writeGyroBias() {
	    if ( (uncGyroscope != null) && (uncGyroListener != null) ) {
			File gyroBiasSaveFile = new File(getActivity().getFilesDir(), gyroBiasFile);
			Formatter gyroBiasSaveFormatter;
			try {
	            gyroBiasSaveFormatter = new Formatter(gyroBiasSaveFile);
	        } catch (FileNotFoundException e) {
	            e.printStackTrace();
	            return false;
	        }
            // Writes four space-separated numbers in US locale, for example "0.001000 -0.002000
            // 0.000500 12.500000", with gyroBiasTime as the fourth.
            gyroBiasSaveFormatter.format(Locale.US,"%f %f %f %f", gyroXbias,gyroYbias,gyroZbias,gyroBiasTime);
            gyroBiasSaveFormatter.close();
            return true;
        } else {
        	return false;
        }
    }
    
    public void readGyroBias() {
	    // A missing file prints the trace and returns, leaving every bias field as it was.
	    File gyroBiasReadFile = new File(getActivity().getFilesDir(), gyroBiasFile);
	    Scanner gyroBiasReadScanner;
	    try {
			gyroBiasReadScanner = new Scanner(gyroBiasReadFile);
			// US locale matches the writer, so the decimal point parses whatever the device locale
			// is.
			gyroBiasReadScanner.useLocale(Locale.US);
	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	        return;
	    }
	    // Each value is read only if present, so a short or malformed file leaves the remaining
	    // fields unchanged.
	    if ( gyroBiasReadScanner.hasNextFloat() ) gyroXbias = gyroBiasReadScanner.nextFloat();
        if ( gyroBiasReadScanner.hasNextFloat() ) gyroYbias = gyroBiasReadScanner.nextFloat();
        if ( gyroBiasReadScanner.hasNextFloat() ) gyroZbias = gyroBiasReadScanner.nextFloat();
        // The fourth saved value is stored in gyroBiasSaveTime, not in gyroBiasTime.
        if ( gyroBiasReadScanner.hasNextDouble() ) gyroBiasSaveTime = gyroBiasReadScanner.nextDouble();
        gyroBiasReadScanner.close();
    } 
    
    // Update gyro bias
    public void updateGyroBias() {
        // Set the min and max
        if (gyroCount<2) {
        	// While gyroCount is below 2, every smoothed value, min and max is seeded from the
        	// current raw reading, so all ranges start at zero.
        	accXmax=accXmin=accXsmooth=accX;
        	accYmax=accYmin=accYsmooth=accY;
        	accZmax=accZmin=accZsmooth=accZ;
			accXmax2 = accXmin2 = accX;
			accYmax2 = accYmin2 = accY;
			accZmax2 = accZmin2 = accZ;
        	gyroXmax=gyroXmin=gyroXsmooth=gyroXunc;
        	gyroYmax=gyroYmin=gyroYsmooth=gyroYunc;
        	gyroZmax=gyroZmin=gyroZsmooth=gyroZunc;
        	if ( (gyroXbias==0) && (gyroYbias==0) && (gyroZbias==0) ) {
        		gyroXbias = gyroXbiasDef;
        		gyroYbias = gyroYbiasDef;
        		gyroZbias = gyroZbiasDef;
        	}
			// Starting the still period at the seed time means the bias cannot move for the first
			// 2 time units.
			gyroBiasTime = gyroTime;
			gyroBiasTime2 = gyroTime;
	    } else {
            // low-pass filter the readings
            double filt = 0.5*gyroDT;
            accXsmooth = accXsmooth + (accX - accXsmooth)*filt;
			accYsmooth = accYsmooth + (accY - accYsmooth)*filt;
			accZsmooth = accZsmooth + (accZ - accZsmooth)*filt;

            gyroXsmooth = gyroXsmooth + (gyroXunc - gyroXsmooth)*filt;
			gyroYsmooth = gyroYsmooth + (gyroYunc - gyroYsmooth)*filt;
			gyroZsmooth = gyroZsmooth + (gyroZunc - gyroZsmooth)*filt;

            if (accXsmooth < accXmin) accXmin = accXsmooth;
            else if (accXsmooth > accXmax) accXmax = accXsmooth;
			if (accYsmooth < accYmin) accYmin = accYsmooth;
            else if (accYsmooth > accYmax) accYmax = accYsmooth;
			if (accZsmooth < accZmin) accZmin = accZsmooth;
            else if (accZsmooth > accZmax) accZmax = accZsmooth;

			// These second acc ranges are updated and reset at the same points as the first, but
			// the stillness test below does not read them.
			if (accXsmooth < accXmin2) accXmin2 = accXsmooth;
			else if (accXsmooth > accXmax2) accXmax2 = accXsmooth;
			if (accYsmooth < accYmin2) accYmin2 = accYsmooth;
			else if (accYsmooth > accYmax2) accYmax2 = accYsmooth;
			if (accZsmooth < accZmin2) accZmin2 = accZsmooth;
			else if (accZsmooth > accZmax2) accZmax2 = accZsmooth;

            // Separate ifs rather than else-if, so one value can update both min and max; since
            // min never exceeds max, the result is the same.
            if (gyroXsmooth < gyroXmin) gyroXmin = gyroXsmooth;
            if (gyroXsmooth > gyroXmax) gyroXmax = gyroXsmooth;
            if (gyroYsmooth < gyroYmin) gyroYmin = gyroYsmooth;
            if (gyroYsmooth > gyroYmax) gyroYmax = gyroYsmooth;
            if (gyroZsmooth < gyroZmin) gyroZmin = gyroZsmooth;
            if (gyroZsmooth > gyroZmax) gyroZmax = gyroZsmooth;
            
        }
        // while max - min stays below the noise level, move the bias towards the smoothed reading;
        // otherwise reset the bias time and the min and max
        if (( (gyroXmax - gyroXmin) < gyroNoiseLevel) && ( (gyroYmax - gyroYmin) < gyroNoiseLevel) 
        		&& ( (gyroZmax - gyroZmin) < gyroNoiseLevel) &&
        	  ( (accXmax - accXmin) < accNoiseLevel) && ( (accYmax - accYmin) < accNoiseLevel)
        			  && ( (accZmax - accZmin) < accNoiseLevel) ) {
				// Requires more than 2 units of gyroTime of continuous stillness before the bias
				// starts to follow the smoothed reading.
				if (gyroTime - gyroBiasTime > 2) {
                // Each call closes gyroDT*0.25 of the gap; with gyroDT at 1/60, a smoothed value
                // of 0.010 and a bias of 0 give a new bias of about 0.0000417.
                gyroXbias += (float) (gyroDT*0.25*(gyroXsmooth - gyroXbias));
                gyroYbias += (float) (gyroDT*0.25*(gyroYsmooth - gyroYbias));
				gyroZbias += (float) (gyroDT*0.25*(gyroZsmooth - gyroZbias));
            }
        } else {
        	// if we have movement then reset the bias time
        	gyroBiasTime = gyroTime;
			// Any axis exceeding its level restarts the still period, so the 2-unit wait begins
			// again.
			gyroBiasTime2 = gyroTime;
        	// reset max and min measured for accl and gyro
        	accXmin = accXmax = accXsmooth;
        	// Collapsing each range to the current smoothed value starts the next stillness window
        	// from zero width.
        	accYmin = accYmax = accYsmooth;
        	accZmin = accZmax = accZsmooth;

			accXmin2 = accXmax2 = accXsmooth;
			accYmin2 = accYmax2 = accYsmooth;
			accZmin2 = accZmax2 = accZsmooth;

			gyroXmin = gyroXmax = gyroXsmooth;
        	gyroYmin = gyroYmax = gyroYsmooth;     
        	gyroZmin = gyroZmax = gyroZsmooth; 
        }
        if (saveLogFile) {
        	// Holds 28 values: time, three raw gyro and three raw acc readings, then the smoothed,
        	// minimum and maximum values for gyro and acc, then the three biases.
        	String gyroLog = String.format( Locale.US,"%f, %f, %f, %f, %f, %f, %f, %f, %f, %f, %f, %f, %f, %f, %f, %f, %f, %f, %f, %f, %f," +
                    " %f, %f, %f, %f, %f, %f, %f\n", gyroTime, gyroXunc, gyroYunc, gyroZunc, accX, accY, accZ, gyroXsmooth, gyroYsmooth, gyroZsmooth,
                    accXsmooth, accYsmooth, accZsmooth, gyroXmin, gyroYmin, gyroZmin, accXmin, accYmin, accZmin,
                        gyroXmax, gyroYmax, gyroZmax, accXmax, accYmax, accZmax, gyroXbias, gyroYbias, gyroZbias);
			if (gyroFile == null) {
				try {
					// Uses the first external files directory; if opening fails, gyroFile stays
					// null, no line is queued, and the open is tried again on the next call.
					File gyroCSVfile = new File(this.getActivity().getBaseContext().getExternalFilesDirs(null)[0],"gyro.csv");
					gyroFile = new Formatter(gyroCSVfile);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
			// Each line is written on an AsyncTask, so the file write happens off the calling
			// thread.
			if (gyroFile != null) new DumpBiasLogTask().execute(gyroLog);
        }
    }

    private class DumpBiasLogTask extends AsyncTask<String, Void, Void> {
    	/**
    	 * Each string is passed as the format pattern itself; the log lines hold only numbers,
    	 * commas, spaces and a newline. The loop stops early once the task is cancelled.
    	 */
    	protected Void doInBackground(String... strings) {
            for (String s: strings) {
				gyroFile.format(Locale.US, s);
            	if (isCancelled()) break;
            }
			return null;
    	}
    }
     
	// Start gyro
    public Boolean startGyro(int sensor_speed) {
		// Returns true right away when already started, so repeated calls do not register a second
		// time.
		if (!gyroStarted) {
			Boolean actionSuccessful = false;
			// Tries the uncalibrated gyroscope first; the calibrated one is registered only if
			// that registration failed or was not possible.
			if ((uncGyroListener != null) && (uncGyroscope != null))
				actionSuccessful = sensorManager.registerListener(uncGyroListener, uncGyroscope, sensor_speed);
			if (actionSuccessful == false && gyroListener != null && gyroscope != null)
				actionSuccessful = sensorManager.registerListener(gyroListener, gyroscope, sensor_speed);
			if (actionSuccessful) {
				gyroStarted = true;
				return true;
			} else return false;
		} else return true;
    }

	public Boolean stopGyro() {
		// Unregisters whichever gyroscope was found and returns false only when neither sensor
		// exists.
		if (uncGyroscope != null || gyroscope != null) {
			if (uncGyroscope != null) sensorManager.unregisterListener(uncGyroListener);
			if (gyroscope != null) sensorManager.unregisterListener(gyroListener);
			gyroStarted = false;
			// Zeroing the bias time means the next update sees a large gap since the still period
			// began.
			this.gyroBiasTime = 0;
			return true;
		} else return false;
	}
	
	public void initAcc() {
		if (acc == null) acc = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// The listener is created even when no accelerometer exists; startAcc then fails because
		// it checks both.
		if (accListener == null) accListener = new AccListener(this);
	}

	public Boolean startAcc(int sensor_speed) {
		// Same pattern as startGyro: returns true when already started, and otherwise true only
		// when registration succeeds.
		if (!accStarted) {
			Boolean actionSuccessful = false;
			if ( (acc != null) && (accListener != null) )
				actionSuccessful = sensorManager.registerListener(accListener, acc, sensor_speed);
			if (actionSuccessful) {
				accStarted = true;
				return true;
			} else return false;
		} else return true;
	}

	public Boolean stopAcc() {
		// Returns false only when no accelerometer was found.
		if (acc != null) {
			sensorManager.unregisterListener(accListener);
			accStarted = false;
			return true;
		} else return false;
	}

	public void initMagnet() {
		// The listener is created only once a magnetic field sensor has been found.
		if ( (magnet==null) || (magnetListener == null) ) {
			if (magnet == null) magnet = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
			if ( (magnet != null) && (magnetListener == null) ) magnetListener = new MagnetListener(this);
		}
	}

	public Boolean startMagnet(int sensor_speed) {
		// Returns true when already started, and otherwise reports whether registration succeeded.
		if (!magnetStarted) {
			Boolean actionSuccessful = false;
			if ( (magnet != null) && (magnetListener != null) )
				actionSuccessful = sensorManager.registerListener(magnetListener, magnet, sensor_speed);
			if (actionSuccessful) {
				magnetStarted = true;
				return true;
			} else return false;
		} else return true;
	}

	public Boolean stopMagnet() {
		// Returns false only when no magnetic field sensor was found.
		if (magnet != null) {
			sensorManager.unregisterListener(magnetListener);
			magnetStarted = false;
			return true;
		} else return false;
	}
    
}
