/*
 * Builds the signed-in user's profile screen. The screen shows the phone number, a round avatar,
 * on-demand balance and points, a daily sign-in, record lists and bottom-bar navigation, all
 * routed through one shared click listener. Choosing a new avatar runs as a chain: the head image
 * opens a bottom dialog; the camera or gallery result goes to PhotoClip; the cropped result
 * triggers readHead. readHead asks the server for the avatar URL, then decodes a cached file under
 * picFilepath or downloads it there first. A finish broadcast, registered in onCreate and
 * unregistered in onDestroy, lets other screens close this one.
 */
package com.belsalin.e_parking.mainactivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsalin.e_parking.R;
import com.belsalin.e_parking.photo.PhotoClip;
import com.belsalin.e_parking.two_level_activity.AllRecordActivity;
import com.belsalin.e_parking.two_level_activity.BindLicence;
import com.belsalin.e_parking.two_level_activity.LeaseActivity;
import com.belsalin.e_parking.two_level_activity.LoginActivity;
import com.belsalin.e_parking.two_level_activity.ServeCityActivity;
import com.belsalin.e_parking.two_level_activity.SettingActivity;
import com.belsalin.e_parking.two_level_activity.TopUpActivity;
import com.belsalin.e_parking.utils.Constant;
import com.belsalin.e_parking.view.HintDialog;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most screen state lives in view fields set up by initView and in picFilepath, which locates the
 * per-user avatar cache that the camera, crop and download steps all share.
 */
public class AboutMeActivity extends BaseActivity {


    public LinearLayout aroundCarport;// 底部1 附近车位
    public LinearLayout locationCarport;// 底部2 定位车位

    public LinearLayout payment;// 底部3 惠停车
    public LinearLayout aboutMe;// 底部4 关于我

    private ImageView headPortrait;

    private RelativeLayout balance; // 余额
    private RelativeLayout integral; // 积分
    private RelativeLayout coupon; // 优惠券

    /**
     * Request code for the gallery pick; onActivityResult matches it to forward the chosen image
     * URI to PhotoClip.
     */
    private int photographRequest = 10;
    /**
     * Request code used for both PhotoClip launches, whether the image came from the camera or the
     * gallery.
     */
    private int photographClipRequest = 20;
    /**
     * Result code (not a request code) that PhotoClip is expected to return when the crop
     * succeeded; only this value triggers readHead.
     */
    private int photographClipResult = 21;
    /**
     * Request code for the camera capture, which writes straight into the file named by camera
     * inside picFilepath.
     */
    private int photographCameraRequest = 30;
    /**
     * Root folder on external storage shared by all users' avatar caches; set once in onCreate.
     */
    private String picFilepathBase = "";
    /**
     * Per-user cache directory, rebuilt from picFilepathBase and the stored phone number. The
     * camera output, the PhotoClip "path" extra and the downloaded avatar all use it, so the three
     * steps must agree on its value.
     */
    private String picFilepath = "";
    /**
     * File name handed both to the camera as EXTRA_OUTPUT and to PhotoClip as the "camera" extra,
     * so PhotoClip can locate the capture inside picFilepath.
     */
    private String camera = "photo_capture.jpg";



    private TextView accountNumberButton; // 账号

