/*
 * Tests paying a shop by its QR pay code, screen by screen, against the server that ServerTestBase
 * starts. The scanner reads its frames from PNG files drawn by qr(). The file's path goes through
 * a system property that noFrame() clears after each test. A decoded code opens
 * ScanPayDetailActivity, which loads the shop and the sum, takes a coupon picked through
 * useFirstCoupon() and hands the payment to WXPayEntryActivity. The tests that pay each log in
 * with a number of their own, so one test's coupon use does not change another's counts.
 */
package com.mireno.dzlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.SurfaceView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mining.app.zxing.camera.CameraManager;
import com.mining.app.zxing.decoding.CaptureActivityHandler;
import com.mireno.dzlife.activity.CouponActivity;
import com.mireno.dzlife.activity.ScanPayDetailActivity;
import com.mireno.dzlife.activity.ScanPaySuccessActivity;
import com.mireno.dzlife.activity.ScanQrCodeActivity;
import com.mireno.dzlife.activity.ShopHomeActivity;
import com.mireno.dzlife.customer.AlertDialog;
import com.mireno.dzlife.customer.ShareDialog;
import com.mireno.dzlife.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Scan a shop's pay code, pay the shop, see the payment. */
public class ScanPayJobsTest extends ServerTestBase {

	static final String SCAN = "com.mireno.dzlife.action.SCAN_PAY";

	@Before
	public void theBeepHasMedia() {
		// Gives every media source a 200 ms duration and no preparation delay, so the scan beep
		// can be prepared and played under Robolectric's media player shadow.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0)); // the beep
	}

	@After
	public void noFrame() {
		// The scan test points this property at a temporary PNG; clearing it keeps a later test
		// from starting with that frame.
		System.clearProperty(CameraManager.FRAME_PROPERTY);
	}

