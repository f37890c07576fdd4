package com.wellefen.free.shakephone;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 
 * This class implement the magic of shaking the phone in order to be able of interupting the reading actual reading message of notifications.
 *
 */
public class ShakePhoneBusiness implements SensorEventListener {

	// Context
	private Context ctx; 
	
	// Management of sensor manager
	private SensorManager sensorManager = null;
	
	// reference to sensor object
    private Sensor accelerometerSensor;
    
    // the sensibility to config the management of shake
    private float sensibility;
    
    // floats to calculate the vector of acceleration
    private float accelerationApartFromGravity;
    /**
     * Both magnitudes start at gravity in init, so the first reading of a phone at rest gives a
     * delta near zero instead of a jump of about 9.8.
     */
    private float currentAccelerationIncludingGravity;
    private float lastAccelerationIncludingGravity;
    
    // Listener as a interface where register your listener and it will be fired when there is a shake.
    private ShakeListener shakeListener ;

    /**
     * Registering of the listener
     */
    private void registerListener()
    {
    	// register listener only when sensibility is bigger than zero
    	if (sensibility > 0 && hasAccelerometer())
    	{
    		// Detection runs only for a positive sensibility; zero or negative turns shake
    		// detection off entirely.
    		sensorManager.registerListener(this,
    				accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
    	}
    }

    /**
     * unregistering of the listener
     */
    private void unregisterListener()
    {
        // unregister listener only when sensibility is bigger than zero
    	if (sensibility > 0 && hasAccelerometer())
    	{
    		// Same condition as registering, so end() undoes exactly what init() did and does
    		// nothing otherwise.
    		sensorManager.unregisterListener(this);
    	}
    }
    	
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent se) {
		// Exceptions are absorbed so a bad event never escapes the sensor callback.
		try
		{
			// components of the acceleration vector
	        float x = se.values[0];
	        float y = se.values[1];
	        float z = se.values[2];
	        
	        lastAccelerationIncludingGravity = currentAccelerationIncludingGravity;
	        
	        currentAccelerationIncludingGravity = (float) Math.sqrt(x*x + y*y + z*z);
	        float delta = currentAccelerationIncludingGravity - lastAccelerationIncludingGravity;
	        // Each step keeps 90% of the previous value and adds the new change, so a one-off jump
	        // of 5 decays 5, 4.5, 4.05; the threshold must be beaten by fast change, not by a
	        // steady tilt.
	        accelerationApartFromGravity = accelerationApartFromGravity * 0.9f + delta;
	        
	        // Fires on every event while the filtered value stays above the threshold, so onShake
	        // can be called several times for one shake.
	        if(Math.abs(accelerationApartFromGravity) > sensibility && shakeListener != null) {
	        	shakeListener.onShake();
	        }
		}
		catch (Exception e)
		{
		}
    }	
    
    /**
     * Inits the business the listening
     * @param sensibility sensibility to the vector change
     */
    public void init(Context baseContext, ShakeListener shakeListener, int sensibility) {
    	// Any failure here leaves detection silently off.
    	try
    	{
	        ctx = baseContext;
	        this.shakeListener = shakeListener;
	        this.sensibility = sensibility;
	        
	        sensorManager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
	        if (sensorManager != null)
	        {
	            accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	        }
	        
	    	accelerationApartFromGravity = 0f;
	        currentAccelerationIncludingGravity = SensorManager.GRAVITY_EARTH;
	        lastAccelerationIncludingGravity = SensorManager.GRAVITY_EARTH;
	        registerListener();
    	}
    	catch (Exception e)
		{
		}
    }

    /** 
     * Finish the listening of shaking the phone
     */
    public void end() {
    	try {
	    	unregisterListener();	    	
    	}
    	catch (Exception e) {
		}
    }

	/**
	 * 
	 * @return does the phone have accelerometer sensor
	 */
	public boolean hasAccelerometer() {
	   boolean returnValue = false;
	   	if (sensorManager != null && accelerometerSensor != null) {
	   		returnValue = true;
	   	}
	   	return returnValue;
	}

}