    /**
     * If the user is not logged in, the login screen is started and finish() is called, but
     * finish() does not return. The rest of onCreate still runs, so the layout, receiver and
     * listeners are set up either way.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!PublicMethod.isLogin(this)) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
        picFilepathBase = Environment.getExternalStorageDirectory().getPath()
                + "/belsalin/e_parking/myheader";
        // Here the phone number is appended to the base path without a separator. When the user is
        // logged in, onResume replaces this with the slash-separated form before any avatar read.
        picFilepath = picFilepathBase + PublicMethod.getUserPhone(this);


        setContentView(R.layout.about_me);
        // Registers the receiver that finishes this activity on PublicMethod.FINISH_ACTION;
        // onDestroy undoes it.
        PublicMethod.registerReceiverForFinishActivity(this,
                broadcastReceiver);
        // initView must run first, because setTopView and addListener use the views it looks up.
        initView();
        setTopView();
        addListener();
    }

    private void initView() {
        headPortrait = (ImageView) findViewById(R.id.about_me_head_portrait);

        aroundCarport = (LinearLayout) findViewById(R.id.bottom_bar_around_carport);
        locationCarport = (LinearLayout) findViewById(R.id.bottom_bar_location_carport);

        payment = (LinearLayout) findViewById(R.id.bottom_bar_payment);
        aboutMe = (LinearLayout) findViewById(R.id.bottom_bar_about_me);
        balance = (RelativeLayout) findViewById(R.id.about_me_blance);
        integral = (RelativeLayout) findViewById(R.id.about_me_integral);
        coupon = (RelativeLayout) findViewById(R.id.about_me_coupon);
        accountNumberButton = (TextView) findViewById(R.id.about_me_account_number);

        // Shows a loading placeholder until onResume either starts readHead or swaps in the
        // default image.
        headPortrait.setImageResource(R.drawable.image_loading);
    }

    // 点击事件处理
    View.OnClickListener myOncClickListener = new View.OnClickListener() {
        // Shared across clicks so the three dialog entries, handled by this same listener, can
        // reach and close the dialog opened by the head-image click. The entries check for null
        // because the dialog exists only after the head image has been tapped at least once.
        Dialog dialog = null;

        @Override
        public void onClick(View v) {
            // A blank intent is prepared for every click; branches that navigate only set its
            // class and extras.
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.top_bar_right_image:
                    Intent i = new Intent();
                    i.setClass(AboutMeActivity.this, SettingActivity.class);
                    startActivity(i);
                    break;
                case R.id.about_me_head_portrait:

                    // Builds a fresh bottom-anchored dialog on each tap and wires its camera,
                    // gallery and cancel entries back to this listener.
                    if (PublicMethod.isLogin(AboutMeActivity.this)) {
                        dialog = new Dialog(AboutMeActivity.this,
                                R.style.about_me_dialog);
                        dialog.setContentView(R.layout.about_me_dialog);
                        Window window = dialog.getWindow();
                        // 设置布局位置
                        window.setGravity(Gravity.BOTTOM);
                        // 设置动画
                        window.setWindowAnimations(R.style.about_me_dialog_animation);
                        dialog.show();
                        dialog.findViewById(R.id.about_me_dialog_t1).setOnClickListener(
                                myOncClickListener);
                        dialog.findViewById(R.id.about_me_dialog_t2).setOnClickListener(
                                myOncClickListener);
                        dialog.findViewById(R.id.about_me_dialog_t5).setOnClickListener(
                                myOncClickListener);
                    } else {
                        intent.setClass(AboutMeActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }

                    break;
                case R.id.about_me_dialog_t1:

                    if (dialog != null) {

                        // Creates the per-user directory first, because the camera app can only
                        // write EXTRA_OUTPUT into a folder that exists.
                        File fDir = new File(picFilepath);
                        if (!fDir.exists()) {
                            fDir.mkdirs();
                        }
                        File cameraFile = new File(fDir, camera);
                        // Passing EXTRA_OUTPUT makes the camera save the full image to cameraFile
                        // instead of returning it in the result intent. That is why
                        // onActivityResult for request 30 reads nothing from data.
                        intent =new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));//指定图片输出地址
                        startActivityForResult(intent,photographCameraRequest);
                        dialog.cancel();
                        dialog.dismiss();
                    }

                    break;
                case R.id.about_me_dialog_t2:
                    if (dialog != null) {
                        // Opens the system picker over external images; the chosen item's URI
                        // comes back in data.getData() under photographRequest.
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*");
                        intent.setAction(Intent.ACTION_PICK);
                        intent.putExtra("return-data", true);
                        startActivityForResult(intent, photographRequest);
                        dialog.cancel();
                        dialog.dismiss();
                    }
                    break;
                case R.id.about_me_dialog_t5:
                    if (dialog != null) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                    break;
                case R.id.about_me_modify_license:
                    if (PublicMethod.isLogin(AboutMeActivity.this)) {
                        intent.setClass(AboutMeActivity.this, BindLicence.class);
                        startActivity(intent);
                    } else {
                        intent.setClass(AboutMeActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }

                    break;
                case R.id.top_bar_right_textview:
                    // i was declared in the top_bar_right_image case; all switch cases share one
                    // scope, so it is assigned afresh here. Request code 1 matches none of the
                    // codes checked in onActivityResult, so that result only reaches super.
                    i = new Intent(AboutMeActivity.this, ServeCityActivity.class);
                    startActivityForResult(i, 1);
                    break;

                case R.id.about_me_topup:
                    intent.setClass(AboutMeActivity.this, TopUpActivity.class);
                    startActivity(intent);
                    break;
                case R.id.about_me_signs:
                    // Sign-in runs only for logged-in users; otherwise a toast is shown and no
                    // login screen opens, unlike the neighbouring cases.
                    if (PublicMethod.isLogin(AboutMeActivity.this)) {
                        getService(Constant.SIGNS);
                    } else {
                        PublicMethod.showToast(AboutMeActivity.this, getString(R.string.no_login_toast_text));
                    }
                    break;
                case R.id.about_me_blance_tv:
                    if (PublicMethod.isLogin(AboutMeActivity.this)) {
                        // balance is the RelativeLayout whose first child was given this listener
                        // in addListener; postService swaps that child with the second child while
                        // the request runs.
                        postService(Constant.BLANCE, balance, "balance");
                    } else {
                        intent.setClass(AboutMeActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.about_me_integral_tv:
                    if (PublicMethod.isLogin(AboutMeActivity.this)) {
                        postService(Constant.GETINTERGRAL, integral, "integral");
                    } else {
                        intent.setClass(AboutMeActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.about_me_coupon_tv:
                    // When logged in, this case does nothing; it only redirects to login
                    // otherwise.
                    if (!PublicMethod.isLogin(AboutMeActivity.this)) {
                        intent.setClass(AboutMeActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.about_me_expend_record:
                    intent.setClass(AboutMeActivity.this, AllRecordActivity.class);
                    // AllRecordActivity serves several lists, selected by the "action" string;
                    // each record entry below passes a different value from "1" to "6".
                    intent.putExtra("action", "4");
                    startActivity(intent);
                    break;
                case R.id.about_me_topup_record:
                    intent.setClass(AboutMeActivity.this, AllRecordActivity.class);
                    intent.putExtra("action", "2");
                    startActivity(intent);
                    break;
                case R.id.about_me_orders:
                    intent.setClass(AboutMeActivity.this, AllRecordActivity.class);
                    intent.putExtra("action", "3");
                    startActivity(intent);
                    break;
                case R.id.about_me_integral_record:
                    intent.setClass(AboutMeActivity.this, AllRecordActivity.class);
                    intent.putExtra("action", "5");
                    startActivity(intent);
                    break;
                case R.id.about_me_lease:
                    intent.setClass(AboutMeActivity.this, LeaseActivity.class);
                    startActivity(intent);
                    break;
                case R.id.about_me_yingzu:
                    intent.setClass(AboutMeActivity.this, AllRecordActivity.class);
                    intent.putExtra("action", "1");
                    startActivity(intent);
                    break;
                case R.id.about_me_integral_exchange:
                    intent.setClass(AboutMeActivity.this, AllRecordActivity.class);
                    intent.putExtra("action", "6");
                    startActivity(intent);
                    break;
                case R.id.bottom_bar_around_carport:
                    intent.setClass(AboutMeActivity.this, AroundCarportActivity.class);
                    // REORDER_TO_FRONT brings an existing instance of the target tab forward
                    // instead of stacking a new one. Each tab keeps its state, and its onResume
                    // runs again.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    break;
                case R.id.bottom_bar_location_carport:
                    intent.setClass(AboutMeActivity.this, LocationCarporttActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    break;
                case R.id.bottom_bar_payment:
                    intent.setClass(AboutMeActivity.this, PaymentActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }

    };


    /**
     * 增加事件处理
     */
    private void addListener() {
        // Views whose ids have no matching case in onClick, such as the account number and the
        // about-me tab, fall into default and do nothing.
        headPortrait.setOnClickListener(myOncClickListener);
        aroundCarport.setOnClickListener(myOncClickListener);
        locationCarport.setOnClickListener(myOncClickListener);

        payment.setOnClickListener(myOncClickListener);
        aboutMe.setOnClickListener(myOncClickListener);
        findViewById(R.id.about_me_modify_license).setOnClickListener(myOncClickListener);
        // Only the first child of each RelativeLayout gets the listener. Its id must be one of the
        // about_me_*_tv cases, and postService relies on that child being a TextView.
        balance.getChildAt(0).setOnClickListener(myOncClickListener);
        integral.getChildAt(0).setOnClickListener(myOncClickListener);
        coupon.getChildAt(0).setOnClickListener(myOncClickListener);
        accountNumberButton.setOnClickListener(myOncClickListener);
        findViewById(R.id.about_me_topup).setOnClickListener(myOncClickListener);
        findViewById(R.id.about_me_lease).setOnClickListener(myOncClickListener);
        findViewById(R.id.about_me_yingzu).setOnClickListener(myOncClickListener);
        findViewById(R.id.about_me_topup_record).setOnClickListener(myOncClickListener);
        findViewById(R.id.about_me_orders).setOnClickListener(myOncClickListener);
        findViewById(R.id.about_me_expend_record).setOnClickListener(myOncClickListener);
        findViewById(R.id.about_me_integral_record).setOnClickListener(myOncClickListener);
        findViewById(R.id.about_me_signs).setOnClickListener(myOncClickListener);
        findViewById(R.id.about_me_integral_exchange).setOnClickListener(myOncClickListener);

    }

