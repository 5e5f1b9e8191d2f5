/*
 * Shows a full-screen overlay that shades the screen above and below a band spanning two anchor
 * views and places a tip next to that band. show() with anchor views must be the entry point: it
 * records the tip gravity and the anchors' screen positions before calling the superclass show,
 * and onCreateView later sizes the upper shade and the spotlight from those values. The tip text
 * is chosen by gravity, and the tip scales in on open. Tapping the dismiss button plays a
 * scale-out and dismisses when it ends, while any configuration change dismisses at once.
 */
package com.qualadex.android.dialog;

import android.app.Dialog;
import android.app.FragmentManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.qualadex.android.Debug;
import com.qualadex.android.R;

/**
 * Displays a feature tip that highlights a region of the screen.
 */
public class FeatureTipDialogFragment extends SuperDialogFragment implements View.OnClickListener {

	/**
	 * Expected to be Gravity.TOP or Gravity.BOTTOM; any other value adds no tip view.
	 */
	private int mTipGravity;
	/**
	 * Screen Y of the bottom edge of the lower anchor view.
	 */
	private int mAnchorPointYLower;
	/**
	 * Screen Y of the top edge of the upper anchor view.
	 */
	private int mAnchorPointYUpper;
	private View mTipView;

	/**
	 * The instance has no anchors yet; it must be shown with show(manager, tag, viewUpper,
	 * viewLower, gravity) so the shade and spotlight are not sized from zero values.
	 */
	public static FeatureTipDialogFragment newInstance() {
		Debug.v();
		return new FeatureTipDialogFragment();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		Debug.v();

		Resources resources = getResources();
		Dialog dialog = getDialog();
		dialog.setCancelable(true);
		Window dialogWindow = dialog.getWindow();
		if (dialogWindow != null) {
			dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialogWindow.setWindowAnimations(R.style.FeatureTipAnimation);
		}

		mDialogLayout = inflater.inflate(R.layout.feature_tip, container, false);

		int statusBarHeight = 0;
		ViewGroup shadeUpper = (ViewGroup) mDialogLayout.findViewById(R.id.tip_upper_shade);
		ViewGroup.LayoutParams upperShadeParams = shadeUpper.getLayoutParams();
		// Looks up the platform status bar dimension by name; when it is not found the id is 0 and
		// no height is subtracted.
		int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusBarHeight = resources.getDimensionPixelSize(resourceId);
		}
		// Screen coordinates include the status bar, so its height is subtracted; an upper anchor
		// at y=300 with a 72-pixel status bar gives a 228-pixel shade.
		upperShadeParams.height = mAnchorPointYUpper - statusBarHeight;
		shadeUpper.setLayoutParams(upperShadeParams);

		View spotlight = mDialogLayout.findViewById(R.id.tip_focus);
		ViewGroup.LayoutParams spotlightParams = spotlight.getLayoutParams();
		// Band height runs from the upper anchor's top to the lower anchor's bottom; with the
		// upper at 300 and a 100-tall lower view at 500, the spotlight is 600 - 300 = 300 pixels.
		spotlightParams.height = mAnchorPointYLower - mAnchorPointYUpper;
		spotlight.setLayoutParams(spotlightParams);

		switch (mTipGravity) {
			case Gravity.TOP:
				// The tip goes inside the shade on its own side: TOP in the upper shade, BOTTOM in
				// the lower one.
				View tipAbove = inflater.inflate(R.layout.feature_tip_above, shadeUpper, false);
				if (tipAbove != null) {
					shadeUpper.addView(tipAbove);
					TextView tipDescription = (TextView) tipAbove.findViewById(R.id.tip_description);
					tipDescription.setText(R.string.review_explanation_to_continue_studying);
				}
				break;
			case Gravity.BOTTOM:
				ViewGroup shadeLower = (ViewGroup) mDialogLayout.findViewById(R.id.tip_lower_shade);
				View tipBelow = inflater.inflate(R.layout.feature_tip_below, shadeLower, false);
				if (tipBelow != null) {
					shadeLower.addView(tipBelow);
					TextView tipDescription = (TextView) tipBelow.findViewById(R.id.tip_description);
					tipDescription.setText(R.string.go_after_weak_spots);
				}
				break;
		}

		Animation scaleIn = AnimationUtils.loadAnimation(mContext, R.anim.scale_in);
		mTipView = mDialogLayout.findViewById(R.id.tip_layout);
		mTipView.startAnimation(scaleIn);

		View dismissButton = mDialogLayout.findViewById(R.id.dismiss_button);
		dismissButton.setOnClickListener(this);

		return mDialogLayout;
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		// The anchors were measured once in show(), so after a rotation or other change they no
		// longer match the screen.
		super.onConfigurationChanged(configuration);

		// Always dismiss.
		dismissAllowingStateLoss();
	}

	/**
	 * Calculates the absolute Y-axis values of the attached views to determine the tip size.
	 */
	public void show(
		FragmentManager manager,
		String tag,
		@NonNull View viewUpper,
		@NonNull View viewLower,
		int tipGravity
	) {
		Debug.v();

		mTipGravity = tipGravity;
		int[] locationUpper = new int[2];
		int[] locationLower = new int[2];
		viewUpper.getLocationOnScreen(locationUpper);
		viewLower.getLocationOnScreen(locationLower);
		mAnchorPointYUpper = locationUpper[1];
		// Adds the lower view's height to turn its top Y into its bottom Y.
		mAnchorPointYLower = locationLower[1] + viewLower.getHeight();
		// Positions must be stored before super.show, since onCreateView reads them once the
		// fragment is created.
		super.show(manager, tag);
	}

	@Override
	public void onClick(View view) {
		Debug.v();

		// Animate the dismiss of the dialog.
		dismissTipAnimation();
	}

	private void dismissTipAnimation() {
		Debug.v();

		if (mTipView != null) {
			Animation scaleOut = AnimationUtils.loadAnimation(mContext, R.anim.scale_out);
			scaleOut.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Dismissal waits for the scale-out to finish so the tip is seen shrinking
					// away.
					dismissAllowingStateLoss();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});

			mTipView.startAnimation(scaleOut);
		}
	}
}
