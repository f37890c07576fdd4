package com.wellefen.free.rating;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.RatingBar;

import com.wellefen.free.R;

/**
 * Asks the user to rate the app with up to five stars. Every star choice is reported to the
 * review listener as not final. On OK, a rating at or above the upper bound, or any rating in
 * force mode, opens the app's store page and is reported as final; a lower one goes to the
 * negative review listener, when there is one.
 */
public class FiveStarsDialog implements DialogInterface.OnClickListener, RatingBar.OnRatingBarChangeListener {

	private static final int MAX_STARS = 5;

	private final Context context;
	private int upperBound = MAX_STARS;
	private boolean forceMode = false;
	private NegativeReviewListener negativeReviewListener;
	private ReviewListener reviewListener;
	private RatingBar ratingBar;

	public FiveStarsDialog(Context context) {
		this.context = context;
	}

	public FiveStarsDialog setUpperBound(int upperBound) {
		this.upperBound = upperBound;
		return this;
	}

	public FiveStarsDialog setForceMode(boolean forceMode) {
		this.forceMode = forceMode;
		return this;
	}

	public FiveStarsDialog setNegativeReviewListener(NegativeReviewListener listener) {
		this.negativeReviewListener = listener;
		return this;
	}

	public FiveStarsDialog setReviewListener(ReviewListener listener) {
		this.reviewListener = listener;
		return this;
	}

	public void show() {
		ratingBar = new RatingBar(context);
		ratingBar.setNumStars(MAX_STARS);
		ratingBar.setStepSize(1);
		ratingBar.setOnRatingBarChangeListener(this);
		new AlertDialog.Builder(context)
				.setTitle(R.string.app_name)
				.setView(ratingBar)
				.setPositiveButton(android.R.string.ok, this)
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	@Override
	public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
		if (reviewListener != null) {
			reviewListener.onReview((int) rating, false);
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int stars = (int) ratingBar.getRating();
		if (stars >= upperBound || forceMode) {
			openStorePage();
			if (reviewListener != null) {
				reviewListener.onReview(stars, true);
			}
		} else if (negativeReviewListener != null) {
			negativeReviewListener.onNegativeReview(stars);
		}
	}

	private void openStorePage() {
		try {
			Uri storePage = Uri.parse("market://details?id=" + context.getPackageName());
			context.startActivity(new Intent(Intent.ACTION_VIEW, storePage));
		} catch (ActivityNotFoundException e) {
		}
	}
}
