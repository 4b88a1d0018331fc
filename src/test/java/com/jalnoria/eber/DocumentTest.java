/*
 * Robolectric tests of the document upload screen, run against an in-process backend server. Each
 * test registers two document types, one with all three flags set and one with none, and a user
 * whose session is saved, so launching the splash screen reaches the document screen with two
 * rows. The helpers open a row's dialog, get past the camera permission request when it comes,
 * choose the gallery and hand the picked file back as the activity result. pickImage then also
 * waits for the compressed copy. The tests submit the dialog and check what the server stored, the
 * toasts and dialogs shown, and which screen is started next.
 */
package com.jalnoria.eber;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;


import backend.BackendServer;

import com.elite.user.R;

import com.google.gson.JsonObject;
import com.jalnoria.eber.parser.TripDataHandler;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Documents: a user whose documents are missing uploads them after sign-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DocumentTest {
    /**
     * Holds the picked image and scan files for each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BackendServer server;
    private JsonObject user;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start();
        Screens.startProcess();
        // Row 0 of the list is the licence and row 1 the student card; submitting with only row 1
        // uploaded is refused, so the licence is the required one.
        server.accounts.addDocumentType("Driving licence", true, true, true);
        server.accounts.addDocumentType("Student card", false, false, false);
        user = server.users.addUser("+1", "5550100300", "secret1", "Ann", "Lee", "ann@example.com");
        // With the session saved, the splash screen goes on to the documents without a sign-in.
        Screens.saveSession(server, user);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void uploadedDocumentsOpenHome() throws Exception {
        DocumentActivity screen = openDocuments();
        Dialog dialog = pickImage(screen, 0);
        ((android.widget.TextView) dialog.findViewById(R.id.etDocumentNumber)).setText("DL-4711");
        dialog.findViewById(R.id.etExpireDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 4 is May; the server date is checked as
        // 2031-05-17.
        picker.updateDate(2031, 4, 17);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        Screens.waitFor("the picked date", () -> !picker.isShowing());
        // Read before submitting, so the bytes the server serves can be compared with exactly the
        // compressed file that was sent.
        byte[] compressed = Files.readAllBytes(Paths.get(screen.filePath));
        dialog.findViewById(R.id.btnDialogDocumentSubmit).performClick();
        // Fetched before the upload ends, but the assertions read it only after the upload is seen
        // as done.
        JsonObject licence = server.accounts.documentsOf(user).get(0).getAsJsonObject();
        Screens.waitFor("the upload", () -> screen.documents.get(0).getIsUploaded() == 1);
        assertEquals("DL-4711", licence.get("unique_code").getAsString());
        // document_picture is a path resolved against the server's own URL.
        try (InputStream served = new URL(server.url() + licence.get("document_picture").getAsString()).openStream()) {
            assertArrayEquals(compressed, served.readAllBytes());
        }
        assertTrue(licence.get("expired_date").getAsString().startsWith("2031-05-17"));
        // With the required licence uploaded, the final submit opens the home screen.
        Screens.click(screen, R.id.btnSubmitDocument);
        Screens.follow(MainDrawerActivity.class);
    }

    @Test
    public void submitWithMandatoryDocumentMissingStays() throws Exception {
        DocumentActivity screen = openDocuments();
        // Only the optional student card is uploaded, which leaves the licence missing.
        pickImage(screen, 1).findViewById(R.id.btnDialogDocumentSubmit).performClick();
        Screens.waitFor("the upload", () -> screen.documents.get(1).getIsUploaded() == 1);
        Screens.click(screen, R.id.btnSubmitDocument);
        assertEquals(Screens.string(R.string.msg_upload_all_document), Screens.lastToast());
        // The refusal starts no other screen.
        assertNull(Screens.nextStarted());
    }

    @Test
    public void expiryDatesAreSentInUtcOnADeviceInTokyo() throws Exception {
        // The screen is opened before the zone changes, so only the date picking and the sending
        // run in Tokyo time.
        DocumentActivity screen = openDocuments();
        TimeZone zone = TimeZone.getDefault();
        TimeZone tokyo = TimeZone.getTimeZone("Asia/Tokyo");
        TimeZone.setDefault(tokyo);
        // The shared formatter holds its own zone, so it is switched along with the default.
        TripDataHandler.getInstance().dateFormat.setTimeZone(tokyo);
        try {
            Dialog dialog = pickImage(screen, 0);
            dialog.findViewById(R.id.etExpireDate).performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateDate(2031, 4, 17);
            picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
            Screens.waitFor("the picked date", () -> !picker.isShowing());
            dialog.findViewById(R.id.btnDialogDocumentSubmit).performClick();
            JsonObject licence = server.accounts.documentsOf(user).get(0).getAsJsonObject();
            Screens.waitFor("the upload", () -> screen.documents.get(0).getIsUploaded() == 1);
            // 23:59 on 17 May in Tokyo is 14:59 UTC.
            assertEquals("2031-05-17T14:59:00", licence.get("expired_date").getAsString().substring(0, 19));

            // Opened again and sent as it is, the date stays the end of the same day.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Screens.tapRow(screen.findViewById(R.id.rcvDocumentList), 0);
            ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogDocumentSubmit).performClick();
            // The uploaded flag is already 1 from the first send, so the end of loading marks the
            // second one instead.
            Screens.waitFor("the second upload", () -> !Screens.loading());
            // The resent date carries the last second: 23:59:59 in Tokyo, at UTC+9, is 14:59:59
            // UTC, where the first send had 14:59:00.
            assertEquals("2031-05-17T14:59:59.000Z", licence.get("expired_date").getAsString());
        } finally {
            // Restored in finally, so a failed assertion can't leave later tests in Tokyo time.
            TimeZone.setDefault(zone);
            TripDataHandler.getInstance().dateFormat.setTimeZone(zone);
        }
    }

    @Test
    public void cameraAskedForWhenOnlyStorageIsAllowed() {
        DocumentActivity screen = openDocuments();
        // Storage is allowed but the camera is not.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Screens.tapRow(screen.findViewById(R.id.rcvDocumentList), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.ivDocumentImage).performClick();
        // Both permissions are asked for in one request, camera first, even though storage is
        // already held.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        // Robolectric records the permission request as a started activity with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", Screens.nextStarted().getAction());
        // The camera refused for good: the way to the settings is offered, and the request isn't
        // made again and again.
        screen.onRequestPermissionsResult(3, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertTrue(Screens.dialogShowing(Screens.string(R.string.msg_permission_notification)) != null);
        // After the permanent refusal no new request activity is started.
        assertNull(Screens.nextStarted());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureThatCannotBeReadOrCompressedIsSentAsPicked() throws Exception {
        DocumentActivity screen = openDocuments();
        // A scan the device can't decode as a picture.
        File notAnImage = folder.newFile("card.pdf");
        Files.write(notAnImage.toPath(), "%PDF-1.4 student card".getBytes());
        Dialog dialog = pick(screen, 1, notAnImage);
        // filePath is set to null when compression gives up.
        Screens.waitFor("the compression to give up", () -> screen.filePath == null);
        dialog.findViewById(R.id.btnDialogDocumentSubmit).performClick();
        // The upload still goes through with the file as picked.
        Screens.waitFor("the upload", () -> screen.documents.get(1).getIsUploaded() == 1);

        // No folder for the compressed copy (a file stands where it would be made).
        File compressed = new File(Environment.getExternalStorageDirectory(), "Android/data/com.elite.user/Files/Compressed");
        compressed.getParentFile().mkdirs();
        // Removes any earlier file there; createNewFile then has to succeed, so a plain file sits
        // where the folder would be made.
        compressed.delete();
        assertTrue(compressed.createNewFile());
        File image = folder.newFile("licence.jpg");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", image);
        dialog = pick(screen, 0, image);
        Screens.waitFor("the compression to give up", () -> screen.filePath == null);
        dialog.findViewById(R.id.btnDialogDocumentSubmit).performClick();
        Screens.waitFor("the upload", () -> screen.documents.get(0).getIsUploaded() == 1);
        // The blocking file is removed so it is not left behind in the shared storage.
        compressed.delete();
        String picture = server.accounts.documentsOf(user).get(0).getAsJsonObject().get("document_picture").getAsString();
        try (InputStream served = new URL(server.url() + picture).openStream()) {
            // The server holds the original picked bytes, because no compressed copy could be
            // written.
            assertArrayEquals(Files.readAllBytes(image.toPath()), served.readAllBytes());
        }
    }

    @Test
    public void documentRequestsFailingOnTheNetworkReleaseTheScreen() throws Exception {
        DocumentActivity screen = openDocuments();
        Dialog dialog = pickImage(screen, 1);
        // The server is stopped after picking, so the pick works but the upload fails.
        server.stop();
        dialog.findViewById(R.id.btnDialogDocumentSubmit).performClick();
        Screens.waitFor("the failed upload", () -> !Screens.loading());
        // A failed upload leaves the flag at 0.
        assertEquals(0, screen.documents.get(1).getIsUploaded());

        // A second document screen, opened as from the drawer, asks for the list while the server
        // is down; the wait checks that its loading indicator clears.
        Robolectric.buildActivity(DocumentActivity.class, new Intent().putExtra("is_click_inside_drawer", true)).setup();
        Screens.waitFor("the failed list", () -> !Screens.loading());
    }

    private DocumentActivity openDocuments() {
        Screens.start(SplashScreenActivity.class);
        DocumentActivity screen = Screens.follow(DocumentActivity.class);
        // Both registered document types have to be listed before any row is tapped.
        Screens.waitFor("the documents", () -> screen.documents.size() == 2);
        return screen;
    }

    /** Opens a document's dialog and picks an image from the gallery through the chooser. */
    private Dialog pickImage(DocumentActivity screen, int row) throws Exception {
        File image = folder.newFile("licence" + row + ".jpg");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", image);
        Dialog dialog = pick(screen, row, image);
        // filePath points into the Compressed folder once the compressed copy has been written.
        Screens.waitFor("the compressed image", () -> screen.filePath.contains("Compressed"));
        return dialog;
    }

    /** Opens a document's dialog and picks the file from the gallery through the chooser. */
    private Dialog pick(DocumentActivity screen, int row, File image) {
        // Lets pending main-looper work and delays of up to one second run before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Screens.tapRow(screen.findViewById(R.id.rcvDocumentList), row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Checked before the click, because the click itself makes the permission request when the
        // camera is not allowed.
        boolean allowed = screen.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        dialog.findViewById(R.id.ivDocumentImage).performClick();
        if (!allowed) {
            String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", Screens.nextStarted().getAction());
            // Grants exactly the permissions that were asked, then reports both as granted to the
            // screen.
            shadowOf(screen.getApplication()).grantPermissions(asked);
            screen.onRequestPermissionsResult(3, asked,
                    new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        }
        // The image tap shows a chooser dialog; its gallery entry starts the picking intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvChooseGallery).performClick();
        Intent gallery = Screens.nextStarted();
        // The picked file comes back as a file Uri, as a gallery result would.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        return dialog;
    }
}
