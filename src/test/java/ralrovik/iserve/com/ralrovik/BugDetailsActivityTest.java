/*
 * Drives the bug form under Robolectric, checking spinner loading, the character counter, picture
 * picking, the order of submit checks, the bug line the server prints, and logout. Tests that need
 * the API call startServer before openForm, which then waits for the spinners to fill. A daemon
 * thread copies the server's "bug " lines into a queue that the submit test polls, and stopServer
 * ends the process after each test.
 */
package ralrovik.iserve.com.ralrovik;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fxn.pix.Pix;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import ralrovik.iserve.com.ralrovik.activity.BugDetailsActivity;
import ralrovik.iserve.com.ralrovik.activity.LoginActivity;
import ralrovik.iserve.com.ralrovik.activity.ThankyouActivity;
import ralrovik.iserve.com.ralrovik.utility.ApiList;
import ralrovik.iserve.com.ralrovik.utility.PrefManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BugDetailsActivityTest {
    /**
     * The toast the form shows when a server call fails. Both the unreachable-server test and the
     * failed-submit test expect it.
     */
    private static final String ERROR = "Something went wrong. Please try again.";
    /**
     * Grant and deny arrays are built in this order. Granting these to the application lets a card
     * click open the picker with no request.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Written by the reader thread and polled by the test thread, hence a blocking, thread-safe
     * queue.
     */
    private final BlockingQueue<String> bugs = new LinkedBlockingQueue<>();
    private Process server;
    private BugDetailsActivity form;

    @Test
    public void formLoadsApplicationsAndFirstOnesModules() throws Exception {
        startServer();
        openForm();
        assertItems(R.id.typeofAppSpinner, "Chat", "Shop", "Travel");
        // The module spinner leads with "Select from List" before the first application's modules.
        assertItems(R.id.bugsourceSpinner, "Select from List", "Login", "Messages", "Calls");
    }

    @Test
    public void unreachableServerShowsError() throws Exception {
        // No server is started, so the form's request fails. The toast arrives asynchronously,
        // hence waitFor.
        openForm();
        waitFor(() -> ERROR.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void descriptionCounterShowsCharactersLeft() {
        form = Robolectric.setupActivity(BugDetailsActivity.class);
        EditText description = form.findViewById(R.id.etDescription);
        TextView count = form.findViewById(R.id.txtstatuscount);
        description.setText("Crashes on start");
        // "Crashes on start" is 16 characters, so 500 − 16 = 484 are left, and clearing the field
        // gives 500 again.
        assertEquals("484", count.getText().toString());
        description.setText("");
        assertEquals("500", count.getText().toString());
    }

    @Test
    public void picturesArePickedShownAndRemoved() throws Exception {
        // Five files give the picker more than the four allowed slots, so the cap can be seen.
        writePictures(5);
        form = Robolectric.setupActivity(BugDetailsActivity.class);
        View card = form.findViewById(R.id.card_view);
        RecyclerView strip = form.findViewById(R.id.recyclerView);

        card.performClick();
        // The form's own request code is reused so the answers below reach its permission handler.
        int requestCode = shadowOf(form).getLastRequestedPermission().requestCode;
        // Clearing first makes the null check below see only what the denied answer started.
        shadowOf(form).clearNextStartedActivities();
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        form.onRequestPermissionsResult(requestCode, PERMISSIONS, denied);
        assertNull(shadowOf(form).getNextStartedActivity());
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        form.onRequestPermissionsResult(requestCode, PERMISSIONS, granted);
        // Four of the five files come back, so the form asked the picker for no more than four.
        assertEquals(4, pickPictures());
        assertEquals(4, strip.getAdapter().getItemCount());
        // With all four slots full, the add card is hidden.
        assertEquals(View.GONE, card.getVisibility());
        View first = strip.getChildAt(0);
        // A drawable here shows the JPEG was actually decoded into the row.
        assertNotNull(((ImageView) first.findViewById(R.id.imgItem)).getDrawable());

        // A tap on a picture while four are held gives the limit toast and no picker.
        first.findViewById(R.id.imgItem).performClick();
        assertEquals("Maximum 4 image allowed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());

        // Removing one picture leaves three and brings the add card back.
        first.findViewById(R.id.txtRemove).performClick();
        assertEquals(3, strip.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, card.getVisibility());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        card.performClick();
        // 4 − 3 = 1.
        assertEquals("the picker is asked for the one slot left", 1, pickPictures());
    }

    @Test
    public void submitStopsAtFirstFailingCheck() throws Exception {
        openForm();
        String[] toasts = {"Please enter App Version", "Please enter Phone Model.", "Please enter Description.", "Please Select App"};
        int[] fields = {R.id.etAppVersion, R.id.etphonemodel, R.id.etDescription};
        // Each click should stop at one check. That check's field is then set to "x", so the next
        // click reaches the following check. With no server, the application check fails last.
        for (int i = 0; i < toasts.length; i++) {
            form.findViewById(R.id.btnSubmit).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            if (i < fields.length) {
                ((EditText) form.findViewById(fields[i])).setText("x");
            }
        }
        // With the server, applications load and every field is filled, but the module spinner
        // stays on "Select from List", so that check fails.
        startServer();
        openForm();
        fillForm();
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Select Application Module of Bug", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submitWithoutNetworkShowsCheckInternet() {
        form = Robolectric.setupActivity(BugDetailsActivity.class);
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes isInternetOn false before any field is checked.
        shadowOf(manager).setActiveNetworkInfo(null);
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals(context.getString(R.string.check_internet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submitSendsBugWithPicturesSkippingBrokenOneAndThanks() throws Exception {
        // The stored id should appear as uchat_id in the server's bug line.
        new PrefManager(context).setUchatId("u42");
        writePictures(2);
        // The name ends in .jpg, so the picker returns it. It sorts before bug0.jpg ('r' < 'u'),
        // which makes three files in all, but it cannot be decoded.
        File broken = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "broken.jpg");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write("not a picture".getBytes());
        }
        startServer();
        openForm();
        // Position 2 is "Messages", which the expected line reports as module id 12.
        select(R.id.bugsourceSpinner, 2);
        fillForm();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        form.findViewById(R.id.card_view).performClick();
        assertEquals(3, pickPictures());

        form.findViewById(R.id.btnSubmit).performClick();
        // The form finishing marks that submission completed.
        waitFor(() -> form.isFinishing());
        String bug = bugs.poll(1, TimeUnit.SECONDS);
        // images=2 shows that the undecodable file was left out and only the two JPEGs were sent.
        // The application, left on its first entry, goes as id 1.
        assertEquals("bug 1 uchat_id='u42' application_id='1' description='Crashes on start' app_version='1.2'"
                + " application_module_id='12' phone_model='Pixel' images=2 jpeg jpeg", bug);
        assertEquals(ThankyouActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void submitFailureShowsError() throws Exception {
        startServer();
        openForm();
        select(R.id.bugsourceSpinner, 1);
        fillForm();
        // The server is killed only after the form has loaded, so only the submit request fails.
        server.destroy();
        server.waitFor();
        form.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> ERROR.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
    }

    @Test
    public void logoutAsksThenClearsDataAndOpensLogin() {
        new PrefManager(context).setUchatId("u42");
        form = Robolectric.setupActivity(BugDetailsActivity.class);
        form.findViewById(R.id.logout).performClick();
        // Cancelling must keep the stored id and stay on the form.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("u42", PrefManager.getUchatId());
        assertNull(shadowOf(form).getNextStartedActivity());
        assertFalse(form.isFinishing());

        form.findViewById(R.id.logout).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("", PrefManager.getUchatId());
        assertEquals(LoginActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertTrue(form.isFinishing());
    }

    @After
    public void stopServer() throws Exception {
        // Null in tests that never started a server.
        if (server != null) {
            server.destroy();
            server.waitFor();
        }
    }

    /** Starts stubs/api_server.py on the port of ApiList's address; the bugs it prints go to bugs. */
    private void startServer() throws Exception {
        // The port is taken from BASE_URL so the process listens where the app sends requests,
        // 8089 by default. An api.base without a port gives -1.
        String port = String.valueOf(new URL(ApiList.BASE_URL).getPort());
        server = new ProcessBuilder("python3", "stubs/api_server.py", port).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        // Blocks until the server announces itself, so no request races its startup. Because
        // stderr is merged, a Python failure shows up in this assertion's message.
        assertEquals("listening on port " + port, out.readLine());
        // Daemon, so the thread reading the remaining output never keeps the JVM alive. Only lines
        // starting "bug " are queued.
        Thread reader = new Thread(() -> out.lines().filter(line -> line.startsWith("bug ")).forEach(bugs::add));
        reader.setDaemon(true);
        reader.start();
    }

    /** Opens the form and waits until its requests to the server have been answered. */
    private void openForm() throws Exception {
        form = Robolectric.setupActivity(BugDetailsActivity.class);
        // Without a server no list ever arrives, so the wait is skipped.
        if (server != null) {
            waitFor(() -> ((Spinner) form.findViewById(R.id.bugsourceSpinner)).getAdapter() != null);
        }
    }

    /** Picks an item once the spinner has laid out its adapter, and waits until the pick is laid out. */
    private void select(int spinnerId, int position) throws Exception {
        Spinner spinner = form.findViewById(spinnerId);
        // Waiting before and after the selection keeps setSelection from landing on a spinner that
        // has not been laid out, and lets the choice be laid out before the form reads it.
        waitFor(() -> !spinner.isLayoutRequested());
        spinner.setSelection(position);
        waitFor(() -> !spinner.isLayoutRequested());
    }

    private void fillForm() {
        ((EditText) form.findViewById(R.id.etAppVersion)).setText("1.2");
        ((EditText) form.findViewById(R.id.etphonemodel)).setText("Pixel");
        ((EditText) form.findViewById(R.id.etDescription)).setText("Crashes on start");
    }

    private void assertItems(int spinnerId, String... items) {
        Spinner spinner = form.findViewById(spinnerId);
        assertEquals(items.length, spinner.getAdapter().getCount());
        for (int i = 0; i < items.length; i++) {
            assertEquals(items[i], spinner.getAdapter().getItem(i));
        }
    }

    private void writePictures(int count) throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < count; i++) {
            // Each file gets its own opaque colour, i × 0x304050 with full alpha. For example, i =
            // 0 is black and i = 1 is 0xFF304050.
            bitmap.eraseColor(0xFF000000 | (i * 0x304050));
            try (FileOutputStream out = new FileOutputStream(new File(pictures, "bug" + i + ".jpg"))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
    }

    /** Runs the picker that the form started and hands its result back; returns the pictures it gave. */
    private int pickPictures() {
        // The form's last started activity must be the picker. create() runs its onCreate, which
        // sets the result and finishes.
        Intent pickerIntent = shadowOf(form).getNextStartedActivity();
        assertEquals(Pix.class.getName(), pickerIntent.getComponent().getClassName());
        ActivityController<Pix> picker = Robolectric.buildActivity(Pix.class, pickerIntent).create();
        Intent result = shadowOf(picker.get()).getResultIntent();
        shadowOf(form).receiveResult(pickerIntent, shadowOf(picker.get()).getResultCode(), result);
        // Idling runs the work the form posts after receiving the result, such as refreshing the
        // strip.
        shadowOf(Looper.getMainLooper()).idle();
        return result.getStringArrayListExtra(Pix.IMAGE_RESULTS).size();
    }

    private void clickDialogButton(int which) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(Condition condition) throws Exception {
        // Polls up to 400 × 25 ms, about 10 s, idling the main looper each round so callbacks
        // posted from background threads run.
        for (int i = 0; i < 400 && !condition.holds(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.holds());
    }

    private interface Condition {
        boolean holds();
    }
}
