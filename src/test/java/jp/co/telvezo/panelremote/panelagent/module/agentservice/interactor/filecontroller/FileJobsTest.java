package jp.co.telvezo.panelremote.panelagent.module.agentservice.interactor.filecontroller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.blob.CloudBlobContainer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AndroidHost;
import jp.co.telvezo.panelremote.panelagent.R;
import jp.co.telvezo.panelremote.panelagent.module.filetransferconfirmation.view.RequestingFileTransferConfirmationActivity;
import standin.server.ServerStandIn;

/**
 * The file jobs as the push server starts them, on the agent the host stand-in runs: transfer to
 * the device, file handling on it, and backward transfer to Azure Blob storage (Azurite, which
 * must be running on 127.0.0.1:10000; .ci/run starts it).
 */
@RunWith(RobolectricTestRunner.class)
public class FileJobsTest {
    private static final long JOB_MILLIS = 30_000;
    private static final String TRANSFER = "ICT-MS/file_transfer/set_progress";
    private static final String HANDLING = "ICT-MS/file_handling/set_filehandling_progress";
    private static final String BACKWARD = "ICT-MS/file_backward_transfer/set_file_backward_transfer_progress";

    private ServerStandIn server;
    private AndroidHost host;
    private Application app;
    private File storage;

    @Before
    public void startAgent() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        server = ServerStandIn.startForTests();
        app = RuntimeEnvironment.getApplication();
        // The user granted the storage permission the app asks for on this SDK.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        // The app keeps the first test's storage folder: empty it for each test.
        storage = FileController.Companion.getABSOLUTE_STORAGE();
        if (storage.exists()) {
            try (Stream<Path> files = Files.walk(storage.toPath())) {
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        storage.mkdirs();
        app.getSharedPreferences("DataStore", Context.MODE_PRIVATE).edit()
                .putBoolean("agree", true).putBoolean("AgreeGetMacAddress", true).commit();
        host = new AndroidHost();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        assertTrue(host.runUntil(60_000, () -> server.requests().stream().anyMatch(
                r -> r.path.equals("message") && "0".equals(r.params.get("SupportNumber")) && r.status == 0)));
    }

    @After
    public void stopAgent() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        host.runUntil(500, () -> false);
        server.stop();
    }

    // ---- file transfer to the device ----

    @Test
    public void fileDownloadSavesTheFileUnderStorageWithProgress() throws Exception {
        byte[] content = source("F1", 20_000);
        assertEquals("2004", transfer("F1", "download_rate", "10000", "file_destination_path", "~/Download/a.txt"));

        List<String> reported = statuses(TRANSFER, "F1", "file_transfer_status");
        assertEquals("2002", reported.get(0));
        assertTrue(reported.subList(1, reported.size() - 1).stream().allMatch("2003"::equals));
        assertTrue(reported.size() > 2);
        assertEquals(1, server.requests().stream().filter(r -> r.path.equals("ICT-MS/file_transfer/get_request")).count());
        assertArrayEquals(content, Files.readAllBytes(new File(storage, "Download/a.txt").toPath()));
    }

    @Test
    public void fileDownloadWaitsForTheUsersConfirmation() throws Exception {
        byte[] content = source("F1", 100);
        assertEquals("2004", transferConfirmed("F1", R.id.buttonYes, "~/Download/yes.txt"));
        assertArrayEquals(content, Files.readAllBytes(new File(storage, "Download/yes.txt").toPath()));

        source("F2", 100);
        assertEquals("5004", transferConfirmed("F2", R.id.buttonNo, "~/Download/no.txt"));
        assertFalse(new File(storage, "Download/no.txt").exists());
    }

    @Test
    public void fileDownloadCancelStopsTheDownloadAndDropsThePart() throws Exception {
        source("F1", 400_000);
        server.set("F1", "download_rate", "50000");
        server.set("F1", "file_destination_path", "~/Download/big.bin");
        server.queuePush(0, "FILE_DOWNLOAD", "F1", "");
        File part = new File(storage, "Download/big.bin");
        assertTrue(host.runUntil(JOB_MILLIS, () -> part.length() > 0));

        server.queuePush(0, "FILE_DOWNLOAD_CANCEL", "F1", "");
        assertTrue(host.runUntil(JOB_MILLIS, () -> !part.exists()));
        host.runUntil(2_000, () -> false);
        assertEquals("2003", last(statuses(TRANSFER, "F1", "file_transfer_status")));
    }

