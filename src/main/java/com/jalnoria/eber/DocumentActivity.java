/*
 * Runs the document upload screen. It fetches the user's documents into a list, opens a dialog for
 * one document with its picture, expiry date and unique code, and sends that document as a
 * multipart upload. A new picture comes from the camera (request code 5) or the gallery (code 4)
 * once camera and storage permissions pass (code 3). The image is copied to a file whose path is
 * kept in filePath and handed to an asynchronous compress task. picUri, filePath and expiredDate
 * are fields written by those steps and read by uploadDocument, and picUri survives activity
 * recreation.
 */
package com.jalnoria.eber;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elite.user.R;
import com.jalnoria.eber.adapter.DocumentAdapter;
import com.jalnoria.eber.listeners.RecyclerItemTouchListener;
import com.jalnoria.eber.components.ActionDialog;
import com.jalnoria.eber.components.ChooserDialogBase;
import com.jalnoria.eber.components.DocumentDialogBase;
import com.jalnoria.eber.components.MyAppTitleFontTextView;
import com.jalnoria.eber.components.MyFontButton;
import com.jalnoria.eber.components.MyFontEdittextView;
import com.jalnoria.eber.models.datamodels.Document;
import com.jalnoria.eber.parser.ApiClient;
import com.jalnoria.eber.parser.ApiService;
import com.jalnoria.eber.parser.TripDataHandler;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;
import com.jalnoria.eber.utils.GlideRequestBuilder;
import com.jalnoria.eber.utils.GlideRequestsProvider;
import com.jalnoria.eber.utils.ImageCompressTask;
import com.jalnoria.eber.utils.ImageFileHelper;
import com.google.android.material.textfield.TextInputLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.RequestBody;

public class DocumentActivity extends BaseActivity {
    /**
     * Created in onCreate before any camera launch; openCamera asks it for the file the camera
     * writes into.
     */
    public ImageFileHelper photoFileHelper;
    /**
     * The same list instance is handed to documentAdapter in setupDocumentList, so it must be
     * filled in place, not reassigned, for the list to show new items.
     */
    ArrayList<Document> documents;
    DocumentAdapter documentAdapter;
    ImageView documentImage;
    MyFontEdittextView documentNumberInput;
    MyFontEdittextView expireDateInput;
    /**
     * Uri of the image being worked on: the camera output target set by openCamera, or the uri
     * returned by the gallery. It is saved and restored with instance state because the activity
     * can be recreated while the camera is open.
     */
    Uri picUri;
    Dialog documentDialog;
    /**
     * Local path of the copied image; an empty value means no copy exists yet, which
     * uploadDocument checks together with picUri.
     */
    String filePath = "";
    ChooserDialogBase imageChooserDialog;
    DocumentDialogBase logoutDialog;
    /**
     * Expiry sent with the upload, as an ISO string in UTC; reset to empty each time a document
     * dialog opens.
     */
    String expiredDate;
    private TextInputLayout documentNumberLayout;
    private MyAppTitleFontTextView documentTitleText;
    /**
     * Read from the launching intent; true lets back presses navigate back normally, false makes
     * them ask to log out.
     */
    private boolean isClickInsideDrawer;
    private ActionDialog alertDialog;
    private RecyclerView documentList;
    private MyFontButton submitButton;

    /**
     * Refreshes image path.
     */
    private void refreshImagePath() {
        // With EXTRA_OUTPUT the camera returns no image data, so the picture is read back from
        // picUri, the uri handed to the camera, and copied to a file before compressing.
        filePath = ImageFileHelper.copyUriToFile(this, getContentResolver(), picUri).getPath();
        processImageUri(picUri);
    }

    /**
     * Shows the camera permission rationale dialog.
     */
    private void showCameraPermissionRationale() {
        // Skips building a second dialog while one is already on screen.
        if (alertDialog == null || !alertDialog.isShowing()) {
            alertDialog = new DocumentPermissionDialog(this, this,
                    getResources().getString(R.string.msg_reason_for_camera_permission),
                    getString(R.string.text_i_am_sure),
                    getString(R.string.text_re_try));
            alertDialog.show();
        }
    }

