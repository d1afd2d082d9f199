/*
 * Wraps a dialog whose layout id is passed in with a theme. setTitle and setContent fill its title
 * and content text views and return the dialog, so calls can be chained before show.
 */
package com.belsalin.e_parking.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.belsalin.e_parking.R;

public class InfoDialog extends Dialog {
	private Context context = null;
	public InfoDialog(Context context, int theme,int layout) {
		super(context, theme);
		this.context = context;
		this.setContentView(layout);
	}
	public InfoDialog(Context context) {
		super(context);
	} 
	protected InfoDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	/**
	 * Only the three-argument constructor sets a layout; after the other constructors this lookup
	 * finds no view.
	 */
	public InfoDialog setTitle(String title){
		TextView tv = (TextView) findViewById(R.id.info_dialog_title);
		tv.setText(title);
		return this;
	}
	public InfoDialog setContent(String content){
		TextView tv = (TextView) findViewById(R.id.info_dialog_content);
		tv.setText(content);
		return this;
	}
}