    @Test
    public void fileDownloadChecksTheRequestBeforeDownloading() throws Exception {
        server.set("F1", "download_url", "ftp://localhost/a.txt");
        assertEquals("9000", transfer("F1", "file_destination_path", "~/Download/a.txt"));
        source("F2", 100);
        assertEquals("9000", transfer("F2", "file_destination_path", "/etc/a.txt"));
        source("F3", 100);
        assertEquals("9000", transfer("F3", "file_destination_path", "~/../a.txt"));
        source("F4", 100);
        assertEquals("9000", transfer("F4", "file_destination_path", "~/Download/a%3Fb.txt"));

        File existing = new File(storage, "Download/kept.txt");
        existing.getParentFile().mkdirs();
        Files.write(existing.toPath(), "kept".getBytes(StandardCharsets.UTF_8));
        source("F5", 100);
        assertEquals("5003", transfer("F5", "file_destination_path", "~/Download/kept.txt"));
        assertEquals("kept", Files.readString(existing.toPath()));
    }

    // ---- file handling on the device ----

    @Test
    public void fileHandlingMakesListsRenamesAndRemoves() throws Exception {
        assertEquals("2004", handle("H1", "mk", "~/Docs/new", ""));
        assertTrue(new File(storage, "Docs/new").isDirectory());
        Files.write(new File(storage, "Docs/note.txt").toPath(), "12345".getBytes(StandardCharsets.UTF_8));

        assertEquals("2004", handle("H2", "ls", "~/Docs", ""));
        JSONArray list = new JSONArray(statuses(HANDLING, "H2", "file_handling_file_list").get(0));
        assertEquals(new File(storage, "Docs").getPath(), list.getJSONArray(0).getJSONObject(0).getString("path"));
        JSONArray children = list.getJSONArray(1);
        assertEquals(2, children.length());
        assertEquals("new", children.getJSONObject(0).getString("name"));
        assertEquals("10", children.getJSONObject(0).getString("attributes"));
        assertEquals("note.txt", children.getJSONObject(1).getString("name"));
        assertEquals("5", children.getJSONObject(1).getString("size"));
        assertEquals("0", children.getJSONObject(1).getString("attributes"));

        assertEquals("2004", handle("H3", "mv", "~/Docs/note.txt", "renamed.txt"));
        assertTrue(new File(storage, "Docs/renamed.txt").isFile());
        assertEquals("2004", handle("H4", "rm", "~/Docs/renamed.txt", ""));
        assertFalse(new File(storage, "Docs/renamed.txt").exists());

        // A percent sign that starts no escape is kept as it stands.
        assertEquals("2004", handle("H5", "mk", "~/Docs/100%", ""));
        assertTrue(new File(storage, "Docs/100%").isDirectory());
    }

    @Test
    public void fileHandlingReportsEachCommandsErrors() throws Exception {
        new File(storage, "Docs/here").mkdirs();
        assertEquals("9000", handle("E1", "cp", "~/Docs/here", ""));
        assertEquals("5030", handle("E2", "rm", "/etc/hosts", ""));
        assertEquals("5010", handle("E3", "ls", "~/Docs/gone", ""));
        assertEquals("5032", handle("E4", "rm", "~/Docs/gone", ""));
        assertEquals("5042", handle("E5", "mv", "~/Docs/gone", "x"));
        assertEquals("5040", handle("E6", "mv", "~/Docs/here", "a%2Fb"));
        assertEquals("5003", handle("E7", "mk", "~/Docs/here", ""));
        assertTrue(new File(storage, "Docs/here").isDirectory());

        // A failed mk reports once, so it cannot end the next session as well.
        write("Docs/file", "not a folder");
        assertEquals("5020", handle("E8", "mk", "~/Docs/file/x/y", ""));
        assertEquals("2004", handle("E9", "ls", "~/Docs", ""));
        assertEquals(List.of("5020"), statuses(HANDLING, "E8", "file_handling_status"));
    }

    // ---- backward transfer to Azure Blob storage ----

    @Test
    public void fileBackwardUploadsTheListedFilesToTheSessionsContainer() throws Exception {
        File log1 = write("Logs/one.log", "first");
        File log2 = write("Logs/two.log", "second");
        CloudBlobContainer container = container("b_1");
        container.createIfNotExists();
        container.getBlockBlobReference("filelist.txt").uploadText(log1.getPath() + "\n" + log2.getPath() + "\n");

        assertEquals("2004", backward("b_1"));
        assertEquals(List.of("2002", "2003", "2003", "2004"), statuses(BACKWARD, "b_1", "file_backward_transfer_status"));
        assertEquals(List.of("transfer", "transfer", "transfer", "complete"),
                statuses(BACKWARD, "b_1", "FileBackward_transferEvent"));
        JSONArray uris = new JSONArray(statuses(BACKWARD, "b_1", "file_list").get(3));
        String blob1 = log1.getPath().replace("/", "_");
        assertEquals(container.getBlockBlobReference(blob1).getUri().toString(), uris.getString(0));
        assertEquals(2, uris.length());
        assertEquals("first", container.getBlockBlobReference(blob1).downloadText());
        assertEquals("second", container.getBlockBlobReference(log2.getPath().replace("/", "_")).downloadText());
    }