    // FinalHttp 余额和积分请求
    private void postService(String url, final RelativeLayout view, final String flag) {
        // The request sends PublicMethod.getUserParams. While it runs, child 0 is hidden and child
        // 1 is shown disabled; both outcomes restore the layout. On success, any state other than
        // "0" counts as success and writes info[0].money or info[0].score into child 0, depending
        // on flag. For example, flag "integral" with a reply of state "1" and info
        // [{"score":"120"}] makes child 0 show 120.
        FinalHttp fh = new FinalHttp();
        fh.post(url, PublicMethod.getUserParams(AboutMeActivity.this), new AjaxCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
                view.getChildAt(0).setVisibility(View.INVISIBLE);
                view.getChildAt(1).setVisibility(View.VISIBLE);
                view.getChildAt(1).setEnabled(false);
            }

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // strMsg comes from the HTTP library's failure callback and is shown as-is.
                PublicMethod.showToast(AboutMeActivity.this, strMsg);
                view.getChildAt(0).setVisibility(View.VISIBLE);
                view.getChildAt(1).setVisibility(View.GONE);
                view.getChildAt(1).setEnabled(true);
            }


            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                view.getChildAt(0).setVisibility(View.VISIBLE);
                view.getChildAt(1).setVisibility(View.GONE);
                view.getChildAt(1).setEnabled(true);
                Log.e("aaaaaaaaaaaaaa", t.toString());
                try {
                    // A reply without "state", or without the expected info array, throws
                    // JSONException and ends in the same failure toast as state "0".
                    JSONObject object = new JSONObject(t.toString());
                    if (object.getString("state").equals("0")) {
                        PublicMethod.showToast(AboutMeActivity.this, "查询失败！");
                    } else {
                        if ("balance".equals(flag)) {
                            ((TextView) view.getChildAt(0)).setText(object.getJSONArray("info").getJSONObject(0).getString("money"));

                        } else if ("integral".equals(flag)) {
                            ((TextView) view.getChildAt(0)).setText(object.getJSONArray("info").getJSONObject(0).getString("score"));
                        }
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                    PublicMethod.showToast(AboutMeActivity.this, "查询失败！");
                }
            }
        });
    }

    //请求签到
    private void getService(String url) {
        // Posts the user parameters to the sign-in URL and shows the shared HintDialog until a
        // reply arrives. Both state branches display the server's "erro" text, so the server
        // wording alone tells the user whether signing in worked.
        FinalHttp fh = new FinalHttp();

        fh.post(url, PublicMethod.getUserParams(AboutMeActivity.this), new AjaxCallBack<Object>() {

            @Override
            public void onStart() {
                super.onStart();
                // createDialog must run before getDialog, which returns the instance this call
                // stores.
                HintDialog.createDialog(AboutMeActivity.this).setTitle("小e正在签到中...");
                HintDialog.getDialog().show();

            }

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // 请求失败
                if (HintDialog.getDialog() != null)
                    HintDialog.getDialog().dismiss();
                PublicMethod.showToast(AboutMeActivity.this, strMsg);
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                Log.e("aaaaaaaaaaaaaa", t.toString());
                try {
                    JSONObject object = new JSONObject(t.toString());
                    if (object.getString("state").equals("0")) {
                        String erro = object.getString("erro");
                        PublicMethod.showToast(AboutMeActivity.this, erro);
                    } else {
                        String erro = object.getString("erro");
                        PublicMethod.showToast(AboutMeActivity.this, erro);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    PublicMethod.showToast(AboutMeActivity.this, "签到失败");
                }

                // Runs after the try/catch, so the dialog closes after a success, a JSON error or
                // a missing field.
                if (HintDialog.getDialog() != null)
                    HintDialog.getDialog().dismiss();

            }
        });

    }

    // 响应码处理
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The three checks are separate ifs, not else-ifs, so each pair of codes is tested
        // independently. Gallery flow: the picked URI goes to PhotoClip as type 1, along with the
        // cache path.
        if (requestCode == photographRequest && resultCode == Activity.RESULT_OK) {
            Uri url = data.getData();
            Intent intent = new Intent(this, PhotoClip.class);
            intent.setData(url);
            intent.putExtra("type", 1);
            intent.putExtra("path", picFilepath);
            startActivityForResult(intent, photographClipRequest);
        }
        // PhotoClip signals a finished crop with the custom result code 21. RESULT_OK or a cancel
        // under request 20 leaves the avatar unchanged.
        if (requestCode == photographClipRequest && resultCode == photographClipResult) {
            if (headPortrait != null) {
                readHead();
            }
        }
        // Camera flow: no URI is needed, because the capture already sits in picFilepath under the
        // camera file name; PhotoClip gets type 2 plus that name.
        if (requestCode == photographCameraRequest && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent(this, PhotoClip.class);
            intent.putExtra("type", 2);
            intent.putExtra("camera", camera);
            intent.putExtra("path", picFilepath);
            startActivityForResult(intent, photographClipRequest);
        }

        // super is called last, after this activity has acted on the result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 把图片变成圆形
     *
     * @param bitmap
     *            需要修改的图片
     * @return 圆形图片
     */
    public Bitmap toRoundBitmap(Bitmap bitmap) {
        // Centre-crops the bitmap to a square whose side is its shorter edge. It then draws that
        // square into a new ARGB_8888 bitmap through a circle, using a rounded rectangle whose
        // radius is half the side. Example: 200x100 gives roundPx 50, clip (200-100)/2 = 50 and
        // src (50,0,150,100), drawn into a 100x100 output. Because the division is on ints,
        // 101x100 gives clip 0, so all 101 source columns are scaled into 100.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
        if (width <= height) {
            // Integer division: a width of 99 gives a radius of 49, not 49.5.
            roundPx = width / 2;
            top = 0;
            bottom = width;
            left = 0;
            right = width;
            // Shrinking height to width makes the output square; the source rect keeps rows
            // 0..width, so a tall image loses its bottom part, not its centre.
            height = width;
            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = width;
        } else {
            roundPx = height / 2;

            float clip = (width - height) / 2;

            left = clip;
            right = width - clip;
            top = 0;
            bottom = height;
            width = height;

            dst_left = 0;
            dst_top = 0;
            dst_right = height;
            dst_bottom = height;
        }

        // The result is a new bitmap, which is why callers can recycle the input afterwards.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect src = new Rect((int) left, (int) top, (int) right,
                (int) bottom);
        final Rect dst = new Rect((int) dst_left, (int) dst_top,
                (int) dst_right, (int) dst_bottom);
        final RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);

        // Clears the new canvas to fully transparent, so pixels outside the circle stay
        // see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // 画出一个圆角的矩形
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // 核心，用SRC_IN模式做混合画图
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // 画上图片
        canvas.drawBitmap(bitmap, src, dst, paint);
        // Pixels outside the circle remain transparent in the returned bitmap.
        return output;
    }

    // FinalHttp
    // 头像读取
    private void readHead() {
        // Reads the avatar through the server every time; the local cache is consulted only after
        // the server names the file.
        getToService(Constant.GETHEAD);
    }

    // FinalHttp 请求头像信息，本地没有时下载
    private void getToService(String url) {
        // State "0" shows the logged-in placeholder image. State "1" takes info[0].url, and any
        // other state leaves the image untouched. The file name is the third "/"-separated piece
        // of the URL: "/img/a.jpg" splits into "", "img" and "a.jpg", giving "a.jpg". A URL with
        // fewer pieces throws, and the catch at the end swallows it.
        FinalHttp fh = new FinalHttp();
        fh.post(url, PublicMethod.getUserParams(AboutMeActivity.this), new AjaxCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                PublicMethod.showToast(getApplicationContext(), strMsg);
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                Log.e("aaaaaaaaaaaassssssaa", t.toString());
                try {
                    JSONObject object = new JSONObject(t.toString());
                    String state = object.getString("state");
                    if ("0".equals(state)) {
                        headPortrait.setImageResource(R.drawable.head_portrait_login);
                    } else if ("1".equals(state)) {
                        // 读取本地图片，没有则下载保存到本地
                        String url = object.getJSONArray("info").getJSONObject(0).getString("url");
                        String picname = url.split("/")[2];
                        // The cache key is only the file name inside the per-user folder, so the
                        // server must give a new name for a new avatar, or the old cached file
                        // keeps being shown.
                        String picPath = picFilepath + File.separator + picname;
                        File imagefile = new File(picPath);
                        if (imagefile.exists()) {
                            // A file that exists but cannot be decoded returns null and shows the
                            // failure image; it is not downloaded again.
                            Bitmap bitmap = BitmapFactory.decodeFile(imagefile.toString());
                            if (bitmap == null) {
                                headPortrait.setImageResource(R.drawable.image_loadfail);
                                return;
                            }
                            headPortrait.setImageBitmap(toRoundBitmap(bitmap));
                            if (bitmap != null && !bitmap.isRecycled()) {
                                // Safe to free here because setImageBitmap received the separate
                                // copy made by toRoundBitmap.
                                bitmap.recycle(); // 回收图片所占的内存
                            }
                            System.gc(); // 提醒系统及时回收
                            Log.e("aaaaaaaaaaaassssssaa", "YYYYYYYYYYYY");
                        } else {
                            Log.e("aaaaaaaaaaaassssssaa", "nnnnnnnnnnnnnnn");
                            // Resolves the possibly relative server URL against Constant.HEAD
                            // using java.net.URI rules, giving an absolute download address.
                            String path = java.net.URI.create(Constant.HEAD).resolve(url).toString();
                            File file = new File(picFilepath);
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            // Reuses the outer FinalHttp and saves to the same path the cache
                            // check looked at, so the next readHead takes the local branch.
                            fh.download(path, picFilepath + File.separator + picname, new AjaxCallBack<File>() {
                                @Override
                                public void onStart() {
                                    headPortrait.setImageResource(R.drawable.image_loading);
                                }

                                @Override
                                public void onSuccess(File t) {
                                    Log.e("aaaaaaaaaaaassssssaa", t.toString());
                                    // t is the downloaded file on disk; it is decoded and rounded
                                    // just like the cached case.
                                    Bitmap bitmap = BitmapFactory.decodeFile(t.toString());
                                    if (bitmap == null) {
                                        headPortrait.setImageResource(R.drawable.image_loadfail);
                                        return;
                                    }
                                    headPortrait.setImageBitmap(toRoundBitmap(bitmap));
                                    if (bitmap != null && !bitmap.isRecycled()) {
                                        bitmap.recycle(); // 回收图片所占的内存
                                    }
                                    System.gc(); // 提醒系统及时回收
                                }

                                @Override
                                public void onFailure(Throwable t, int errorNo, String strMsg) {
                                    // On download failure the failure image stays up; nothing is
                                    // retried until the next readHead.
                                    headPortrait.setImageResource(R.drawable.image_loadfail);
                                }
                            });
                        }

                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

        });
    }

    // 广播接收方法
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        // Other screens broadcast PublicMethod.FINISH_ACTION to close this activity together with
        // them.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(PublicMethod.FINISH_ACTION)) {
                finish();
            }
        }
    };

    /**
     * Unregistering before super.onDestroy pairs with the registration in onCreate.
     */
    @Override
    public void onDestroy() {
        PublicMethod.unRegisterReceiverForFinishActivity(this, broadcastReceiver);
        super.onDestroy();
        Log.e("payment", "onDestroy");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Runs on every return to this tab, including after REORDER_TO_FRONT. When logged in, it
     * rebuilds picFilepath for the current phone number, so a changed account reads and caches
     * under its own folder. It then refreshes the avatar and account text; otherwise it shows the
     * login prompt and the default head.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Paired with the opposite flag in onPause for the about-me tab button.
        PublicMethod.setButton(aboutMe, false);
        if (PublicMethod.isLogin(this)) {
            picFilepath = picFilepathBase + "/" + PublicMethod.getUserPhone(this);
            readHead();
            accountNumberButton.setText(PublicMethod.getUserPhone(this));
        } else {
            accountNumberButton.setText("请登录账号");
            headPortrait.setImageResource(R.drawable.head_portrait_default);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        PublicMethod.setButton(aboutMe, true);
    }

    /**
     * 设置头部显示状态
     */
    private void setTopView() {
        // The right-hand image opens settings through the shared listener; the right-hand text is
        // hidden, so its ServeCityActivity case is not reachable from this bar.
        TextView top_bar_center = (TextView) findViewById(R.id.top_bar_title);
        ImageView top_bar_right_image = (ImageView) findViewById(R.id.top_bar_right_image);
        TextView top_bar_right_textview = (TextView) findViewById(R.id.top_bar_right_textview);
        top_bar_right_image.setOnClickListener(myOncClickListener);
        top_bar_center.setVisibility(View.VISIBLE);
        top_bar_right_image.setVisibility(View.VISIBLE);
        top_bar_right_textview.setVisibility(View.GONE);
        top_bar_center.setText("关于我");
    }
    /**
     * 点击返回按钮
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
