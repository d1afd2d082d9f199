/*
 * Lets a logged-in user see and change the car number linked to their account. On creation it
 * posts the GETCAR request with flag 1, and on success it puts the returned value into the text
 * field. The button posts MODIFY_LICENSE with the trimmed, URL-encoded number and flag 2, and a
 * confirmed save closes the screen. Both requests go through postService, whose one callback picks
 * its reaction from the flag. Each request is sent only when isLogin passes; otherwise a
 * not-logged-in toast is shown.
 */
package com.belsalin.e_parking.two_level_activity;

import static com.belsalin.e_parking.mainactivity.PublicMethod.getUserParams;
import static com.belsalin.e_parking.mainactivity.PublicMethod.isLogin;
import static com.belsalin.e_parking.mainactivity.PublicMethod.showToast;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsalin.e_parking.R;
import com.belsalin.e_parking.utils.Constant;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class BindLicence extends Activity {
    /**
     * Holds the car number: filled by the flag-1 response and read when the bind button is
     * clicked.
     */
    private EditText et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_licence);

        ((TextView) findViewById(R.id.top_bar_title)).setText("车牌号");
        et = (EditText) findViewById(R.id.bind_licence_ed);
        ImageView iv = (ImageView) findViewById(R.id.top_bar_left_image);
        iv.setVisibility(View.VISIBLE);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.bind_licence_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin(BindLicence.this)) {
                    // Trimmed, so input made only of spaces counts as empty and is rejected below.
                    String carNumber = et.getText().toString().trim();
                    if (carNumber.equals("")) {
                        showToast(BindLicence.this, "请输入车牌号");
                    } else {
                        // The constant already carries a query string, so the number is appended
                        // as one more parameter. Uri.encode percent-escapes Chinese characters and
                        // separators such as '&' that would otherwise split the query.
                        String url = Constant.MODIFY_LICENSE
                                + "&carnumber=" + Uri.encode(carNumber);
                        postService(url, 2);
                    }
                } else {
                    showToast(BindLicence.this, getString(R.string.no_login_toast_text));
                }
            }
        });


        if (isLogin(this)) {
            postService(Constant.GETCAR, 1);
        } else {
            showToast(this, getString(R.string.no_login_toast_text));
        }
    }

    /**
     * Posts to url with the params from getUserParams. Flag 1 means load the current number; flag
     * 2 means save a new one.
     */
    private void postService(String url, final int flag) {
        FinalHttp fh = new FinalHttp();
        fh.post(url, getUserParams(BindLicence.this), new AjaxCallBack<Object>() {

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                showToast(getApplicationContext(), strMsg);
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                Log.e("aaaaaaaaaaaaaa", t.toString());

                try {
                    JSONObject object = new JSONObject(t.toString());
                    String state = object.getString("state");
                    // State "0" is reported only for a save, so a failed load stays silent. Any
                    // state other than "0" or "1" does nothing.
                    if (state.equals("0")) {
                        if (flag == 2) {
                            showToast(BindLicence.this, "修改失败！");
                        }
                    } else if (state.equals("1")) {
                        if (flag == 1) {
                            // For a load, the server returns the number in the "erro" field, so
                            // that value is copied into the input.
                            et.setText(object.getString("erro"));
                        } else if (flag == 2) {
                            showToast(BindLicence.this, "修改成功！");
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not JSON or lacks the "state" key ends here, with the message
                    // chosen by flag.
                    showToast(BindLicence.this, flag == 2 ? "修改失败！" : "查询失败！");
                }
            }

        });
    }
}
