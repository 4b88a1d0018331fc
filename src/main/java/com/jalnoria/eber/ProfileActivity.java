/*
 * Profile screen that shows the stored user details read-only, switches to edit mode from the
 * toolbar icon, and uploads changes as a multipart request. A toolbar tap in edit mode runs
 * validateInputs. It then either requests an SMS check for a changed phone number or goes through
 * verifyAccountOrSave to saveProfile. Changing the picture follows a fixed chain: pickImage checks
 * camera and storage permissions under request code 3, openCamera (result 5) or openGallery
 * (result 4) feeds the cropper, and the crop result is compressed from imagePath, which
 * saveProfile attaches. picUri survives activity recreation through the saved-state bundle, and
 * server replies go to separate callback classes that receive this activity.
 */
package com.jalnoria.eber;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import androidx.appcompat.content.res.AppCompatResources;

import com.elite.user.R;
import com.jalnoria.eber.components.ActionDialog;
import com.jalnoria.eber.components.ChooserDialogBase;
import com.jalnoria.eber.components.ConfirmDialogBase;
import com.jalnoria.eber.components.CustomCircularProgressView;
import com.jalnoria.eber.components.MyFontEdittextView;
import com.jalnoria.eber.components.MyFontTextViewMedium;
import com.jalnoria.eber.components.PromoDialog;
import com.jalnoria.eber.listeners.ToolbarActionListener;
import com.jalnoria.eber.models.datamodels.Country;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.jalnoria.eber.parser.ApiClient;
import com.jalnoria.eber.parser.ApiService;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;
import com.jalnoria.eber.utils.GlideRequestBuilder;
import com.jalnoria.eber.utils.GlideRequestsProvider;
import com.jalnoria.eber.utils.ImageCompressTask;
import com.jalnoria.eber.utils.ImageFileHelper;
import com.google.android.material.textfield.TextInputLayout;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ProfileActivity extends BaseActivity implements ToolbarActionListener {

    /**
     * Gallery request code; the camera uses 5, and both the permission request and the return from
     * app settings use 3, all dispatched in onActivityResult.
     */
    private static final int PICK_IMAGE_REQUEST = 4;
    private ImageView profileImage;
    private MyFontEdittextView emailField;
    private MyFontEdittextView firstNameField;
    /**
     * Camera output or gallery URI handed to the cropper; kept in the saved state so a camera
     * result that arrives after recreation can still be cropped.
     */
    private Uri picUri;
    /**
     * False while the fields are read-only; the first toolbar tap sets it, and later taps validate
     * and save.
     */
    private boolean editMode;
    MyFontTextViewMedium countryCodeView;
    private CustomCircularProgressView progressView;
    private MyFontEdittextView lastNameField;
    private MyFontEdittextView addressField;
    private MyFontEdittextView cityField;
    private MyFontEdittextView zipCodeField;
    MyFontEdittextView phoneField;
    private MyFontEdittextView newPasswordField;
    private LinearLayout emailLayout;
    private LinearLayout newPasswordLayout;

    private LinearLayout selectGenderLayout, genderLayout;
    String oldPassword;
    ArrayList<Country> countries;
    private Button changePasswordButton;
    private ImageFileHelper imageFileHelper;
    ChooserDialogBase imageChooserDialog;
    /**
     * Local path of the cropped image; while empty, saveProfile sends no picture part.
     */
    String imagePath = "";
    private ActionDialog permissionDialog;
    private ConfirmDialogBase confirmDialog;
    PromoDialog verifyAccountDialog;
    /**
     * Country code and number concatenated; onClick compares against it to decide whether a new
     * verification request is needed.
     */
    String savedPhoneWithCode;
    /**
     * Max and min phone length for the stored country code, filled by loadCountryCodes; a max of 0
     * disables the length check in validateInputs.
     */
    int phoneNumberLength, phoneNumberMinLength;
    TextInputLayout passwordLayout;
    String otpForSms;
    /**
     * Last accepted new-password text, restored when a trailing space is typed.
     */
    private String lastPasswordText = "";

    public void hideKeyboard() {
        // Does nothing when no view has focus, because the window token is taken from the focused
        // view.
        if (getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        initToolbarSimple();
        setToolbarTitle(getResources().getString(R.string.text_profile));
        // The edit icon's click comes back to this activity's onClick under ivToolbarIcon.
        setToolbarIcon(AppCompatResources.getDrawable(this, R.drawable.ic_mode_edit_black_24dp), this);
        imageFileHelper = new ImageFileHelper(this);
        editMode = false;
        emailField = (MyFontEdittextView) findViewById(R.id.etProfileEmail);
        firstNameField = (MyFontEdittextView) findViewById(R.id.etProfileFirstName);
        lastNameField = (MyFontEdittextView) findViewById(R.id.etProfileLastName);
        addressField = (MyFontEdittextView) findViewById(R.id.etProfileAddress);
        zipCodeField = (MyFontEdittextView) findViewById(R.id.etProfileZipCode);
        phoneField = (MyFontEdittextView) findViewById(R.id.etProfileContactNumber);
        newPasswordField = (MyFontEdittextView) findViewById(R.id.etNewPassword);
        cityField = (MyFontEdittextView) findViewById(R.id.etProfileCity);
        countryCodeView = (MyFontTextViewMedium) findViewById(R.id.tvProfileCountryCode);
        countryCodeView.setOnClickListener(this);
        profileImage = (ImageView) findViewById(R.id.ivProfileImage);
        progressView = (CustomCircularProgressView) findViewById(R.id.ivProgressBarProfile);
        emailLayout = (LinearLayout) findViewById(R.id.llEmail);
        newPasswordLayout = (LinearLayout) findViewById(R.id.llNewPassword);
        selectGenderLayout = (LinearLayout) findViewById(R.id.llSelectGender);
        genderLayout = (LinearLayout) findViewById(R.id.llGender);
        changePasswordButton = (Button) findViewById(R.id.btnChangePassword);
        passwordLayout = (TextInputLayout) findViewById(R.id.tilPassword);
        changePasswordButton.setOnClickListener(this);
        profileImage.setOnClickListener(this);
        // The new password starts disabled and empty, so a save made without pressing the change
        // button sends an empty new_password.
        newPasswordField.setEnabled(false);
        newPasswordField.getText().clear();
        // Fields are filled from preferences first and then locked, so the screen opens read-only.
        populateFields();
        setFieldsEnabled(false);
        // countries comes from the network helper, while the phone length bounds come from
        // CurrentTrip's country list in loadCountryCodes.
        countries = networkHelper.loadCountryList();
        loadCountryCodes();
        // Accounts with a social id cannot change their email and have no new-password section.
        if (!TextUtils.isEmpty(preferenceHelper.getSocialId())) {
            disableEmailAndHidePassword();
        }
        selectGenderLayout.setVisibility(View.GONE);
        genderLayout.setVisibility(View.GONE);
        newPasswordField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A trailing space is rejected and the previous text restored
                if (editable.length() > 0 && editable.charAt(editable.length() - 1) == ' ' &&
                        !editable.toString().equals(lastPasswordText)) {
                    // setText here fires afterTextChanged again with lastPasswordText itself,
                    // which takes the else branch, so the restore does not loop; e.g. "abc"
                    // followed by a space gives "abc ", which is reset to "abc" with the cursor at
                    // 3.
                    newPasswordField.setText(lastPasswordText);
                    newPasswordField.setError(getResources().getString(R.string.msg_no_space));
                    newPasswordField.setSelection(lastPasswordText.length());
                } else {
                    lastPasswordText = editable.toString();
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatch: 4 is the gallery pick, the library code is the crop, 5 is the camera capture,
        // and 3 is the return from the app settings screen opened by PermissionSettingsDialog.
        switch (requestCode) {
            case PICK_IMAGE_REQUEST:
                handleGalleryResult(data);
                break;
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                handleCropResult(resultCode, data);
                break;
            case 5:
                // Only a successful capture is cropped; openCamera set picUri before launching,
                // and the image is read from there rather than from the intent.
                if (resultCode == RESULT_OK) {
                    cropPicUri();
                }
                break;
            case 3:
                // On return from settings, pickImage re-checks both permissions whatever the
                // result code, so it either opens the chooser or asks again.
                pickImage();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the slide-right exit animation after the activity finishes.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnChangePassword:
                // Toggles between entering and cancelling a new password; cancelling clears the
                // field, so saveProfile sends an empty new_password.
                if (newPasswordField.isEnabled()) {
                    newPasswordField.setEnabled(false);
                    changePasswordButton.setText(getResources().getString(R.string.text_change));
                    newPasswordField.getText().clear();
                } else {
                    newPasswordField.setEnabled(true);
                    changePasswordButton.setText(getResources().getString(R.string.text_cancel));
                    newPasswordField.requestFocus();
                }
                break;
            case R.id.ivToolbarIcon:
                // The first tap enables editing and swaps in the done icon; taps made in edit mode
                // validate and submit.
                if (editMode) {
                    if (validateInputs()) {
                        // Phone verification is needed only when SMS checks are on and either the
                        // number or the country code differs from the stored one.
                        if (preferenceHelper.isSmsVerificationEnabled() &&
                                (!TextUtils.equals(phoneField.getText().toString(), preferenceHelper.getPhoneNumber())
                                        || !TextUtils.equals(countryCodeView.getText().toString(),
                                        preferenceHelper.getCountryPhoneCode()))) {
                            // Skips a new code request when savedPhoneWithCode already equals code
                            // plus number; e.g. "+1" and "5550100" give "+15550100".
                            if (!TextUtils.equals(savedPhoneWithCode, countryCodeView.getText().toString() + phoneField.getText().toString())) {
                                sendPhoneVerification();
                            } else {
                                verifyAccountOrSave();
                            }
                        } else {
                            verifyAccountOrSave();
                        }
                    }
                } else {
                    setFieldsEnabled(true);
                    editMode = true;
                    setToolbarIcon(AppCompatResources.getDrawable(this, R.drawable.ic_done_black_24dp),
                            this);
                }
                break;
            case R.id.ivProfileImage:
                // The picture only responds while setFieldsEnabled has made it clickable, that is,
                // in edit mode.
                pickImage();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are handled only when grantResults is non-empty; code 3 is the request made in
        // pickImage.
        if (grantResults.length > 0) {
            switch (requestCode) {
                case 3:
                    handlePermissionResult(grantResults);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A non-null picUri means a capture or pick was underway, so edit mode is restored and the
        // returning image can still be used.
        picUri = savedInstanceState.getParcelable("picUri");
        if (picUri != null) {
            setFieldsEnabled(true);
            editMode = true;
            setToolbarIcon(
                    AppCompatResources.getDrawable(this, R.drawable.ic_done_black_24dp), this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered again on every resume so approval and connectivity events reach this screen.
        setApprovalListener(this);
        setConnectivityListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored under the same key that onRestoreInstanceState reads back.
        outState.putParcelable("picUri", picUri);
        super.onSaveInstanceState(outState);
    }

    final void showConfirmDialog() {
        // Returns early so a second confirm dialog is never stacked on one that is already
        // showing.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            return;
        }
        confirmDialog = new ConfirmDialog(this, this, false, true);
        confirmDialog.show();
    }

    final void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When AppUtils.isAboveNougat is true, a FileProvider content URI with the package name as
        // authority is used, with read and write grants for the camera app; otherwise a plain file
        // URI is passed.
        if (AppUtils.isAboveNougat()) {
            picUri = FileProvider.getUriForFile(this,
                    getApplicationContext().getPackageName(),
                    imageFileHelper.createImageFile());
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            picUri = Uri.fromFile(imageFileHelper.createImageFile().getAbsoluteFile());
        }
        AppLog.logInfo("URI", picUri.toString());
        // The camera writes to picUri, so the result for code 5 crops that file.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
        startActivityForResult(intent, 5);
    }

    final void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // setAction replaces ACTION_PICK, so the intent goes out as ACTION_GET_CONTENT for any
        // image type.
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, PICK_IMAGE_REQUEST);
    }

    final void dismissPermissionDialog() {
        // The field is nulled after dismissal, so the isShowing guards in the show methods let a
        // new dialog be created.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
    }

    final void verifyAccountOrSave() {
        // Accounts without a social id first get VerifyAccountDialog with the current-password
        // hint; social accounts save directly.
        if (TextUtils.isEmpty(preferenceHelper.getSocialId())) {
            verifyAccountDialog = new VerifyAccountDialog(this, this,
                    getResources().getString(R.string.text_verify_account),
                    getResources().getString(R.string.text_yes),
                    getResources().getString(R.string.text_no),
                    getResources().getString(R.string.text_pass_current_hint), false);
            verifyAccountDialog.show();
        } else {
            saveProfile();
        }
    }

    final void saveProfile() {
        // Builds the multipart text fields from the current inputs; city and address are trimmed,
        // and the other fields are sent as typed.
        HashMap<String, RequestBody> map = new HashMap<>();
        hideKeyboard();
        String message = getResources().getString(R.string.msg_waiting_for_update_profile);
        MultipartBody.Part filePart = null;
        AppUtils.showProgressDialog(this, message, false, null);
        // Social accounts send an empty old_password; other accounts send the oldPassword field.
        map.put("old_password",
                ApiClient.toRequestBody(TextUtils.isEmpty(preferenceHelper.getSocialId()) ? oldPassword : ""));
        map.put("first_name", ApiClient.toRequestBody(firstNameField.getText().toString()));
        map.put("last_name", ApiClient.toRequestBody(lastNameField.getText().toString()));
        map.put("new_password", ApiClient.toRequestBody(newPasswordField.getText().toString()));
        map.put("phone", ApiClient.toRequestBody(phoneField.getText().toString()));
        map.put("user_id", ApiClient.toRequestBody(preferenceHelper.getUserId()));
        map.put("email", ApiClient.toRequestBody(emailField.getText().toString()));
        map.put("country_phone_code",
                ApiClient.toRequestBody(countryCodeView.getText().toString()));
        map.put("city", ApiClient.toRequestBody(cityField.getText().toString().trim()));
        map.put("address", ApiClient.toRequestBody(addressField.getText().toString().trim()));
        map.put("token", ApiClient.toRequestBody(preferenceHelper.getSessionToken()));

        ApiService apiService;
        // The picture part named pictureData is added only when a cropped image path exists;
        // otherwise filePart stays null.
        if (!TextUtils.isEmpty(imagePath)) {
            apiService = ApiClient.getClient().create(ApiService.class);
            filePart = ApiClient.createFilePart(this, imagePath, "pictureData");
        } else {
            apiService = ApiClient.getClient().create(ApiService.class);
        }
        // ProfileUpdateCallback receives the reply to this request.
        apiService.updateUser(filePart, map).enqueue(new ProfileUpdateCallback(this));
    }

    private void cropPicUri() {
        startCrop(picUri);
    }

    /**
     * Skipped when any permission dialog is already showing, since both dialog kinds share the
     * permissionDialog field.
     */
    private void showCameraPermissionDialog() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }
        permissionDialog = new CameraPermissionDialog(this, this,
                getResources().getString(R.string.msg_reason_for_camera_permission),
                getString(R.string.text_i_am_sure), getString(R.string.text_re_try));
        permissionDialog.show();
    }

    void setPhoneLengthFilter(int phoneNumberLength) {
        // Replaces any existing filters on the phone field with a single length cap; e.g. 10 stops
        // input at 10 characters.
        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(phoneNumberLength);
        phoneField.setFilters(fArray);
    }

    /**
     * Toggles the profile inputs, the picture click, the country code view, and the password
     * button and layout; email is toggled only for non-social accounts, so it stays locked for
     * social ones.
     */
    private void setFieldsEnabled(boolean isEnabled) {
        firstNameField.setEnabled(isEnabled);
        lastNameField.setEnabled(isEnabled);
        addressField.setEnabled(isEnabled);
        phoneField.setEnabled(isEnabled);
        zipCodeField.setEnabled(isEnabled);
        cityField.setEnabled(isEnabled);
        profileImage.setClickable(isEnabled);
        countryCodeView.setEnabled(isEnabled);
        if (TextUtils.isEmpty(preferenceHelper.getSocialId())) {
            emailField.setEnabled(isEnabled);
            emailField.setFocusableInTouchMode(isEnabled);
        }

        firstNameField.setFocusableInTouchMode(isEnabled);
        lastNameField.setFocusableInTouchMode(isEnabled);
        addressField.setFocusableInTouchMode(isEnabled);
        phoneField.setFocusableInTouchMode(isEnabled);
        zipCodeField.setFocusableInTouchMode(isEnabled);
        cityField.setFocusableInTouchMode(isEnabled);
        // Focus moves to the first name only when enabling.
        if (isEnabled) {
            firstNameField.requestFocus();
        }
        changePasswordButton.setEnabled(isEnabled);
        passwordLayout.setEnabled(isEnabled);
    }

    private void handleCropResult(int resultCode, Intent data) {
        // The crop result is read before the code check; a cancelled crop matches neither branch
        // and changes nothing.
        CropImage.ActivityResult result = CropImage.getActivityResult(data);
        if (resultCode == RESULT_OK) {
            // imagePath is set before compression, and ProfileCropCallback receives the
            // compression output together with the crop result.
            imagePath = imageFileHelper.getRealPathFromUri(result.getUri());
            ImageCompressTask imageCompressTask = new ImageCompressTask(this);
            imageCompressTask.setListener(new ProfileCropCallback(this, result));
            imageCompressTask.execute(imagePath);
        } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
            AppUtils.showToast(result.getError().getMessage(), this);
        }
    }

    private void handleGalleryResult(Intent data) {
        // A null intent leaves picUri unchanged and starts no crop.
        if (data != null) {
            picUri = data.getData();
            startCrop(picUri);
        }
    }

    private void startCrop(Uri uri) {
        // Launches the cropper with guidelines on; its result arrives under
        // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(uri).setGuidelines(CropImageView.Guidelines.ON).start(this);
    }

    private void handlePermissionResult(int[] grantResults) {
        // Indexes follow the request order in pickImage, so 0 is camera and 1 is read storage;
        // both must be granted to continue.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            pickImage();
        } else {
            // If the system would show a rationale, the camera permission dialog appears;
            // otherwise control reaches the settings dialog below.
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    showCameraPermissionDialog();
                    return;
                }
            } else {
                // Camera is granted in this branch, so the method goes on only when storage was
                // denied.
                if (grantResults[1] != PackageManager.PERMISSION_DENIED) {
                    return;
                }
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    showCameraPermissionDialog();
                    return;
                }
            }
            // Any earlier permission dialog is closed so the settings dialog's isShowing guard
            // does not block it.
            dismissPermissionDialog();
            showPermissionDeniedDialog(3);
        }
    }

    void loadImagePreview(Uri uri) {
        // Shows a local image URI in the avatar view, with the ellipse drawable as placeholder
        // until it loads.
        GlideRequestsProvider.with(this)
                .loadUri(
                        uri)
                .placeholder(
                        R.drawable.ellipse)
                .into(profileImage);
    }

    private void populateFields() {
        firstNameField.setText(preferenceHelper.getFirstName());
        lastNameField.setText(preferenceHelper.getLastName());
        addressField.setText(preferenceHelper.getAddress());
        emailField.setText(preferenceHelper.getEmail());
        phoneField.setText(preferenceHelper.getPhoneNumber());
        cityField.setText(preferenceHelper.getCity());
        countryCodeView.setText(preferenceHelper.getCountryPhoneCode());
        // The remote picture loads at 200x200 without animation, and the ellipse drawable is shown
        // if loading fails.
        GlideRequestBuilder<Drawable> builder = GlideRequestsProvider.with(this)
                .loadUrl(preferenceHelper.getPictureUrl());
        builder.dontAnimate();
        builder.setErrorDrawable(R.drawable.ellipse);
        builder.overrideDimensions(200, 200);
        builder.into(profileImage);
    }

    private void showPermissionDeniedDialog(int requestCode) {
        // Only one permission dialog shows at a time; the request code given here comes back
        // through onActivityResult after the settings screen.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }

        permissionDialog = new PermissionSettingsDialog(this, this,
                getResources().getString(R.string.msg_permission_notification),
                getResources().getString(R.string.text_exit_caps),
                getResources().getString(R.string.text_settings), requestCode);
        permissionDialog.show();
    }

    protected void pickImage() {
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int readStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        // Permission is requested when either is missing; once both are granted the chooser
        // opens.
        if (cameraPermission != PackageManager.PERMISSION_GRANTED || readStoragePermission != PackageManager.PERMISSION_GRANTED) {
            // Both permissions are requested together under code 3 so handlePermissionResult can
            // read them by position.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
        } else {
            imageChooserDialog = new ImageChooserDialog(this, this);
            imageChooserDialog.show();
        }
    }

    private void loadCountryCodes() {
        // Uses the first country whose phone code matches the stored one; with no match both
        // length bounds stay 0 and validateInputs does not check the length.
        if (CurrentTrip.getInstance().getCountryCodes() != null) {
            for (Country country : CurrentTrip.getInstance().getCountryCodes()) {
                if (TextUtils.equals(country.getCountryPhoneCode(),
                        preferenceHelper.getCountryPhoneCode())) {
                    phoneNumberLength = country.getPhoneNumberLength();
                    phoneNumberMinLength = country.getPhoneNumberMinLength();
                    setPhoneLengthFilter(phoneNumberLength);
                    break;
                }
            }
        } else {
            // With no cached country list, the countries are fetched and ProfileCountriesCallback
            // gets the reply while a progress dialog is shown.
            AppUtils.showProgressDialog(this, "", false, null);
            ApiClient.getClient()
                    .create(ApiService.class)
                    .getCountries()
                    .enqueue(new ProfileCountriesCallback(this));
        }
    }

    private void disableEmailAndHidePassword() {
        // Email stays disabled later because setFieldsEnabled skips it for social accounts.
        emailField.setEnabled(false);
        newPasswordLayout.setVisibility(View.GONE);
    }

    private void sendPhoneVerification() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phoneField.getText().toString());
            jsonObject.put("country_phone_code", countryCodeView.getText().toString());
            // The reply goes to PhoneVerifyCallback; type is sent as the literal 1.
            jsonObject.put("type", 1);
            AppUtils.showProgressDialog(this,
                    getResources().getString(R.string.msg_loading), false, null);
            ApiClient.getClient().create(ApiService.class)
                    .verifyUser(ApiClient.toRequestBody(jsonObject))
                    .enqueue(new PhoneVerifyCallback(this));
        } catch (JSONException e) {
            // A put failure happens before the progress dialog is shown, so it only leaves a log
            // entry and sends no request.
            AppLog.logException("RegisterActivity", e);
        }
    }

    @Override
    public void onClientApproved() {
        onNetworkChanged();
    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
        // Shows the no-internet dialog while offline and removes it on reconnect.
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
        // Shows the GPS dialog while location is off and removes it once location is on again.
        if (isGpsEnabled) {
            dismissGpsDialog();
        } else {
            showGpsDialog();
        }
    }

    @Override
    public void onToolbarNavigationClick() {
        // The toolbar back arrow behaves like the back button, slide animation included.
        onBackPressed();
    }

    /**
     * Runs the name or password check, then the phone check, then the email check instead of
     * stopping at the first failure; each failure sets an error and focus on its field, so the
     * last failing field keeps focus, and the method returns true only when no message was set.
     */
    protected boolean validateInputs() {
        String message = null;
        if (TextUtils.isEmpty(firstNameField.getText().toString().trim())) {
            message = getString(R.string.msg_enter_name);
            firstNameField.requestFocus();
            firstNameField.setError(message);
        } else if (!TextUtils.isEmpty(newPasswordField.getText().toString().trim()) && newPasswordField.getText().toString().trim().length() < 6) {
            newPasswordField.requestFocus();
            message = getString(R.string.msg_enter_valid_password);
            newPasswordField.setError(message);
            passwordLayout.setPasswordVisibilityToggleTintMode(PorterDuff.Mode.CLEAR);
        }
        if (TextUtils.isEmpty(phoneField.getText().toString().trim())) {
            message = getString(R.string.msg_enter_number);
            phoneField.requestFocus();
            phoneField.setError(message);
        } else if (phoneNumberLength > 0 && (phoneField.getText().toString().length() > phoneNumberLength || phoneField.getText().toString().length() < phoneNumberMinLength)) {
            message = getValidMobileMessage(phoneNumberMinLength,phoneNumberLength);
            phoneField.requestFocus();
            phoneField.setError(message);
        }
        // Email is optional; only a non-empty value must match the email pattern.
        if (!TextUtils.isEmpty(emailField.getText().toString().trim())) {
            if (!Patterns.EMAIL_ADDRESS.matcher(emailField.getText().toString().trim()).matches()) {
                message = getString(R.string.msg_enter_valid_email);
                emailField.requestFocus();
                emailField.setError(message);
            }
        }
        return TextUtils.isEmpty(message);
    }
}
