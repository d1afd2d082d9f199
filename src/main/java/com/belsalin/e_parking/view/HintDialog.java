/*
 * Shows a centered, non-cancelable hint dialog with an animated image and a text line, kept as one
 * static shared instance. createDialog builds that instance or reuses it. setTitle and the focus
 * handler both work on the shared instance rather than on this. dismiss clears the instance so
 * that the next createDialog starts fresh.
 */
package com.belsalin.e_parking.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsalin.e_parking.R;

public class HintDialog extends Dialog {
	/**
	 * Set only by the theme constructor; createDialog compares it by identity to decide whether to
	 * reuse the dialog.
	 */
	private Context context = null;
	public HintDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public HintDialog(Context context) {
		super(context);
	}

	protected HintDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	public static HintDialog hintDialog = null;
	/**
	 * While an instance made for this same context is alive, it is returned as is; another
	 * context, such as a new screen, gets a new one.
	 */
	public static HintDialog createDialog(Context context) {
		if(hintDialog == null || hintDialog.context != context){
			hintDialog = new HintDialog(context, R.style.hint_dialog);
			hintDialog.setContentView(R.layout.hint_dialog);
			hintDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
			hintDialog.setCancelable(false);
		}
		return hintDialog;
	}
	
	public static HintDialog getDialog() {
		return hintDialog;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Without this reset, createDialog would hand back the dismissed dialog for the same
		// context.
		hintDialog = null;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Starts the hint_dialog_round animation each time the window's focus changes, using this
		// dialog's context to load it.
		if(hintDialog!=null){
			ImageView imageView = (ImageView) hintDialog.findViewById(R.id.hint_dialog_iv);
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.hint_dialog_round);
			imageView.startAnimation(animation);
		}
	}
	/**
	 * Overloads Dialog's setTitle for a String and writes into the shared instance's text view; it
	 * does nothing once dismiss has cleared that instance.
	 */
	public void setTitle(String name) {
		if(hintDialog!=null){
			TextView tv = (TextView) hintDialog.findViewById(R.id.hint_dialog_tv);
			tv.setText(name);
		}
	}
}
