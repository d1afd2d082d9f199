/*
 * Collects a feedback title and body and posts them to the feedback endpoint. Clicks on the back
 * image and on the submit button share one listener. Submit checks that the title, then the
 * content, is non-empty, then requires login before getService sends both as URL-encoded query
 * parameters. getService shows a progress dialog while the request runs and, on state "1", clears
 * both fields.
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
import com.belsalin.e_parking.view.HintDialog;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends Activity {
    private EditText titleET = null;
    private EditText contentET = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_feedback);

        ((TextView) findViewById(R.id.top_bar_title)).setText("用户反馈");
        ImageView iv = (ImageView) findViewById(R.id.top_bar_left_image);
        iv.setVisibility(View.VISIBLE);
        iv.setOnClickListener(onClickListener);

        titleET = (EditText) findViewById(R.id.user_feedback_title);
        contentET = (EditText) findViewById(R.id.user_feedback_content);

        findViewById(R.id.user_feedback_ok).setOnClickListener(onClickListener);
    }


    /**
     * One listener serves both buttons, telling them apart by view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_bar_left_image:
                    finish();
                    break;
                case R.id.user_feedback_ok:
                    String title = titleET.getText().toString();
                    String content = contentET.getText().toString();
                    // Fields are not trimmed, so only a fully empty field is rejected. The title
                    // is checked first, and each failed check returns before login is checked.
                    if (title == null || title.equals("")) {
                        showToast(FeedbackActivity.this, "您未输入标题");
                        return;
                    }
                    if (content == null || content.equals("")) {
                        showToast(FeedbackActivity.this, "您未输入内容");
                        return;
                    }
                    if (isLogin(FeedbackActivity.this)) {
                        // FEEDBACK already holds a query string, so title and text are appended as
                        // parameters. Uri.encode escapes Chinese text and characters such as '&'
                        // or '=' that would break the query.
                        String url = Constant.FEEDBACK
                                + "&titles=" + Uri.encode(title)
                                + "&text=" + Uri.encode(content);
                        getService(url);
                    } else {
                        showToast(FeedbackActivity.this, getString(R.string.no_login_toast_text));
                    }
                    break;
            }
        }
    };


    /**
     * Sends a POST to url with the params from getUserParams as the body, and reports the result
     * by toast.
     */
    private void getService(String url) {
        FinalHttp fh = new FinalHttp();
        fh.post(url, getUserParams(FeedbackActivity.this), new AjaxCallBack<Object>() {

            @Override
            public void onStart() {
                super.onStart();
                HintDialog.createDialog(FeedbackActivity.this).setTitle("小e正在提交数据...");
                HintDialog.getDialog().show();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (HintDialog.getDialog() != null) {
                    HintDialog.getDialog().dismiss();
                }
                showToast(FeedbackActivity.this, strMsg);
            }

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                Log.e("aaaaaaaaaaaaaa", t.toString());
                try {
                    JSONObject object = new JSONObject(t.toString());
                    String state = object.getString("state");
                    // On state "0", the failure toast appears only when the server sent a
                    // non-empty "erro". States other than "0" and "1" show nothing.
                    if (state.equals("0")) {
                        String erro = object.getString("erro");
                        if (!"".equals(erro)) {
                            showToast(FeedbackActivity.this, "反馈失败");
                        }
                    } else if (state.equals("1")) {
                        showToast(FeedbackActivity.this, "反馈成功");
                        // Clearing both fields after success means another tap on submit hits the
                        // empty-title check instead of sending the same feedback again.
                        titleET.setText("");
                        contentET.setText("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Covers a body that is not JSON, or a missing "state" or "erro" key.
                    showToast(FeedbackActivity.this, "反馈失败");
                }
                // Closed after every onSuccess path, including parse errors; onFailure closes it
                // for transport errors.
                if (HintDialog.getDialog() != null) {
                    HintDialog.getDialog().dismiss();
                }
            }

        });
    }

}
