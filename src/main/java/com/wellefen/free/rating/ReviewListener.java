/*
 * Callback given the stars chosen and whether to rate in store.
 */
package com.wellefen.free.rating;

public interface ReviewListener {
	void onReview(int stars, boolean rateInStore);
}