	@Test
	public void scanDecodesThePayCodeAndOpensThePayment() throws Exception {
		List<android.content.pm.ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(new Intent(SCAN), PackageManager.MATCH_DEFAULT_ONLY);
		assertEquals(ScanQrCodeActivity.class.getName(), found.get(0).activityInfo.name);
		// A code holding empty text still decodes. The screen must treat it as a failed scan, show
		// its alert and keep scanning rather than close.
		System.setProperty(CameraManager.FRAME_PROPERTY, qr(""));
		ScanQrCodeActivity scan = launch(ScanQrCodeActivity.class, new Intent(SCAN));
		scan.surfaceCreated(((SurfaceView) scan.findViewById(R.id.preview_view)).getHolder());
		// Idling delivers the decode result that surfaceCreated set off, and with it the alert and
		// the vibration.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog failed = ShadowDialog.getLatestDialog();
		assertTrue(failed instanceof AlertDialog && failed.isShowing());
		assertEquals(scan.getString(R.string.scan_qr_failed), ((TextView) failed.findViewById(R.id.tv_alert_message)).getText().toString());
		assertFalse("scanning goes on", scan.isFinishing());
		Vibrator vibrator = (Vibrator) scan.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(200, shadowOf(vibrator).getMilliseconds());

		System.setProperty(CameraManager.FRAME_PROPERTY, qr("dzpay:1:25.50"));
		// The frame is swapped while the alert is up. Idling for RESCAN_DELAY_MS runs the delayed
		// rescan, which reads the new frame, so no new surface is needed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CaptureActivityHandler.RESCAN_DELAY_MS));
		Intent detail = nextStarted();
		assertEquals(ScanPayDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The raw text of the code travels in the "qrCode" extra, which detail() also uses to open
		// the pay screen directly.
		assertEquals("dzpay:1:25.50", detail.getStringExtra("qrCode"));
		assertTrue(scan.isFinishing());

		ScanQrCodeActivity again = launch(ScanQrCodeActivity.class, new Intent(SCAN));
		again.findViewById(R.id.view_back).performClick();
		assertTrue("back leaves", again.isFinishing());
	}

	@Test
	public void payDetailShowsThePaymentTakesACouponAndHandsThePayToWeChat() throws Exception {
		login("13912000001");
		ScanPayDetailActivity pay = detail("dzpay:1:25.50");
		assertEquals("向 邻家便利店 付款", text(pay, R.id.text_scan_pay_detail_shop));
		assertEquals("25.5元", text(pay, R.id.text_scan_pay_detail_price));
		assertEquals("2张", text(pay, R.id.text_scan_pay_detail_coupon));
		assertEquals("￥25.5", text(pay, R.id.text_scan_pay_detail_pay_amount));

		useFirstCoupon(pay);
		// One coupon worth 5 brings 25.5 down to 20.5.
		assertEquals("-￥5.0", text(pay, R.id.text_scan_pay_detail_discount));
		assertEquals("￥20.5", text(pay, R.id.text_scan_pay_detail_pay_amount));

		pay.findViewById(R.id.button_scan_pay_detail_submit).performClick();
		Intent weChat = nextStarted();
		assertEquals(WXPayEntryActivity.class.getName(), weChat.getComponent().getClassName());
		assertTrue(pay.isFinishing());
		// The payment is created before the hand-off, and its id is kept under "pay_id" in the app
		// preferences.
		assertTrue(prefs().getInt("pay_id", -1) > 0);
		launch(WXPayEntryActivity.class, weChat);
		// No pay result was set with setNextPayErrCodeForTest, so the entry screen takes the
		// payment as unpaid and opens nothing.
		assertTrue("not paid: nothing opens", openedNothing());
		assertEquals("the unpaid payment left its coupon", "2张", text(detail("dzpay:1:25.50"), R.id.text_scan_pay_detail_coupon));
	}

	@Test
	public void paidScanPaymentShowsItsOutcomeSharesAndOpensTheShop() throws Exception {
		login("13912000002");
		ScanPayDetailActivity pay = detail("dzpay:2:30");
		useFirstCoupon(pay);
		// Makes the next pay hand-off report ERR_OK, so the entry screen goes on to
		// ScanPaySuccessActivity.
		WXAPIFactory.setNextPayErrCodeForTest(WXAPIFactory.ERR_OK);
		pay.findViewById(R.id.button_scan_pay_detail_submit).performClick();
		launch(WXPayEntryActivity.class, nextStarted());
		Intent done = nextStarted();
		assertEquals(ScanPaySuccessActivity.class.getName(), done.getComponent().getClassName());
		ScanPaySuccessActivity success = launch(ScanPaySuccessActivity.class, done);
		// The success screen fetches the outcome from the server, and its shop name stays empty
		// until the reply lands.
		waitFor("the outcome", () -> text(success, R.id.text_scan_pay_success_shop_name).length() > 0);
		assertEquals("四季果园", text(success, R.id.text_scan_pay_success_shop_name));
		assertEquals("微信支付", text(success, R.id.text_scan_pay_success_method));
		assertEquals("￥30.0", text(success, R.id.text_scan_pay_success_amount));
		assertEquals("-￥5.0", text(success, R.id.text_scan_pay_detail_discount));
		assertEquals("￥25.0", text(success, R.id.text_scan_pay_detail_pay_amount));

		success.findViewById(R.id.button_share).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());
		success.findViewById(R.id.layout_scan_pay_success_shop).performClick();
		Intent shop = nextStarted();
		assertEquals(ShopHomeActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals(2, shop.getIntExtra("shop_id", 0));
		// This user now sees 1 coupon, so paying spent the one the payment used.
		assertEquals("the paid payment used its coupon", "1张", text(detail("dzpay:2:30"), R.id.text_scan_pay_detail_coupon));

		// Relaunching with the same intent after the secret is spoiled makes the outcome request
		// fail, so the shop row has no shop id to open.
		refuseRequests();
		ScanPaySuccessActivity failed = launch(ScanPaySuccessActivity.class, done);
		waitFor("the failed reply", () -> "签名错误".equals(toast()));
		failed.findViewById(R.id.layout_scan_pay_success_shop).performClick();
		assertTrue("no shop to open without the outcome", openedNothing());
	}

	@Test
	public void sumNeverBelowZeroAndUnknownCodesClose() throws Exception {
		login("13912000003");
		ScanPayDetailActivity pay = detail("dzpay:1:2");
		assertEquals("1张", text(pay, R.id.text_scan_pay_detail_coupon)); // only 无门槛3元 applies to 2 yuan
		useFirstCoupon(pay);
		assertEquals("-￥3.0", text(pay, R.id.text_scan_pay_detail_discount));
		// A 3.0 coupon on a sum of 2 would give -1.0; the amount to pay stops at 0.0.
		assertEquals("￥0.0", text(pay, R.id.text_scan_pay_detail_pay_amount));

		// One code that is not a pay code at all, and one naming shop 99, which the server lacks.
		// Each must close the pay screen with its own toast.
		for (String[] c : new String[][] { { "http://example.com/", "无法识别的付款码" }, { "dzpay:99:5", "付款码对应的店铺不存在" } }) {
			ScanPayDetailActivity unknown = launch(ScanPayDetailActivity.class, new Intent().putExtra("qrCode", c[0]));
			waitFor("the refusal", unknown::isFinishing);
			assertEquals(c[1], toast());
		}
	}

	// ---- helpers

	/** A PNG of a QR code holding text (4 px a module, 4 modules of margin), as the shop shows it. */
	private static String qr(String text) throws Exception {
		ByteMatrix m = Encoder.encode(text, ErrorCorrectionLevel.M).getMatrix();
		// Side in modules: the code plus a four-module margin on each side. A 21-module code gives
		// n = 29 and a 116 by 116 pixel image.
		int n = m.getWidth() + 8;
		BufferedImage img = new BufferedImage(n * 4, n * 4, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < n * 4; y++)
			for (int x = 0; x < n * 4; x++) {
				// Each module covers 4 by 4 pixels and the first 4 modules are margin. Pixel x =
				// 15 gives mx = -1, which is white; x = 16 gives mx = 0.
				int mx = x / 4 - 4, my = y / 4 - 4;
				boolean dark = mx >= 0 && my >= 0 && mx < m.getWidth() && my < m.getHeight() && m.get(mx, my) == 1;
				img.setRGB(x, y, dark ? 0x000000 : 0xFFFFFF);
			}
		File f = File.createTempFile("frame", ".png");
		f.deleteOnExit();
		ImageIO.write(img, "png", f);
		return f.getPath();
	}

	/** The pay screen as the scanner opens it, loaded. */
	private ScanPayDetailActivity detail(String code) throws InterruptedException {
		ScanPayDetailActivity pay = launch(ScanPayDetailActivity.class, new Intent().putExtra("qrCode", code));
		// The pay amount is filled only once the reply for the code arrives, so text there means
		// the screen has loaded.
		waitFor("the payment", () -> text(pay, R.id.text_scan_pay_detail_pay_amount).length() > 0);
		return pay;
	}

	/** Opens the coupon list from the coupon row and takes its first coupon. */
	private static void useFirstCoupon(ScanPayDetailActivity pay) throws InterruptedException {
		pay.findViewById(R.id.image_scan_pay_detail_coupon).performClick();
		Intent list = nextStarted();
		CouponActivity chooser = launch(CouponActivity.class, list);
		ListView rows = ((PullToRefreshListView) chooser.findViewById(R.id.refresh_list)).getRefreshableView();
		// The ListView's adapter counts the pull-to-refresh headers, so the first coupon sits at
		// position getHeaderViewsCount(). Clicking its use button sets the chooser's result.
		rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.btn_use_coupon).performClick();
		// The chooser's result intent is delivered to the pay screen by hand, matched to the
		// request through the intent that opened the list.
		shadowOf(pay).receiveResult(list, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
	}
}
