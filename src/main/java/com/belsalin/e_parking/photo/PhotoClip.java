/*
 * The activity loads a photo and shows it in a CirclView, rotated by its EXIF orientation; the
 * photo is either picked from the gallery (type 1, a content Uri) or taken by the camera (type 2,
 * a file name inside the "path" directory). Pressing the complete button takes the clipped bitmap,
 * JPEG-encodes it to Base64 and posts it to Constant.HEAD along with the user's phone and
 * password. A response whose state is "1" leads to a local copy being saved under the
 * server-returned name, and the activity finishes with result code 21. Every other outcome
 * finishes without setting a result. filepath is read in onCreate before the delayed load runs,
 * because both the camera branch and the later save depend on it.
 */
package com.belsalin.e_parking.photo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.belsalin.e_parking.R;
import com.belsalin.e_parking.mainactivity.PublicMethod;
import com.belsalin.e_parking.utils.Constant;
import com.belsalin.e_parking.utils.ImageUtils;
import com.belsalin.e_parking.view.HintDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 剪切图片
 */
public class PhotoClip extends Activity {

	private CirclView mCirclView;
	private Button mComplete; // 完成按钮

	/**
	 * Directory taken from the "path" extra. It is used both to locate the camera photo and as the
	 * folder for the saved copy.
	 */
	private String filepath = ""; // 用于存储图片的路径
	/**
	 * Returned to the caller only after a successful upload and save; otherwise the caller
	 * receives the default RESULT_CANCELED.
	 */
	private int photographClipResult = 21;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_me_photo);

		filepath = getIntent().getStringExtra("path");

		initView();

		addListener();

		getIntentData();

	}

	/**
	 * 获取开启自己的activity时传递过来的数据
	 */
	private void getIntentData() {

		// Runs on the main thread after 30 ms. Any exception inside, including one from a null
		// cursor, shows a toast and finishes the activity.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					String imagePath = null;
					Bitmap bitmap = null;
					// A missing "type" extra defaults to 0, which matches neither branch, so
					// imagePath stays null and nothing is shown.
					if (1 == getIntent().getIntExtra("type", 0)) {
						Uri selectedImage = getIntent().getData();
						String[] filePathColumn = { MediaStore.Images.Media.DATA };
						Cursor c = getContentResolver().query(selectedImage,
								filePathColumn, null, null, null);
						try {
							c.moveToFirst();

							int columnIndex = c.getColumnIndex(filePathColumn[0]);
							imagePath = c.getString(columnIndex);
						} finally {
							c.close();
						}

					} else if (2 == getIntent().getIntExtra("type", 0)) {
						// mkdir creates only the last directory level; the file name from the
						// "camera" extra is then appended.
						File file = new File(filepath);
						if (!file.exists()) {
							file.mkdir();
						}
						file = new File(file, getIntent().getStringExtra(
								"camera"));
						imagePath = file.toString();
					}

					if (imagePath != null) {
						// Decoded against the screen width and height, then recycled as soon as
						// setBitmap returns.
						bitmap = ImageUtils.mBitmapFactory(imagePath,
								getWindowManager().getDefaultDisplay()
										.getWidth(), getWindowManager()
										.getDefaultDisplay().getHeight());
						int degree = readPictureDegree(imagePath);
						mCirclView.setBitmap(bitmap, degree);
						if (bitmap != null && !bitmap.isRecycled()) {
							bitmap.recycle();
						}
						System.gc();
					}
				} catch (Exception e) {
					e.printStackTrace();
					PublicMethod.showToast(PhotoClip.this, "获取照片失败！");
					PhotoClip.this.finish();
				}
			}
		}, 30);
	}

	// 读取照片的旋转角度
	public int readPictureDegree(String path) {
		// Example: ORIENTATION_ROTATE_270 gives 270. Flipped or transposed values, and any read
		// failure, fall back to 0.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 添加监听器
	 */
	private void addListener() {
		mComplete.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.about_me_photo_ok:// 完成
				saveBitmap(); // 保存图片到服务器
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// myFinish also calls this, so finishing through myFinish tears the surface down twice.
		mCirclView.surfaceDestroyed(null);
		super.onDestroy();
	}

	private void myFinish(boolean isSuccess) {
		Intent intent = new Intent();
		if (isSuccess) {
			setResult(photographClipResult, intent);
		}
		mCirclView.surfaceDestroyed(null);
		finish();
	}

	Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * 保存图片
	 */
	private void saveBitmap() {
		// A null clip finishes without uploading or setting a result.
		Bitmap bm = mCirclView.getClipImage();
		if (bm != null) {
			pullToService(bm);
		} else {
			finish();
		}
	}

	/**
	 * 保存图片到本地
	 */
	private boolean saveBitmapToSdcard(Bitmap Colorbitmap, String filename,
			String filepath) {
		// b becomes true if compress returns without throwing; compress's own boolean result is
		// not checked.
		boolean b = false;
		File file = new File(filepath);
		if (!file.exists()) {
			file.mkdirs();
		}
		File imagefile = new File(file, filename);
		FileOutputStream fos = null;
		try {
			imagefile.createNewFile();
			fos = new FileOutputStream(imagefile);
			Colorbitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			b = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return b;
	}

	/**
	 * 上传到服务器
	 */
	private void pullToService(final Bitmap bm) {
		// Base64.DEFAULT inserts line breaks every 76 characters of output. The credentials and
		// image travel as POST form fields.
		final String pic_base64 = bitmapToBase64(bm);
		FinalHttp fh = new FinalHttp();
		AjaxParams params = PublicMethod.getUserParams(PhotoClip.this);
		params.put("action", "head");
		params.put("imgdata", pic_base64);
		fh.post(Constant.HEAD, params, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
				// The dialog created here is dismissed in both onFailure and onSuccess.
				HintDialog.createDialog(PhotoClip.this).setTitle("小e正在上传头像...");
				HintDialog.getDialog().show();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (HintDialog.getDialog() != null) {
					HintDialog.getDialog().dismiss();
				}
				PublicMethod.showToast(getApplicationContext(), strMsg);
				myFinish(false);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("aaaaaaaaaaaassssssaa", t.toString());
				if (HintDialog.getDialog() != null) {
					HintDialog.getDialog().dismiss();
				}
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					// A missing "state" key throws JSONException and is handled like a non-"1"
					// state.
					String state = jsonObject.getString("state");
					if (!"1".equals(state)) {
						PublicMethod.showToast(getApplicationContext(), "上传失败");
						myFinish(false);
						return;
					} else {
						String path = jsonObject.getString("path");
						// Example: "a/b/c.jpg" splits into ["a","b","c.jpg"], so index 2 gives
						// "c.jpg"; a path with fewer than three segments throws
						// ArrayIndexOutOfBoundsException.
						String pic_name = path.split("/")[2];
						if (!saveBitmapToSdcard(bm, pic_name, filepath)) {
							myFinish(false);
							return;
						}else {
							if (bm != null && !bm.isRecycled()) {
								bm.recycle();
							}
							System.gc();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					PublicMethod.showToast(getApplicationContext(), "上传失败");
					myFinish(false);
					return;
				}
				myFinish(true);
			}
		});
	}
	
	/**
	 * 获取控件
	 */
	private void initView() {
		mCirclView = (CirclView) findViewById(R.id.about_me_photo_circlview);
		mComplete = (Button) findViewById(R.id.about_me_photo_ok);
	}
	
	/**
	 * A null bitmap returns null. Closing a ByteArrayOutputStream has no effect, so toByteArray
	 * still returns the quality-100 JPEG bytes after close.
	 */
	public static String bitmapToBase64(Bitmap bitmap) {  
	    String result = null;  
	    ByteArrayOutputStream baos = null;  
	    try {  
	        if (bitmap != null) {  
	            baos = new ByteArrayOutputStream();  
	            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);  
	            baos.flush();  
	            baos.close(); 
	            byte[] bitmapBytes = baos.toByteArray();  
	            result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);  
	        }  
	    } catch (IOException e) {  
	        e.printStackTrace();  
	    } finally {  
	        try {  
	            if (baos != null) {  
	                baos.flush();  
	                baos.close();  
	            }  
	        } catch (IOException e) {  
	            e.printStackTrace();  
	        }  
	    }  
	    return result;  
	}  
}
