// Stand-in for the Shimmer library's animator: sweeps a bright band across a ShimmerTextView
// again and again until cancelled.
package com.romainpiel.shimmer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * Sweeps the band from 0 to twice the view's width each second, posting the start when the width
 * is still 0; cancel stops it, allowing another start.
 */
public class Shimmer {

	private static final long DURATION = 1000;

	private ShimmerTextView view;
	private Runnable pendingStart;
	private ValueAnimator animator;

	public void start(final ShimmerTextView shimmerView) {
		if (view != null) {
			return;
		}
		view = shimmerView;
		pendingStart = new Runnable() {
			@Override
			public void run() {
				pendingStart = null;
				animator = ValueAnimator.ofFloat(0, 2 * shimmerView.getWidth());
				animator.setDuration(DURATION);
				animator.setRepeatCount(ValueAnimator.INFINITE);
				animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						shimmerView.setGradientX((Float) animation.getAnimatedValue());
					}
				});
				animator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						shimmerView.setShimmering(false);
					}
				});
				shimmerView.setShimmering(true);
				animator.start();
			}
		};
		// 控件还没有布局时宽度为 0，等布局之后再开始
		if (shimmerView.getWidth() > 0) {
			pendingStart.run();
		} else {
			shimmerView.post(pendingStart);
		}
	}

	public void cancel() {
		if (view == null) {
			return;
		}
		if (pendingStart != null) {
			view.removeCallbacks(pendingStart);
			pendingStart = null;
		}
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
		view = null;
	}
}
