/*
 * Collects free text from the EditText and hands it back to the calling activity as a result. The
 * confirm button puts the text under the "text" extra with result code 201 and finishes. The
 * top-bar back image finishes without setting any result.
 */
package com.belsalin.e_parking.three_level_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsalin.e_parking.R;

public class ParkingIntro extends Activity {
    /**
     * Read only when the confirm button is tapped, so the returned text is whatever the field
     * holds at that moment.
     */
    private EditText et;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parking_intro);
        initView();
    }

    private void initView(){
        ((TextView) findViewById(R.id.top_bar_title)).setText("停车场简介");
        ImageView iv = (ImageView) findViewById(R.id.top_bar_left_image);
        iv.setVisibility(View.VISIBLE);
        iv.setOnClickListener(onClickListener);
        findViewById(R.id.parking_intro_ok).setOnClickListener(onClickListener);
        et = (EditText) findViewById(R.id.parking_intro_et);
    }

    private View.OnClickListener onClickListener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.parking_intro_ok:
                    Intent intent = new Intent();
                    // An empty field yields an empty string here, not null, because the Editable
                    // is converted with toString.
                    intent.putExtra("text",et.getText().toString());
                    // Result code 201 marks this screen's reply; the location picker in this
                    // package uses 202 instead.
                    setResult(201,intent);
                    finish();
                    break;
                case R.id.top_bar_left_image:
                    finish();
                    break;
                default:break;
            }
        }
    };

}
