/*
 * Callback that receives the star count of a negative review.
 */
package com.wellefen.free.rating;

public interface NegativeReviewListener {
	void onNegativeReview(int stars);
}
