package com.belsalin.e_parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;

import javax.imageio.ImageIO;

import com.alipay.sdk.app.PayTask;
import com.belsalin.e_parking.alipay.AliPayResult;
import com.belsalin.e_parking.mainactivity.AboutMeActivity;
import com.belsalin.e_parking.photo.CirclView;
import com.belsalin.e_parking.photo.PhotoClip;
import com.belsalin.e_parking.two_level_activity.BindLicence;
import com.belsalin.e_parking.two_level_activity.TopUpActivity;
import com.belsalin.e_parking.view.HintDialog;

/** J13 about me, J14 head photo, J15 licence plate, J16 top up, with the pay result and a second sign-in. */
public class AboutMeJobsTest extends AppTestBase {
	private static final String PW = "123456";

	@Test
	public void j13_aboutMe() throws Exception {
		String phone = newUser(PW);
		call("head&userphone=" + phone + "&password=" + PW + "&imgdata=" + enc(Base64.getEncoder().encodeToString(jpeg(40, 30))));
		loggedIn(phone, PW);
		AboutMeActivity a = start(AboutMeActivity.class);
		assertEquals(phone, text(a, R.id.about_me_account_number));
		// gethead, download, round: the 40×30 picture becomes a 30×30 circle
		waitUntil(() -> headWidth(a) == 30);

		click(a, R.id.about_me_blance_tv);
		waitUntil(() -> "0".equals(text(a, R.id.about_me_blance_tv)));
		click(a, R.id.about_me_signs);
		waitForToast("签到成功，获得5积分");
		click(a, R.id.about_me_integral_tv);
		waitUntil(() -> "5".equals(text(a, R.id.about_me_integral_tv)));
	}

	@Test
	public void j14_headPhoto() throws Exception {
		String phone = newUser(PW);
		loggedIn(phone, PW);
		AboutMeActivity a = start(AboutMeActivity.class);
		click(a, R.id.about_me_head_portrait);
		ShadowDialog.getLatestDialog().findViewById(R.id.about_me_dialog_t1).performClick();
		// the camera writes its picture where AboutMe asked, and answers OK
		IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.write(new File(out.getPath()).toPath(), jpeg(120, 90));
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);

		IntentForResult clip = shadowOf(a).getNextStartedActivityForResult();
		PhotoClip p = Robolectric.buildActivity(PhotoClip.class, clip.intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Bitmap shown = ((CirclView) p.findViewById(R.id.about_me_photo_circlview)).getClipImage();
		assertNotNull("no picture in the circle", shown);
		click(p, R.id.about_me_photo_ok);
		waitUntil(p::isFinishing);
		assertEquals(21, shadowOf(p).getResultCode());
		assertTrue(call("gethead&userphone=" + phone + "&password=" + PW).contains("/head/" + phone + "_"));

		shadowOf(a).receiveResult(clip.intent, 21, shadowOf(p).getResultIntent());
		waitUntil(() -> headWidth(a) == shown.getWidth());
	}

	/** An upload the server refuses or answers unreadably says 上传失败, closes the dialog and hands back no picture. */
	@Test
	public void j14_failedUploadSaysSoAndHandsBackNoPicture() throws Exception {
		loggedIn(DEMO_PHONE, DEMO_PASSWORD);
		File dir = Files.createTempDirectory("clip").toFile();
		Files.write(new File(dir, "photo.jpg").toPath(), jpeg(120, 90));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoClip.class)
				.putExtra("type", 2).putExtra("camera", "photo.jpg").putExtra("path", dir.getPath());
		for (String reply : new String[] { "{\"state\":\"0\",\"erro\":\"\"}", UNREADABLE }) {
			PhotoClip p = Robolectric.buildActivity(PhotoClip.class, intent).setup().get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			ShadowToast.reset();
			whileEveryReplyIs(200, reply, () -> {
				click(p, R.id.about_me_photo_ok);
				waitForToast("上传失败");
			});
			assertTrue(p.isFinishing());
			assertNotEquals(21, shadowOf(p).getResultCode());
			assertNull(HintDialog.getDialog());
		}
	}

	@Test
	public void j15_licencePlate() {
		String phone = newUser(PW);
		call("registercar&userphone=" + phone + "&password=" + PW + "&carnumber=" + enc("苏A11111"));
		loggedIn(phone, PW);
		BindLicence b = start(BindLicence.class);
		waitUntil(() -> "苏A11111".equals(text(b, R.id.bind_licence_ed)));
		type(b, R.id.bind_licence_ed, " ");
		click(b, R.id.bind_licence_bt);
		assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());
		type(b, R.id.bind_licence_ed, "苏E54321");
		click(b, R.id.bind_licence_bt);
		waitForToast("修改成功！");
		assertTrue(b.isFinishing());
		assertTrue(call("getcar&userphone=" + phone + "&password=" + PW).contains("苏E54321"));
	}

	@Test
	public void j16_topUp() {
		TopUpActivity t = openTopUp();
		click(t, R.id.payment_ok);
		assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
		type(t, R.id.payment_info, "50");
		click(t, R.id.payment_ok);
		waitForToast("支付失败");
		assertFalse(t.isFinishing());
	}

	/** The pay result's status and memo are read from Alipay's result string; paid closes the top-up. */
	@Test
	public void j16_payResultStatusAndMemo() {
		AliPayResult r = new AliPayResult("resultStatus={6001};memo={用户中途取消};result={}");
		assertEquals("6001", r.getResultStatus());
		assertEquals("用户中途取消", r.getMemo());
		PayTask.setAnswerPaidForTest(true);
		try {
			TopUpActivity t = openTopUp();
			type(t, R.id.payment_info, "50");
			click(t, R.id.payment_ok);
			waitForToast("充值成功");
			assertTrue(t.isFinishing());
		} finally {
			PayTask.setAnswerPaidForTest(false);
		}
	}

	/** A second sign-in the same day is refused and earns nothing. */
	@Test
	public void j13_secondSignInSameDayRefused() {
		String phone = newUser(PW);
		loggedIn(phone, PW);
		AboutMeActivity a = start(AboutMeActivity.class);
		click(a, R.id.about_me_signs);
		waitForToast("签到成功，获得5积分");
		click(a, R.id.about_me_signs);
		waitForToast("您今天已经签到过了");
		assertTrue(call("inter&userphone=" + phone + "&password=" + PW).contains("\"score\":\"5\""));
	}

	/** About me's 充值 opens the top-up screen (the demo user, whose state it leaves as it is). */
	private static TopUpActivity openTopUp() {
		loggedIn(DEMO_PHONE, DEMO_PASSWORD);
		AboutMeActivity a = start(AboutMeActivity.class);
		click(a, R.id.about_me_topup);
		return start(TopUpActivity.class, next(a));
	}

	/** Width of the bitmap the head portrait shows, or -1. */
	private static int headWidth(Activity a) {
		Drawable d = ((ImageView) a.findViewById(R.id.about_me_head_portrait)).getDrawable();
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
	}

	private static byte[] jpeg(int w, int h) throws Exception {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		img.getGraphics().fillRect(0, 0, w / 2, h);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}
}
