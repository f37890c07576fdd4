package com.wellefen.free.shakephone;

/**
 * Interface to define the call back interface to intercept the shake event
 */
public interface ShakeListener {
	
	/**
	 * Method fired when the shaking event has been produced
	 */
	public void onShake();
	
}
