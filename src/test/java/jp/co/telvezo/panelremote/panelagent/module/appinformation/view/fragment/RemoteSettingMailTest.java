package jp.co.telvezo.panelremote.panelagent.module.appinformation.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.telvezo.panelremote.panelagent.R;
import jp.co.telvezo.panelremote.panelagent.module.agentservice.view.AgentService;
import jp.co.telvezo.panelremote.panelagent.module.appinformation.view.AppInformationActivity;
import standin.server.ServerStandIn;

/** The remote-setting form of the info screen's menu, and the mail request it sends. */
@RunWith(RobolectricTestRunner.class)
public class RemoteSettingMailTest {
    private static final String SEND_PATH = "ICT-MS/panelagent/SendGridMailSendRequest";

    private AppInformationActivity activity;
    private SharedPreferences dataStore;
    private ServerStandIn server;
    private File export;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        dataStore = app.getSharedPreferences("DataStore", Context.MODE_PRIVATE);
        dataStore.edit().putBoolean("agree", true).putBoolean("AgreeGetMacAddress", true)
                .putString("UniqueId", "id-1").apply();
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, AgentService.class));
        // The Download folder a device has; the export is written there.
        File download = new File(Environment.getExternalStorageDirectory(), "Download");
        assertTrue(download.isDirectory() || download.mkdirs());
        export = new File(download, "PC 200,A123.txt");

        activity = Robolectric.setupActivity(AppInformationActivity.class);
        idle();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.nav_btn));
        idle();
        assertTrue(shown() instanceof RemoteSettingFragment);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void formRefusesAMissingRequiredFieldAndABadMailList() {
        fill("", "A123", "a@example.com");
        tap(R.id.buttonYes);
        assertInputError(activity.getString(R.string.Model_Number) + "\nUnentered.");

        fill("PC 200", "A123", "a@example.com; not-a-mail");
        tap(R.id.buttonYes);
        assertInputError(activity.getString(R.string.Mail_address) + "\nFormat Error.");
        assertFalse(dataStore.contains("remotesetting_MailAddress"));
    }

    @Test
    public void confirmedFormIsMailedThroughTheAdminServer() throws Exception {
        server = ServerStandIn.startForTests();
        fill("PC 200", "A123", "a@example.com;\u3000b@example.jp ");
        ((EditText) activity.findViewById(R.id.editTextDiscription)).setText("line1\nline2");
        tap(R.id.buttonYes);
        assertTrue(shown() instanceof SendingConfirmationFragment);

        tap(R.id.buttonYes);
        assertTrue(runUntil(() -> shown() instanceof MenuListFragment));
        Map<String, String> mail = server.await(SEND_PATH, 0, 1000).params;
        assertEquals("Remote_setting for PC 200,A123", mail.get("subject"));
        assertEquals("PC_200,A123.json", mail.get("attachment_file_name"));
        assertEquals("PC 200", mail.get("model_number"));
        assertEquals("A123", mail.get("machine_number"));
        assertEquals("", mail.get("agency_name"));
        assertEquals("a@example.com,b@example.jp", mail.get("mail_address"));
        assertEquals("line1\r\nline2", mail.get("remarks"));
        assertEquals("id-1", mail.get("mac_address"));
        assertEquals("Smart Construction", mail.get("launcher_link"));
        // Sent: the export is removed and no failure is shown.
        assertFalse(export.exists());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void refusedSendShowsTheFailureAndKeepsTheExport() throws Exception {
        // No admin server answers on admin_server_host.
        fill("PC 200", "A123", "a@example.com");
        tap(R.id.buttonYes);
        tap(R.id.buttonYes);
        assertTrue(runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Failed to send email.", shadowOf(dialog).getMessage().toString());
        assertTrue(export.isFile());
        assertTrue(new String(Files.readAllBytes(export.toPath()), StandardCharsets.UTF_8)
                .startsWith(activity.getString(R.string.Model_Number) + ",PC 200\n"));
    }

    private void fill(String model, String serial, String mails) {
        ((EditText) activity.findViewById(R.id.editTextModelNumber)).setText(model);
        ((EditText) activity.findViewById(R.id.editTextSerialNumber)).setText(serial);
        ((EditText) activity.findViewById(R.id.editTextMailAddress)).setText(mails);
    }

    private void assertInputError(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("input error", shadowOf(dialog).getTitle().toString());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.dismiss();
        ShadowAlertDialog.reset();
        assertTrue(shown() instanceof RemoteSettingFragment);
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** Runs the main looper until the condition holds; the send runs on a background thread. */
    private static boolean runUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
