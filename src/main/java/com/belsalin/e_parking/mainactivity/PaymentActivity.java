/*
 * Shows the payment tab: a top bar titled with the payment label and a bottom bar that switches to
 * the other main tabs. onCreate binds the four tab views to one shared click listener. onResume
 * and onPause flip this tab's button state through PublicMethod.setButton, and a finish broadcast
 * closes the screen.
 */
package com.belsalin.e_parking.mainactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsalin.e_parking.R;

public class PaymentActivity extends BaseActivity {

	public LinearLayout aroundCarport;
	public LinearLayout locationCarport;
	public LinearLayout payment;
	public LinearLayout aboutMe;
	/**
	 * Each target tab is brought forward with REORDER_TO_FRONT rather than started anew. Tapping
	 * the payment tab itself falls to default and does nothing, and unlike
	 * LocationCarporttActivity the about-me tab has no login check here.
	 */
	View.OnClickListener myOncClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.bottom_bar_around_carport:
				intent.setClass(PaymentActivity.this,
						AroundCarportActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				break;
			case R.id.bottom_bar_location_carport:
				intent.setClass(PaymentActivity.this,
						LocationCarporttActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				break;
			case R.id.bottom_bar_about_me:
				intent.setClass(PaymentActivity.this, AboutMeActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Closes the activity on FINISH_ACTION; registered in onCreate and removed in onDestroy.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(PublicMethod.FINISH_ACTION)) {
				finish();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_layout);
		PublicMethod.registerReceiverForFinishActivity(this, broadcastReceiver);
		initView();
		setTopView();
		addListener();
		setTopView();
	}

	private void initView() {
		aroundCarport = (LinearLayout) findViewById(R.id.bottom_bar_around_carport);
		locationCarport = (LinearLayout) findViewById(R.id.bottom_bar_location_carport);
		payment = (LinearLayout) findViewById(R.id.bottom_bar_payment);
		aboutMe = (LinearLayout) findViewById(R.id.bottom_bar_about_me);
	}

	private void addListener() {
		aroundCarport.setOnClickListener(myOncClickListener);
		locationCarport.setOnClickListener(myOncClickListener);
		payment.setOnClickListener(myOncClickListener);
		aboutMe.setOnClickListener(myOncClickListener);
	}

	@Override
	public void onDestroy() {
		PublicMethod.unRegisterReceiverForFinishActivity(this,
				broadcastReceiver);
		super.onDestroy();
		Log.e("payment", "onDestroy");
	}

	@Override
	public void onResume() {
		super.onResume();
		PublicMethod.setButton(payment, false);
	}
	@Override
	public void onPause() {
		super.onPause();
		PublicMethod.setButton(payment, true);
	}

	/**
	 * Hides the right-hand image and text so that only the centred title shows.
	 */
	private void setTopView() {
		TextView topBarCenter = (TextView) findViewById(R.id.top_bar_title);
		ImageView topBarRightImage = (ImageView) findViewById(R.id.top_bar_right_image);
		TextView topBarRightTextView = (TextView) findViewById(R.id.top_bar_right_textview);
		topBarCenter.setVisibility(View.VISIBLE);
		topBarRightImage.setVisibility(View.GONE);
		topBarRightTextView.setVisibility(View.GONE);
		topBarCenter.setText("缴费");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