    /**
     * Opens date picker for expire date field.
     */
    final void showExpiryDatePicker() {
        // The calendar is set to today at 23:59:00 and passed to the confirm listener, while the
        // picker itself opens on today's year, month and day.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 0);
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePicker =
                new DatePickerDialog(
                        this,
                        new DocumentDatePickerListener(this),
                        mYear,
                        mMonth,
                        mDay);
        datePicker.setButton
                (DatePickerDialog.BUTTON_POSITIVE,
                        getResources().getString(R.string.text_select),
                        new DatePickerConfirmListener(this, datePicker, c));

        // 86,400,000 ms is one day, so if the picker opens at 10:00 the minimum is 10:00 tomorrow
        // and today cannot be chosen.
        long curTime = System.currentTimeMillis();
        // earliest selectable date is one day ahead
        datePicker.getDatePicker().setMinDate(curTime + 86400000L);
        datePicker.show();
    }

    /**
     * Opens camera to capture document image.
     */
    final void openCamera() {
        Intent openCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // From Nougat on, a plain file uri cannot be handed to another app. A FileProvider content
        // uri is used instead, with the package name as authority and read and write grants for
        // the camera app.
        if (AppUtils.isAboveNougat()) {
            picUri = FileProvider.getUriForFile(this,
                    getPackageName(), photoFileHelper.createImageFile());
            openCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            openCamera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            picUri = Uri.fromFile(photoFileHelper.createImageFile());
        }
        // The camera writes the full image to picUri rather than returning it, so picUri must be
        // set before launch; refreshImagePath reads it back when result code 5 arrives.
        openCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                picUri);
        startActivityForResult(openCamera, 5);

    }

    /**
     * Handles the gallery result.
     *
     * @param data The intent data from gallery.
     */
    private void handleGalleryResult(Intent data) {
        // A cancelled pick can return null data, and then picUri and filePath keep their previous
        // values.
        if (data != null) {
            picUri = data.getData();
            filePath = ImageFileHelper.copyUriToFile(this,
                    getContentResolver(), picUri).getPath();
            processImageUri(picUri);
        }
    }

    /**
     * Processes the selected image URI.
     *
     * @param imageUri The image URI to process.
     */
    private void processImageUri(Uri imageUri) {
        // Compresses the file at filePath in the background and passes the original uri to the
        // callback, so filePath must be set before this is called.
        ImageCompressTask mImageCompressTask = new ImageCompressTask(this);
        mImageCompressTask.setListener(new DocumentImageCallback(this, imageUri));
        mImageCompressTask.execute(filePath);
    }

    /**
     * Uploads document to server.
     *
     * @param expiredAt The expiry date of document.
     * @param uniqueCode The unique code of document.
     * @param documentId The document ID.
     * @param documentPosition The position of document in list.
     */
    final void uploadDocument(String expiredAt, String uniqueCode, String documentId, final int documentPosition) {
        // The progress dialog cannot be cancelled while the upload runs; the result goes to
        // DocumentUploadCallback together with documentPosition.
        AppUtils.showProgressDialog(this,
                getResources().getString(R.string.msg_waiting_for_upload_document),
                false, null);
        // Each form field is a text part. The picture part named pictureData uses filePath when it
        // is set. If filePath is empty but picUri is not, the uri is copied to a file first. With
        // both empty the request carries no picture.
        HashMap<String, RequestBody> paramsMap = new HashMap<>();
        paramsMap.put("document_id", ApiClient.toRequestBody(documentId));
        paramsMap.put("token", ApiClient.toRequestBody(preferenceHelper.getSessionToken()));
        paramsMap.put("user_id", ApiClient.toRequestBody(preferenceHelper.getUserId()));
        paramsMap.put("unique_code", ApiClient.toRequestBody(uniqueCode));
        // Documents without an expiry leave expiredAt empty, so expired_date is left out of the
        // request.
        if (!TextUtils.isEmpty(expiredAt)) {
            paramsMap.put("expired_date", ApiClient.toRequestBody(expiredAt));
        }
        // without a picked image the document is sent without a picture part
        (TextUtils.isEmpty(filePath) && picUri == null
                ? ApiClient.getClient().create(ApiService.class)
                        .uploadDocument(null, paramsMap)
                : ApiClient.getClient().create(ApiService.class)
                        .uploadDocument(ApiClient.createFilePart(this,
                                TextUtils.isEmpty(filePath)
                                        ? ImageFileHelper.copyUriToFile(this,
                                                getContentResolver(), picUri).getPath()
                                        : filePath,
                                "pictureData"), paramsMap))
                .enqueue(new DocumentUploadCallback(this, documentPosition));
    }

    /**
     * Callback for camera permission request.
     *
     * @param grantResults The permission grant results.
     */
    private void handlePermissionResult(int[] grantResults) {
        // Reads indexes 0 and 1, matching the order camera then storage used in
        // requestCameraPermissions. When both are granted, requestCameraPermissions runs again,
        // now finds both permissions, and opens the image chooser. Camera denial is checked before
        // storage denial. In each case the rationale dialog appears while the system still allows
        // asking again; otherwise the settings dialog opens with code 3.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            requestCameraPermissions();
        } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA)) {
                showCameraPermissionRationale();

            } else {
                dismissAlertDialog();
                showPermissionSettingsDialog(3);
            }
        } else if (grantResults[1] == PackageManager.PERMISSION_DENIED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showCameraPermissionRationale();
            } else {
                dismissAlertDialog();
                showPermissionSettingsDialog(3);
            }
        }
    }

    /**
     * A null date means no expiry and counts as not expired; otherwise a date counts as expired
     * only when it is strictly before the current moment.
     */
    private boolean isExpired(Date expireAt) {
        if (expireAt != null) {
            Date todayDate = new Date();
            return expireAt.before(todayDate);
        }
        return false;
    }

    /**
     * Shows document dialog for upload.
     *
     * @param position The position of document in list.
     */
    void showDocumentDialog(int position) {
        // Taps are ignored while a dialog is showing, so a double tap on a row opens one dialog.
        if (documentDialog == null || !documentDialog.isShowing()) {
            final Document document = documents.get(position);
            // Cleared on each opening so an expiry from an earlier document is not sent with this
            // one.
            expiredDate = "";
            documentDialog = new Dialog(this);
            documentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            documentDialog.setContentView(R.layout.dialog_document_upload);
            documentImage = (ImageView) documentDialog
                    .findViewById(R.id.ivDocumentImage);
            documentNumberInput = (MyFontEdittextView) documentDialog
                    .findViewById(R.id.etDocumentNumber);
            expireDateInput = (MyFontEdittextView) documentDialog
                    .findViewById(R.id.etExpireDate);
            documentNumberLayout = (TextInputLayout) documentDialog
                    .findViewById(R.id.tilDocumentNumber);
            documentTitleText = (MyAppTitleFontTextView) documentDialog
                    .findViewById(R.id.tvDocumentTitle);
            documentTitleText.setText(document.getName());

            // Document pictures are stored relative to the API base url, so the two are joined.
            // The image loads at 200 x 200, showing the ellipse drawable while loading and on
            // error.
            GlideRequestBuilder<Drawable> mDrawableRequest = GlideRequestsProvider
                    .with(this)
                    .load(ApiClient.getBaseUrl() +
                            document.getDocumentPicture());

            mDrawableRequest.placeholder(R.drawable.ellipse);
            mDrawableRequest.overrideDimensions(200, 200);
            mDrawableRequest.setErrorDrawable(R.drawable.ellipse);
            mDrawableRequest.into(documentImage);

            // Only documents that carry an expiry show the date field and get expiredDate filled.
            if (document.isIsExpiredDate()) {
                expireDateInput.setVisibility(View.VISIBLE);

                try {
                    // The stored UTC value is shown in the display format, then that text is
                    // parsed back with networkHelper's date format.
                    expireDateInput.setText(TripDataHandler.getInstance().dateFormat
                            .format(TripDataHandler.getInstance().utcDateFormat
                                    .parse(document.getExpiredDate())));
                    // Adding 86,399,000 ms (23 h 59 min 59 s) turns a date parsed as midnight into
                    // 23:59:59 of the same day, and that instant is written as the UTC ISO string
                    // kept in expiredDate.
                    Date selectDate = networkHelper.dateFormat.parse(expireDateInput.getText().toString());
                    // move to the last second of the selected day
                    selectDate.setTime(selectDate.getTime() + 86399000L);
                    // The expiry is sent in this ISO pattern in UTC, as its 'Z' says.
                    SimpleDateFormat isoFormat = new SimpleDateFormat(
                            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                            Locale.US);
                    isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                    expiredDate = isoFormat.format(selectDate);
                } catch (ParseException e) {
                    // A parse failure is only logged, and expiredDate stays empty.
                    AppLog.logException(TAG, e);
                }


            }
            // Documents that need a code show the number field, filled with any code already
            // stored.
            if (document.isIsUniqueCode()) {
                documentNumberLayout.setVisibility(View.VISIBLE);
                documentNumberInput.setText(document.getUniqueCode());
            }

            // The submit listener gets the document and its list position so the upload can refer
            // to the right row.
            documentDialog.findViewById(R.id.btnDialogDocumentSubmit).setOnClickListener(
                    new DocumentSubmitClickListener(this, document, position));
            documentDialog.findViewById(R.id.btnDialogDocumentCancel).setOnClickListener(
                    new DocumentCancelClickListener(this));
            documentImage.setOnClickListener(new DocumentImageClickListener(this));
            expireDateInput.setOnClickListener(new DocumentExpiryDateClickListener(this));
            // A full-width window with a transparent background lets the layout's own shape fill
            // the width. Since the dialog is not cancelable, back presses and outside taps do not
            // close it.
            WindowManager.LayoutParams params =
                    documentDialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            documentDialog.getWindow().setAttributes(params);
            documentDialog.getWindow().
                    setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            documentDialog.setCancelable(false);
            documentDialog.show();
        }
    }

    /**
     * Shows permission settings dialog.
     *
     * @param requestCode Request code passed on to the dialog.
     */
    private void showPermissionSettingsDialog(int requestCode) {
        // Uses the same single-dialog guard as the rationale dialog; requestCode is handed to the
        // settings dialog.
        if (alertDialog == null || !alertDialog.isShowing()) {
            alertDialog = new DocumentPermissionSettingsDialog(this, this,
                    getResources().getString(R.string.msg_permission_notification),
                    getResources().getString(R.string.text_exit_caps),
                    getResources().getString(R.string.text_settings),
                    requestCode);
            alertDialog.show();
        }
    }

    /**
     * Opens device gallery to select image.
     */
    final void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 4);
    }

    /**
     * Dismisses the alert dialog if showing.
     */
    final void dismissAlertDialog() {
        // Clearing the reference makes the next show build a fresh dialog.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * Fetches documents from the server.
     */
    private void fetchDocuments() {
        // Sends user_id and token as a JSON body, and DocumentResponseCallback handles the reply;
        // a JSONException is only logged.
        AppUtils.showProgressDialog(this,
                getResources().getString(R.string.msg_waiting_for_get_documents), false, null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", preferenceHelper.getUserId());
            jsonObject.put("token", preferenceHelper.getSessionToken());
            ApiClient.getClient().create(ApiService.class)
                    .getDocument(ApiClient.toRequestBody(jsonObject))
                    .enqueue(new DocumentResponseCallback(this));
        } catch (JSONException e) {
            AppLog.logException("DOCUMENT_ACTIVITY", e);
        }
    }

    /**
     * Sets up the document list.
     */
    private void setupDocumentList() {
        // Row taps are routed through RecyclerItemTouchListener to DocumentClickListener.
        documents = new ArrayList<>();
        documentList = findViewById(R.id.rcvDocumentList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        documentList.setLayoutManager(linearLayoutManager);
        documentAdapter = new DocumentAdapter(this, documents);
        documentList.setAdapter(documentAdapter);
        documentList.addOnItemTouchListener(new RecyclerItemTouchListener(this,
                documentList, new DocumentClickListener(this)));
    }

    @Override
    public void onClientApproved() {
        onNetworkChanged();
    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
        if (isConnected) {
            dismissInternetDialog();
        } else {
            showInternetDialog();
        }
    }

    @Override
    public void onClientDeclined() {
        onLocationProvidersChanged();
    }

    @Override
    public void onGpsStatusChanged(boolean isGpsEnabled) {
        if (isGpsEnabled) {
            dismissGpsDialog();
        } else {
            showGpsDialog();
        }
    }

    @Override
    public void onToolbarNavigationClick() {
        // Back navigation is started from onToolbarNavigationClick.
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 3 checks permissions again after returning. Camera results are used only on
        // RESULT_OK. Gallery results are passed on whatever the resultCode, relying on the null
        // check in handleGalleryResult.
        switch (requestCode) {
            case 3:
                requestCameraPermissions();
                break;
            case 5:
                if (resultCode == Activity.RESULT_OK) {
                    refreshImagePath();
                }
                break;
            case 4:
                handleGalleryResult(data);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // When opened from the drawer, back returns there with a left-to-right slide; otherwise it
        // asks to log out instead of leaving.
        if (isClickInsideDrawer) {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            showLogoutDialog();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmitDocument:
                // Leaves only when the stored uploaded flag equals 1; any other value shows a
                // toast instead.
                if (preferenceHelper.getIsDocumentUploaded() == 1) {
                    goToMainDrawer();
                } else {
                    AppUtils.showToast(getResources().getString(
                            R.string.msg_upload_all_document), this);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document);
        initToolbarSimple();
        setToolbarTitle(getResources().getString(R.string.text_Document));
        // Order matters: photoFileHelper must exist before the camera can open, and the list and
        // adapter are built before fetchDocuments so its reply has a list to fill.
        submitButton = findViewById(R.id.btnSubmitDocument);
        submitButton.setOnClickListener(this);
        photoFileHelper = new ImageFileHelper(this);
        setupDocumentList();
        fetchDocuments();
        if (getIntent() != null) {
            // If the extra is absent, getBoolean returns false, so back presses ask to log out.
            isClickInsideDrawer = getIntent().getExtras()
                    .getBoolean("is_click_inside_drawer");
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 3 with a non-empty result is handled; an interrupted request delivers an empty
        // array.
        if (grantResults.length > 0 && requestCode == 3) {
            handlePermissionResult(grantResults);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restoring picUri lets a camera result that arrives after recreation still find the image
        // the camera wrote.
        picUri = savedInstanceState.getParcelable("picUri");
    }

    @Override
    protected void onResume() {
        super.onResume();
        setApprovalListener(this);
        setConnectivityListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored before the superclass call so it is saved with the rest of the state.
        outState.putParcelable("picUri", picUri);
        super.onSaveInstanceState(outState);
    }

    /**
     * Shows logout confirmation dialog.
     */
    protected void showLogoutDialog() {
        // A new dialog is built on every call, without checking for one already showing.
        logoutDialog = new DocumentLogoutDialog(this, this,
                getString(R.string.text_logout),
                getString(R.string.msg_are_you_sure),
                getString(R.string.text_yes),
                getString(R.string.text_no));
        logoutDialog.show();
    }

    /**
     * Requests camera and storage permissions.
     */
    protected void requestCameraPermissions() {
        // The request is made when either permission is missing. Once both are granted, the
        // chooser dialog opens.
        if (ContextCompat
                .checkSelfPermission(this,
                        Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED ||
                ContextCompat
                        .checkSelfPermission(this,
                                Manifest.permission.READ_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
            // Both permissions are asked for together under code 3, camera first, and the answer
            // arrives in onRequestPermissionsResult in that order.
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    3);
        } else {
            // Reached only when both permissions are already held.
            imageChooserDialog = new DocumentImageChooserDialog(this, this);
            imageChooserDialog.show();
        }
    }

    /**
     * Leaves the documents screen once nothing is left to upload.
     */
    void moveToNextScreen() {
        // Goes straight to the main drawer.
        goToMainDrawer();
    }
}
