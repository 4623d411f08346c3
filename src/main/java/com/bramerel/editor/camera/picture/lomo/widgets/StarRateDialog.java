/*
 * Presents a five-star rating prompt whose title text depends on the title type passed in. Each
 * construction adds one to the persisted "star_count" preference and logs a show event, before any
 * view exists. onCreate stretches the window to screen width, finds the views, wires clicks and
 * starts a repeating pulse on the fifth star. Tapping a star fills every star up to it and closes
 * the dialog about 300 ms later through a worker thread that messages the handler. Stars one to
 * four show a thank-you toast, and star five opens the app's market page. dismiss drops the
 * handler and cancels the pulse.
 */
package com.bramerel.editor.camera.picture.lomo.widgets;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ads.base.util.Preferences;
import com.bramerel.editor.camera.picture.lomo.R;
import com.ads.base.util.AppUtils;
import com.bramerel.editor.camera.picture.lomo.utils.Analytics;
import com.bramerel.editor.camera.picture.lomo.utils.DimenUtils;

public class StarRateDialog extends Dialog implements View.OnClickListener {

	private Context context;
	
	private int titleType;
	private TextView titleText;
	private ImageView starOutImage;
	private RelativeLayout titleLayout;
	private ImageView closeImage;
	private ImageView starImage1;
	private ImageView starImage2;
	private ImageView starImage3;
	private ImageView starImage4;
	private ImageView starImage5;
	private AnimatorSet starAnimation;

