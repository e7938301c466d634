/*
 * Drives the loyalty screens end to end under Robolectric against the test backend. Each test
 * registers a fresh user over HTTP, stores that user and a mall in SessionManager, and opens
 * Loyalty from Homepage. Bills are attached through the camera, gallery or PDF helper activities:
 * the tests answer their started intents by hand and forward the results back to Loyalty. Each
 * upload is then checked against the server's latest "loyalty" record. AccountActivity's history
 * is checked through its from/to date pickers, including a reply whose record list is null.
 */
package com.mobile.app.wifiApp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import Utils.SessionManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import static com.mobile.app.wifiApp.ScanShopTest.open;
import static com.mobile.app.wifiApp.ScanShopTest.text;
import static com.mobile.app.wifiApp.ScanShopTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoyaltyTest {
    /**
     * Static, so it is not reset with each new test instance, which gives each setUp call a
     * different mobile number.
     */
    private static int user;
    /**
     * Server-assigned id of the user registered in setUp; lastBill checks that uploaded bills
     * belong to it.
     */
    private String userId;

    /** Sign-up is the account screens' job: here the user is made on the server as they would make it. */
    static String post(String form) throws IOException {
        // The reply is read in full as text; a reply with an error status makes getInputStream
        // throw an IOException, failing the test at that call.
        HttpURLConnection c = (HttpURLConnection) new URL(TestApp.backend().baseUrl() + "/app/api.php").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes());
        return new String(c.getInputStream().readAllBytes());
    }

    @Before
    public void setUp() throws IOException {
        // Pre-increment: the first setUp uses 66100001 and the second 66100002, so each test
        // registers a number not used before in this run.
        String mobile = String.valueOf(66100000 + ++user);
        // Registration takes two posts with the same number: sub_type 0 with the country, then
        // sub_type 2 with the password, whose reply carries the user id.
        post("name=register&sub_type=0&country=Qatar&mobile_number=" + mobile);
        // The regex keeps only the digits of "user_id"; if the reply has no such field, replaceAll
        // finds no match and userId becomes the whole reply.
        userId = post("name=register&sub_type=2&password=secret123&mobile_number=" + mobile).replaceAll(".*\"user_id\":\"(\\d+)\".*", "$1");
        // The screens read the user and mall from the session, so it is filled before any activity
        // is built.
        SessionManager s = new SessionManager(RuntimeEnvironment.getApplication());
        s.setUserId(userId);
        s.setMallId("3");
        s.setMallName("Riverside Plaza");
        // PdfActivity keeps its chosen file in static fields that outlive a test; clearing them
        // starts each test with no PDF chosen.
        PdfActivity.selectedImagePath = "";
        PdfActivity.pdfselected = 0;
    }

    /**
     * Controller of the Loyalty screen last opened by openLoyalty, kept so a test can move it
     * through pause, stop, restart and resume.
     */
    private ActivityController<Loyalty> screen;

    /** Homepage → Loyalty, its shop list loaded. */
    Loyalty openLoyalty() {
        Homepage home = Robolectric.buildActivity(Homepage.class).setup().get();
        home.findViewById(R.id.txt_loyalty).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        // Confirms the tap launches Loyalty, then builds Loyalty from that same intent so any
        // extras Homepage put on it reach the screen.
        assertEquals(Loyalty.class.getName(), started.getComponent().getClassName());
        screen = Robolectric.buildActivity(Loyalty.class, started).setup();
        Spinner shops = screen.get().findViewById(R.id.spinner_selectmalll);
        // The shop list loads asynchronously; tests that select a shop need the adapter first.
        TestApp.idleUntil(() -> shops.getAdapter() != null);
        return screen.get();
    }

    static void fill(Loyalty loyalty, String shop, String amount) {
        Spinner shops = loyalty.findViewById(R.id.spinner_selectmalll);
        // Selects by matching the displayed item; a name not in the list leaves the selection as
        // it was.
        for (int i = 0; i < shops.getAdapter().getCount(); i++)
            if (shops.getAdapter().getItem(i).equals(shop)) shops.setSelection(i);
        TestApp.idleUntil(() -> true);
        ((TextView) loyalty.findViewById(R.id.amountspent)).setText(amount);
    }

    static File picture(String name, int size) throws IOException {
        // Stored under the app's external files dir; size zero bytes give the file a known length,
        // e.g. picture("receipt.png", 700) is expected back with bill_size 700.
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        Files.write(f.toPath(), new byte[size]);
        return f;
    }

    /** Camera, then "Capture photo from camera"; the camera app writes its picture where it was told. */
    static void attachFromCamera(Loyalty loyalty, File shot) throws IOException {
        loyalty.findViewById(R.id.r_camera).performClick();
        // Item 1 of the chooser dialog is camera capture; item 0, used in the gallery test, is the
        // gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent toCameraUtil = shadowOf(loyalty).getNextStartedActivity();
        // Loyalty delegates to CameraUtil, which in turn launches the camera with
        // ACTION_IMAGE_CAPTURE.
        CameraUtil util = open(CameraUtil.class, toCameraUtil);
        Intent toCamera = shadowOf(util).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, toCamera.getAction());
        Uri out = toCamera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // No real camera runs, so the shadow content resolver is told to serve the prepared file's
        // bytes when the output Uri chosen by CameraUtil is opened.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(out, new FileInputStream(shot));
        // The stream is registered before the OK result is delivered, the point at which
        // CameraUtil can read the picture.
        shadowOf(util).receiveResult(toCamera, Activity.RESULT_OK, null);
        assertTrue(util.isFinishing());
        // The finished CameraUtil's result code and intent are passed to Loyalty by hand, as the
        // reply to the intent that started CameraUtil.
        shadowOf(loyalty).receiveResult(toCameraUtil, shadowOf(util).getResultCode(), shadowOf(util).getResultIntent());
    }

    @Test
    public void billFromCameraViewedAndUploaded() throws IOException {
        Loyalty loyalty = openLoyalty();
        fill(loyalty, "Tech Corner", "250");
        File shot = picture("shot.jpg", 0);
        // The file was created empty and is now overwritten with a real 200×100 JPEG so the viewer
        // has something to decode.
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "jpg", shot);
        attachFromCamera(loyalty, shot);
        View row = loyalty.findViewById(R.id.rel_txt);
        // The attached-file row shows once a picture is attached; its text is the stored path,
        // compared below with what ViewImage receives.
        assertEquals(View.VISIBLE, row.getVisibility());
        String path = text(loyalty, R.id.imagename);

        row.performClick();
        ViewImage view = open(ViewImage.class, shadowOf(loyalty).getNextStartedActivity());
        assertEquals(path, view.getIntent().getStringExtra("imagename"));
        // The file at that path has the same length as the camera output.
        assertEquals(shot.length(), new File(path).length());
        // The bill is drawn: a picture with the file's 2:1 shape, scaled to the screen.
        ImageView bill = view.findViewById(R.id.img_image);
        TestApp.idleUntil(() -> bill.getDrawable() != null);
        // 200 / 100 = 2.0; the 0.05 tolerance allows for rounding when the image is scaled.
        assertEquals(2.0, bill.getDrawable().getIntrinsicWidth() / (double) bill.getDrawable().getIntrinsicHeight(), 0.05);

        loyalty.findViewById(R.id.uploadbill).performClick();
        // Expected points are a tenth of the amount rounded down: 250 → 25 here, 99 → 9 and 120 →
        // 12 in the gallery/PDF test.
        toast("Bill uploaded successfully, 25 points added");
        // A successful upload closes the screen.
        assertTrue(loyalty.isFinishing());
        // Expected record: shop, amount, points, stored file name and the byte count of the camera
        // file.
        assertEquals("Tech Corner 250 25 fb0.jpg " + shot.length(), lastBill());
    }

    /** The server's latest bill: this user's, with shop, amount, points and file. */
    String lastBill() {
        // Takes the last record, so it must be called right after the upload it checks, with no
        // other bill posted in between.
        List<Map<String, String>> l = TestApp.backend().records("loyalty");
        Map<String, String> b = l.get(l.size() - 1);
        assertEquals(userId, b.get("user_id"));
        // Fields joined with single spaces so one string comparison checks all five.
        return String.join(" ", b.get("merchant_name"), b.get("total_spend"), b.get("loyalty_points"), b.get("bill"), b.get("bill_size"));
    }

    /** The host's picker (gallery or documents) opened by util, answering with a file the user chose. */
    static <T extends Activity> T pick(Class<T> type, Intent toUtil, String mime, File chosen) {
        T util = open(type, toUtil);
        Intent toPicker = shadowOf(util).getNextStartedActivity();
        // Action and type are joined into one string so a mismatch shows both in the failure
        // message.
        assertEquals(Intent.ACTION_GET_CONTENT + " " + mime, toPicker.getAction() + " " + toPicker.getType());
        // Answers the picker with a file: Uri of the chosen file, the way a picker returning a
        // selection would.
        shadowOf(util).receiveResult(toPicker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        assertTrue(util.isFinishing());
        // Returned so the caller can read its result code and intent and forward them to the
        // screen that started it.
        return util;
    }

    @Test
    public void billFromGalleryOrPdfUploaded() throws IOException {
        Loyalty loyalty = openLoyalty();
        fill(loyalty, "Nova Fashion", "99");
        loyalty.findViewById(R.id.r_camera).performClick();
        // Item 0 of the same chooser is the gallery; the intent Loyalty starts for it goes
        // straight to GalleryUtil.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent toGallery = shadowOf(loyalty).getNextStartedActivity();
        GalleryUtil gallery = pick(GalleryUtil.class, toGallery, "image/*", picture("receipt.png", 700));
        shadowOf(loyalty).receiveResult(toGallery, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        loyalty.findViewById(R.id.uploadbill).performClick();
        toast("Bill uploaded successfully, 9 points added");
        // 99 → 9 points; the gallery file's 700 bytes come back as its size.
        assertEquals("Nova Fashion 99 9 fb0.jpg 700", lastBill());

        // A fresh Loyalty screen, replacing screen, for a second upload by the same user.
        loyalty = openLoyalty();
        fill(loyalty, "Pasta Bar", "120");
        loyalty.findViewById(R.id.r_attach).performClick();
        // The PDF choice reaches Loyalty through PdfActivity's static path, not an activity
        // result. The screen is therefore sent to the background before picking and brought back
        // after, and the path then shows in its image name field.
        screen.pause().stop();
        pick(PdfActivity.class, shadowOf(loyalty).getNextStartedActivity(), "application/pdf", picture("bill.pdf", 900));
        screen.restart().resume();
        assertEquals(PdfActivity.selectedImagePath, text(loyalty, R.id.imagename));
        loyalty.findViewById(R.id.uploadbill).performClick();
        toast("Bill uploaded successfully, 12 points added");
        // 120 → 12 points; the PDF keeps a pdf file name and its 900-byte size.
        assertEquals("Pasta Bar 120 12 360wifi.pdf 900", lastBill());
    }

    @Test
    public void missingOrWrongFieldsSendNothingOrShowTheServersMessage() throws IOException {
        Loyalty loyalty = openLoyalty();
        // Record count taken first; nothing attempted below may add a record.
        int before = TestApp.backend().records("loyalty").size();
        loyalty.findViewById(R.id.uploadbill).performClick();
        // With every field empty, the amount field gets an error and two toasts follow: the shop
        // message first, then the bill message as the latest.
        assertEquals("Please enter amount you spent", ((TextView) loyalty.findViewById(R.id.amountspent)).getError().toString());
        assertTrue(ShadowToast.showedToast("Please select shop name"));
        assertEquals("Please upload bill", ShadowToast.getTextOfLatestToast());

        // A cancelled camera attaches nothing.
        loyalty.findViewById(R.id.r_camera).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent toCameraUtil = shadowOf(loyalty).getNextStartedActivity();
        CameraUtil util = open(CameraUtil.class, toCameraUtil);
        // The cancel is forwarded to Loyalty the same way as a real result; the attached row must
        // stay hidden.
        shadowOf(util).receiveResult(shadowOf(util).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        shadowOf(loyalty).receiveResult(toCameraUtil, shadowOf(util).getResultCode(), shadowOf(util).getResultIntent());
        assertEquals(View.GONE, loyalty.findViewById(R.id.rel_txt).getVisibility());

        // A picture and a PDF exclude each other.
        attachFromCamera(loyalty, picture("shot2.jpg", 100));
        // With a picture attached, tapping the PDF option must only warn and start nothing.
        loyalty.findViewById(R.id.r_attach).performClick();
        toast("you can only select image or pdf file");
        assertEquals(null, shadowOf(loyalty).getNextStartedActivity());

        // An amount of 0 is sent; the server's refusal shows and the screen stays.
        fill(loyalty, "Zen Spa", "0");
        loyalty.findViewById(R.id.uploadbill).performClick();
        toast("Please enter the amount spent");
        assertTrue(!loyalty.isFinishing());
        // The count matches the start, so neither the checks above nor the refused zero amount
        // stored a bill.
        assertEquals(before, TestApp.backend().records("loyalty").size());
    }

    /** Taps the from/to field, a day in the picker's month view, then OK. */
    static void pickDate(AccountActivity account, int field, String tag, Calendar day) {
        account.findViewById(field).performClick();
        // The picker is shown as a fragment; pending transactions are run so it can be found by
        // tag right away.
        account.getFragmentManager().executePendingTransactions();
        DatePickerDialog dpd = (DatePickerDialog) account.getFragmentManager().findFragmentByTag(tag);
        // Acts as a tap on that day in the month view; the OK tap then hands the date to
        // AccountActivity.
        dpd.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dpd.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        TestApp.idleUntil(() -> true);
    }

    @Test
    public void historyGetsThroughARecordListThatIsNull() throws IOException {
        // Bill for shop 11 with amount 120, posted straight to the server, so the history has one
        // row before the screen opens.
        post("name=loyalty_prg&mall_id=3&bill=b.jpg&shop_id=11&amount=120&user_id=" + userId);
        Loyalty loyalty = openLoyalty();
        loyalty.findViewById(R.id.Account_activity).performClick();
        AccountActivity account = open(AccountActivity.class, shadowOf(loyalty).getNextStartedActivity());
        RecyclerView rows = ScanShopTest.rows(account, R.id.recyclerView);
        TestApp.idleUntil(() -> rows.getChildCount() == 1);
        try {
            // From here the test backend answers with a reply whose data is null; the finally
            // block restores normal replies even if a step fails.
            TestApp.replyWith("{\"status\":\"200\",\"status_message\":\"ok\",\"data\":null}");
            pickDate(account, R.id.from, "Datepickerdialog", Calendar.getInstance());
            pickDate(account, R.id.to, "Datepicker", Calendar.getInstance());
            // Waits until no non-alert dialog is still showing, i.e. the history request started
            // by the date choice has ended.
            TestApp.idleUntil(() -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && !(d instanceof android.app.AlertDialog)));
        } finally {
            TestApp.replyWith(null);
        }
        // The row loaded earlier is still there, so the null record list neither cleared the
        // history nor crashed it; shop 11 shows as Nova Fashion.
        assertEquals("Nova Fashion", ScanShopTest.rowText(rows, 0, R.id.merchant_name));
    }

    @Test
    public void historyNarrowedByDatesAndTotalInProfile() throws IOException {
        // Two bills: shop 11 for 120 and shop 12 for 300.
        for (String bill : new String[]{"shop_id=11&amount=120", "shop_id=12&amount=300"})
            post("name=loyalty_prg&mall_id=3&bill=b.jpg&user_id=" + userId + "&" + bill);
        Loyalty loyalty = openLoyalty();
        loyalty.findViewById(R.id.Account_activity).performClick();
        AccountActivity account = open(AccountActivity.class, shadowOf(loyalty).getNextStartedActivity());
        RecyclerView rows = ScanShopTest.rows(account, R.id.recyclerView);
        TestApp.idleUntil(() -> rows.getChildCount() == 2);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // Row 1 is the shop 12 bill: 300 → 30 points, dated today.
        assertEquals("Tech Corner", ScanShopTest.rowText(rows, 1, R.id.merchant_name));
        assertEquals("30", ScanShopTest.rowText(rows, 1, R.id.points));
        assertTrue(ScanShopTest.rowText(rows, 1, R.id.date).startsWith(today));

        Calendar now = Calendar.getInstance(), yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        pickDate(account, R.id.from, "Datepickerdialog", now);
        pickDate(account, R.id.to, "Datepicker", yesterday);
        assertEquals("Please Select Proper Dates", ShadowToast.getTextOfLatestToast());
        // Yesterday to yesterday excludes both bills, which are dated today, so the list is
        // hidden.
        pickDate(account, R.id.from, "Datepickerdialog", yesterday);
        pickDate(account, R.id.to, "Datepicker", yesterday);
        toast("No loyalty activity found");
        assertEquals(View.GONE, rows.getVisibility());
        // Moving the end date back to today brings both rows back.
        pickDate(account, R.id.to, "Datepicker", now);
        TestApp.idleUntil(() -> rows.getVisibility() == View.VISIBLE && rows.getChildCount() == 2);
        assertEquals(2, rows.getChildCount());
        // The to field shows the picked date as dd-MMM-yyyy in the default locale.
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(now.getTime()), text(account, R.id.to));

        // The profile's total, fetched when the mall is chosen, shows on the loyalty screen.
        Robolectric.buildActivity(SelectShoppingMall.class).setup();
        SessionManager s = new SessionManager(RuntimeEnvironment.getApplication());
        // 42 = 12 + 30, the points of this user's two bills.
        TestApp.idleUntil(() -> "42".equals(s.getMyProfileTotalLoyalityPoints()));
        assertEquals("42", text(openLoyalty(), R.id.loyltypoints));
    }
}