    @Test
    public void fileBackwardWithoutFileListEndsInError() throws Exception {
        container("b_2").createIfNotExists();
        assertEquals("9000", backward("b_2"));
        assertEquals("trans_error", last(statuses(BACKWARD, "b_2", "FileBackward_transferEvent")));
    }

    // ---- helpers ----

    /** Sets a file of the given size as the session's download; returns its content. */
    private byte[] source(String session, int size) throws Exception {
        byte[] content = new byte[size];
        for (int i = 0; i < size; i++) {
            content[i] = (byte) ('a' + i % 26);
        }
        File file = File.createTempFile("download", ".bin");
        file.deleteOnExit();
        Files.write(file.toPath(), content);
        server.set(session, "download_file", file.getPath());
        return content;
    }

    /** Pushes FILE_DOWNLOAD for the session and returns the status it ends with. */
    private String transfer(String session, String... settings) throws Exception {
        for (int i = 0; i < settings.length; i += 2) {
            server.set(session, settings[i], settings[i + 1]);
        }
        server.queuePush(0, "FILE_DOWNLOAD", session, "");
        return end(TRANSFER, session, "file_transfer_status");
    }

    /** A transfer that asks the user first; the user taps the button given on the screen shown. */
    private String transferConfirmed(String session, int button, String destination) throws Exception {
        server.set(session, "confirm_transfer", "1");
        server.set(session, "confirmation_message_transfer", "Save the file for " + session + "?");
        server.set(session, "file_destination_path", destination);
        server.queuePush(0, "FILE_DOWNLOAD", session, "");
        assertTrue(host.runUntil(JOB_MILLIS, () -> host.top() != null
                && host.top().get() instanceof RequestingFileTransferConfirmationActivity
                && !host.top().get().isFinishing()));
        Activity screen = host.top().get();
        assertEquals("Save the file for " + session + "?",
                ((TextView) screen.findViewById(R.id.textViewMessage)).getText().toString());
        screen.findViewById(button).performClick();
        return end(TRANSFER, session, "file_transfer_status");
    }

    private String handle(String session, String command, String target, String rename) throws Exception {
        server.set(session, "filehandling_command", command);
        server.set(session, "target_file_path", target);
        server.set(session, "file_rename", rename);
        server.queuePush(0, "FILE_HANDLING", session, "");
        return end(HANDLING, session, "file_handling_status");
    }

    private String backward(String session) throws Exception {
        server.queuePush(0, "FILE_BACKWARD", session, "");
        return end(BACKWARD, session, "file_backward_transfer_status");
    }

    /** Runs the host until the session reports a status other than start or progress. */
    private String end(String path, String session, String key) throws Exception {
        assertTrue(host.runUntil(JOB_MILLIS, () -> {
            List<String> reported = statuses(path, session, key);
            return !reported.isEmpty() && !last(reported).matches("200[23]");
        }));
        return last(statuses(path, session, key));
    }

    /** The values of key in the reports the session made on path, in order. */
    private List<String> statuses(String path, String session, String key) {
        List<String> out = new ArrayList<>();
        for (ServerStandIn.Request r : server.requests()) {
            if (r.path.equals(path) && r.params.containsValue(session)) {
                out.add(r.params.get(key));
            }
        }
        return out;
    }

    private static String last(List<String> list) {
        return list.get(list.size() - 1);
    }

    private File write(String path, String text) throws Exception {
        File file = new File(storage, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** The session's container in the app's storage account (the app's azure_* strings). */
    private CloudBlobContainer container(String session) throws Exception {
        CloudStorageAccount account = CloudStorageAccount.parse("DefaultEndpointsProtocol="
                + app.getString(R.string.azure_default_endpoints_protocol)
                + ";AccountName=" + app.getString(R.string.azure_account_name)
                + ";AccountKey=" + app.getString(R.string.azure_account_key)
                + ";EndpointSuffix=" + app.getString(R.string.azure_endpoint_suffix));
        return account.createCloudBlobClient().getContainerReference(session.replace("_", "-"));
    }
}