	/**
	 * Created with the looper of the thread that constructs the dialog, so handleMessage, and with
	 * it dismiss, runs there rather than on the sleeping worker thread.
	 */
	Handler dismissHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismiss();
		}
	};
	
	public StarRateDialog(Context context, int titleType) {
		super(context, R.style.dialog_screen);
		this.context = context;
		this.titleType = titleType;

		// Reads the stored count with a default of 0 and writes it back plus one, so the first
		// dialog ever shown stores 1.
		Preferences.putInt(context, "star_count", Preferences.getInt(context, "star_count", 0) + 1);

		Analytics.logEvent("RATE_SHOW_COUNT");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_star);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Index 0 of the screen size array is used as the width, so the dialog spans the full
		// screen width whatever the style sets.
		params.width = DimenUtils.getScreenSize(getContext())[0];
		getWindow().setAttributes(params);

		initViews();
		bindListeners();
	}
	
	private void initViews() {
		titleText = findViewById(R.id.title_tv);
		starOutImage = findViewById(R.id.star_out_img);
		titleLayout = findViewById(R.id.star_title_re);
		closeImage = findViewById(R.id.star_close);
		starImage1 = findViewById(R.id.star_star1);
		starImage2 = findViewById(R.id.star_star2);
		starImage3 = findViewById(R.id.star_star3);
		starImage4 = findViewById(R.id.star_star4);
		starImage5 = findViewById(R.id.star_star5);
		
		// Only 0 selects the first title; any other value, negative ones included, selects the
		// second.
		titleText.setText(titleType == 0 ? R.string.rate_title1 : R.string.rate_title2);
	}
	
	private void bindListeners() {
		closeImage.setOnClickListener(this);
		starImage1.setOnClickListener(this);
		starImage2.setOnClickListener(this);
		starImage3.setOnClickListener(this);
		starImage4.setOnClickListener(this);
		starImage5.setOnClickListener(this);
		
		titleLayout.getViewTreeObserver().addOnGlobalLayoutListener(
			new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// The listener removes itself on its first call, so the margin is computed
					// once, after the title layout has a real height.
					titleLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					
					int width = DimenUtils.getScreenSize(getContext())[0];
					// With a 1080 px wide screen, 1080 / 3.83 is about 281.98 and the cast
					// truncates it to 281, so a 400 px tall title layout gives a top margin of
					// 119.
					int top = titleLayout.getHeight() - (int)(width/3.83f);
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)starOutImage.getLayoutParams();
					params.topMargin = top;
					starOutImage.setLayoutParams(params);
				}
			}
		);
		
		// Runs from onCreate, so the pulse starts as soon as the views are bound; starImage5 must
		// already be set by initViews.
		startStarAnimation();
	}

	@Override
	public void onClick(View v) {
		// Every star tap also schedules the delayed dismiss, while the close button dismisses at
		// once.
		switch (v.getId()) {
			case R.id.star_close:
				dismiss();
				break;
			case R.id.star_star1:
				updateStars(1);
				dismissDelayed();
				showSuccessToast();
				break;
			case R.id.star_star2:
				updateStars(2);
				dismissDelayed();
				showSuccessToast();
				break;
			case R.id.star_star3:
				updateStars(3);
				dismissDelayed();
				showSuccessToast();
				break;
			case R.id.star_star4:
				updateStars(4);
				dismissDelayed();
				showSuccessToast();
				break;
			case R.id.star_star5:
				updateStars(5);
				dismissDelayed();
				// Uses the context passed to the constructor rather than the dialog's own, and it
				// is the only branch that shows no toast.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(AppUtils.getSelfMarketUrl(context)));
				context.startActivity(intent);
				Analytics.logEvent("RATE_FIVE_CLICK_COUNT");
				break;
			default:
		}
	}
	
	/**
	 * Only switches stars up to count to the selected image; higher stars keep their current
	 * image, and a count outside 1 to 5 changes nothing.
	 */
	private void updateStars(int count) {
		switch (count) {
			case 1:
				starImage1.setImageResource(R.mipmap.star_small_select);
				break;
			case 2:
				starImage1.setImageResource(R.mipmap.star_small_select);
				starImage2.setImageResource(R.mipmap.star_small_select);
				break;
			case 3:
				starImage1.setImageResource(R.mipmap.star_small_select);
				starImage2.setImageResource(R.mipmap.star_small_select);
				starImage3.setImageResource(R.mipmap.star_small_select);
				break;
			case 4:
				starImage1.setImageResource(R.mipmap.star_small_select);
				starImage2.setImageResource(R.mipmap.star_small_select);
				starImage3.setImageResource(R.mipmap.star_small_select);
				starImage4.setImageResource(R.mipmap.star_small_select);
				break;
			case 5:
				starImage1.setImageResource(R.mipmap.star_small_select);
				starImage2.setImageResource(R.mipmap.star_small_select);
				starImage3.setImageResource(R.mipmap.star_small_select);
				starImage4.setImageResource(R.mipmap.star_small_select);
				starImage5.setImageResource(R.mipmap.star_small_select);
				break;
		}
	}
	
	private void startStarAnimation() {
		starAnimation = new AnimatorSet();
		// The 18 values give 17 equal steps per cycle; three quick growths to 1.5 fill the first 8
		// steps, and the remaining 9 hold at 1 as a rest before the next cycle.
		ObjectAnimator animatorX = ObjectAnimator.ofFloat(starImage5, "scaleX", 1f, 1.5f, 1f, 1f, 1.5f, 1f, 1f, 1.5f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f);
		ObjectAnimator animatorY = ObjectAnimator.ofFloat(starImage5, "scaleY", 1f, 1.5f, 1f, 1f, 1.5f, 1f, 1f, 1.5f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f);
		// The pulse runs until the dialog is dismissed.
		animatorX.setRepeatCount(ValueAnimator.INFINITE);
		animatorY.setRepeatCount(ValueAnimator.INFINITE);
		// The set's duration is applied to both child animators, so each 2000 ms cycle spends
		// about 118 ms per step.
		starAnimation.setDuration(2000);
		starAnimation.play(animatorX).with(animatorY);
		starAnimation.start();
	}
	
	/**
	 * The 300 ms sleep happens off the UI thread, so the filled stars stay visible briefly before
	 * the handler closes the dialog.
	 */
	private void dismissDelayed() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(300);
					// dismiss sets the handler to null, so if the dialog was already closed during
					// the sleep no message is sent.
					if (dismissHandler != null) {
						dismissHandler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	private void showSuccessToast() {
		Toast.makeText(getContext(), context.getResources().getString(R.string.star_success), Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// Clearing the handler after super.dismiss makes any pending delayed-dismiss thread skip
		// its message; cancelling the set stops the infinite repeats.
		dismissHandler = null;
		if (starAnimation != null) {
			starAnimation.cancel();
		}
	}
}
