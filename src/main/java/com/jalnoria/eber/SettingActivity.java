/*
 * Settings screen for three notification-sound switches, the current language and up to five
 * emergency contacts. The switches write straight to preferenceHelper, and the language row opens
 * a picker dialog. Adding a contact checks the READ_CONTACTS permission (request code 5), opens
 * the system phone picker (request code 10), and posts each picked number to the server. Loading,
 * adding, updating and deleting contacts each send the user id and session token and pass the
 * response to a dedicated callback. The contact list is one ArrayList given to the adapter, and
 * permissionDialog holds whichever permission dialog is currently shown.
 */
package com.jalnoria.eber;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elite.user.R;
import com.jalnoria.eber.components.ActionDialog;
import com.jalnoria.eber.components.MyFontButton;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.models.datamodels.EmergencyContact;
import com.jalnoria.eber.parser.ApiClient;
import com.jalnoria.eber.parser.ApiService;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity
        implements CompoundButton.OnCheckedChangeListener {

    /**
     * Each switch mirrors one preference flag through onCheckedChanged.
     */
    SwitchCompat tripStatusSoundSwitch, driverArrivedSoundSwitch, pushSoundSwitch;
    MyFontTextView languageView;
    private MyFontTextView versionView, maxContactsView;
    private MyFontButton addContactButton;
    private com.jalnoria.eber.components.LanguageListDialog languageDialog;
    /**
     * Shared by the rationale dialog and the settings dialog; the show methods only replace it
     * when no dialog is visible.
     */
    private ActionDialog permissionDialog;
    com.jalnoria.eber.adapter.EmergencyContactAdapter contactsAdapter;
    private RecyclerView contactsRecyclerView;
    /**
     * Created empty in setupContactsList and handed to the adapter; onAddContactClick compares its
     * size with the five-contact limit.
     */
    ArrayList<EmergencyContact> emergencyContacts;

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
    public void onClientApproved() {
        onNetworkChanged();
    }

    @Override
    public void onGpsStatusChanged(boolean isGpsEnabled) {
        if (isGpsEnabled){
            dismissGpsDialog();
        } else {
            showGpsDialog();
        }
    }

    @Override
    public void onToolbarNavigationClick() {
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. Code 5 runs onAddContactClick again so the
        // permission is checked anew; code 10 carries the picked contact's URI.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 5:
                    onAddContactClick();
                    break;
                case 10:
                    Uri contactData = data.getData();
                    // Each row of the returned cursor becomes its own addEmergencyContact request,
                    // and a row without a phone number shows a toast instead.
                    Cursor phones = getContentResolver().query(contactData, null, null, null, null);
                    if (phones.getCount() > 0) {
                        while (phones.moveToNext()) {
                            String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                            if (Integer.parseInt(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER))) > 0) {
                                String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                // Dashes and spaces are stripped, so "555-123 4567" is sent as
                                // "5551234567"; other characters such as "+" or parentheses stay.
                                for (int i = 0; i < phoneNumber.length(); i++) {
                                    phoneNumber = phoneNumber.replace("-", "").replace(" ", "");
                                }
                                addEmergencyContact(name, phoneNumber);
                            } else {
                                AppUtils.showToast(getResources().getString(R.string.msg_selected_contact_is_empty), SettingActivity.this);
                            }
                        }
                    }
                    // The cursor is closed after the rows are read, whether or not there were any.
                    phones.close();
                    break;
                default:
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left,
                R.anim.slide_out_right);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switchTripStatusSound:
                preferenceHelper.setTripStatusSoundOn(isChecked);
                break;
            case R.id.switchDriverArrivedSound:
                preferenceHelper.setDriverArrivedSoundOn(isChecked);
                break;
            case R.id.switchPushNotificationSound:
                preferenceHelper.setPushNotificationSoundOn(isChecked);
                break;
            default:
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llLanguage:
                showLanguageDialog();
                break;
            case R.id.btnAddContact:
                onAddContactClick();
                break;
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initToolbar(false);
        setToolbarTitle(getResources().getString(R.string.text_settings));
        versionView = (MyFontTextView) findViewById(R.id.tvVersion);
        tripStatusSoundSwitch = (SwitchCompat) findViewById(R.id.switchTripStatusSound);
        driverArrivedSoundSwitch = (SwitchCompat)
                findViewById(R.id.switchDriverArrivedSound);
        pushSoundSwitch = (SwitchCompat)
                findViewById(R.id.switchPushNotificationSound);
        languageView = (MyFontTextView) findViewById(R.id.tvLanguage);
        // Listeners are attached before the initial setChecked calls, so a call that changes a
        // switch fires onCheckedChanged, which writes back the value just read from preferences.
        pushSoundSwitch.setOnCheckedChangeListener(this);
        driverArrivedSoundSwitch.setOnCheckedChangeListener(this);
        tripStatusSoundSwitch.setOnCheckedChangeListener(this);
        languageView.setOnClickListener(this);

        tripStatusSoundSwitch.setChecked(preferenceHelper.isTripStatusSoundOn());
        driverArrivedSoundSwitch.setChecked(preferenceHelper.isDriverArrivedSoundOn());
        pushSoundSwitch.setChecked(preferenceHelper.isPushNotificationSoundOn());
        versionView.setText(getAppVersionName());

        addContactButton = findViewById(R.id.btnAddContact);
        maxContactsView = findViewById(R.id.tvMaxContacts);

        addContactButton.setOnClickListener(this);
        // Clicks on the llLanguage row go through onClick to the language picker.
        findViewById(R.id.llLanguage).setOnClickListener(this);

        showCurrentLanguage();
        // The list and adapter are set up before the contacts request is sent.
        setupContactsList();
        loadEmergencyContacts();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setApprovalListener(this);
        setConnectivityListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as when the request is interrupted, is ignored; only request code
        // 5 is handled.
        if (grantResults.length > 0) {
            switch (requestCode) {
                case 5:
                    onContactsPermissionResult(grantResults);
                    break;
            }
        }
    }

    /**
     * language_code and language_name are parallel arrays matched by index. The first code equal
     * to the stored one selects the name at the same index; with no match the label is left
     * unchanged.
     */
    private void showCurrentLanguage() {
        TypedArray languageCodeArray =
                getResources().obtainTypedArray(R.array.language_code);
        TypedArray languageNameArray =
                getResources().obtainTypedArray(R.array.language_name);
        int length = languageCodeArray.length();
        for (int i = 0; i < length; i++) {
            if (TextUtils.equals(preferenceHelper.getLanguageCode(), languageCodeArray.getString(i))) {
                languageView.setText(languageNameArray.getString(i));
                break;
            }
        }
    }

    /**
     * The server identifies the contact by its id, and the list position goes to
     * EmergencyContactDeleteCallback along with the activity.
     */
    void deleteEmergencyContact(final String contactId, final int position) {
        AppUtils.showProgressDialog(this, getResources().getString(R.string.msg_loading), false, null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("emergency_contact_detail_id", contactId);
            jsonObject.put("token", preferenceHelper.getSessionToken());
            jsonObject.put("user_id", preferenceHelper.getUserId());
            ApiClient.getClient().create(ApiService.class).deleteEmergencyContact(ApiClient.toRequestBody(jsonObject)).
                    enqueue(new EmergencyContactDeleteCallback(this, position));
        } catch (JSONException e) {
            AppLog.logException("EmergencyContact", e);
        }
    }

    /**
     * New contacts are always sent with is_always_share_ride_detail set to 1.
     */
    private void addEmergencyContact(String name, String phone) {
        AppUtils.showProgressDialog(this, getResources().getString(R.string.msg_loading), false, null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", preferenceHelper.getUserId());
            jsonObject.put("phone", phone);
            jsonObject.put("name", name);
            jsonObject.put("token", preferenceHelper.getSessionToken());
            jsonObject.put("is_always_share_ride_detail", 1);
            ApiClient.getClient().create(ApiService.class).addEmergencyContact(ApiClient.toRequestBody(jsonObject)).
                    enqueue(new EmergencyContactAddCallback(this));
        } catch (JSONException e) {
            AppLog.logException("EmergencyContact", e);
        }
    }

    /**
     * Sends the full contact with the given share flag; the position goes to
     * EmergencyContactShareCallback together with the activity.
     */
    final void updateEmergencyContact(String name, String phone,
                                      String contactId,
                                      final int isShare, final int position) {
        AppUtils.showProgressDialog(this, "", false, null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
            jsonObject.put("name", name);
            jsonObject.put("emergency_contact_detail_id", contactId);
            jsonObject.put("user_id", preferenceHelper.getUserId());
            jsonObject.put("token", preferenceHelper.getSessionToken());
            jsonObject.put("is_always_share_ride_detail", isShare);
            ApiClient.getClient().create(ApiService.class).updateEmergencyContact(ApiClient.toRequestBody(jsonObject)).
                    enqueue(new EmergencyContactShareCallback(this, position));
        } catch (JSONException e) {
            AppLog.logException("EmergencyContact", e);
        }
    }

    /**
     * The limit label shows while there are fewer than five contacts and hides at five or more,
     * matching the check in onAddContactClick.
     */
    void updateMaxContactsVisibility(ArrayList<EmergencyContact> contacts) {
        maxContactsView.setVisibility(contacts.size() >= 5 ?
                View.GONE : View.VISIBLE);
    }

    /**
     * Granted opens the picker with code 10. If denied and a rationale should be shown, the retry
     * dialog opens. If denied with no rationale, the dialog with the settings label opens with
     * code 5.
     */
    private void onContactsPermissionResult(int[] grantResults) {
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startContactPicker(10);
        } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            if (ActivityCompat
                    .shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                showContactsRationale();
            } else {
                showPermissionDialog(5);
            }
        }
    }

    /**
     * ACTION_PICK on contacts with the phone content type returns a phone-row URI, which
     * onActivityResult queries for name, has-number and number columns.
     */
    private void startContactPicker(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI);
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Only one permission dialog is shown at a time; a call while one is visible does nothing.
     */
    private void showPermissionDialog(int code) {
        if (permissionDialog == null || !permissionDialog.isShowing()) {
            permissionDialog = new ContactsPermissionSettingsDialog(SettingActivity.this, SettingActivity.this,
                    getResources().getString(R.string.msg_permission_notification),
                    getResources().getString(R.string.text_exit_caps),
                    getResources().getString(R.string.text_settings), code);
            permissionDialog.show();
        }
    }

    /**
     * With permission, the picker opens only if the list exists and holds fewer than five entries;
     * otherwise a toast reports the limit. Without permission, the system request uses code 5 and
     * is answered in onRequestPermissionsResult.
     */
    private void onAddContactClick() {
        if (ContextCompat.checkSelfPermission(SettingActivity.this,
                Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            if (emergencyContacts != null
                    && emergencyContacts.size() < 5) {
                startContactPicker(10);
            } else {
                AppUtils.showToast(getString(R.string.msg_add_max_5_contact),
                        SettingActivity.this);
            }
        } else {
            ActivityCompat
                    .requestPermissions(SettingActivity.this,
                            new String[]{Manifest.permission.READ_CONTACTS},
                            5);
        }
    }

    /**
     * Dropping the reference after dismissing lets the next show call build a new dialog.
     */
    final void dismissPermissionDialog() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
    }

    /**
     * Requests the saved contacts for this user; EmergencyContactsCallback handles the response.
     */
    private void loadEmergencyContacts() {
        AppUtils.showProgressDialog(this, getResources().getString(R.string.msg_loading), false, null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", preferenceHelper.getUserId());
            jsonObject.put("token", preferenceHelper.getSessionToken());
            ApiClient.getClient().create(ApiService.class).getEmergencyContacts(ApiClient.toRequestBody(jsonObject)).
                    enqueue(new EmergencyContactsCallback(this));
        } catch (JSONException e) {
            AppLog.logException("EmergencyContact", e);
        }
    }

    private void setupContactsList() {
        emergencyContacts = new ArrayList<>();
        emergencyContacts.clear();
        // The adapter is built on emergencyContacts; the RecyclerView gets a vertical divider and
        // has nested scrolling turned off.
        contactsAdapter = new SettingContactAdapter(
                this, this, emergencyContacts);
        contactsRecyclerView = (RecyclerView) findViewById(R.id.rcvEmergencyContact);
        contactsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        contactsRecyclerView.setAdapter(contactsAdapter);
        contactsRecyclerView.addItemDecoration
                (new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        contactsRecyclerView.setNestedScrollingEnabled(false);
    }

    private void showLanguageDialog() {
        // A new language dialog is created only when none is showing, so repeated taps don't stack
        // dialogs.
        if (languageDialog == null || !languageDialog.isShowing()) {
            languageDialog = new SettingPickerDialog(this, this);
            languageDialog.show();
        }
    }

    private void showContactsRationale() {
        // Uses the same single-dialog guard and field as showPermissionDialog, here with the
        // contacts rationale message.
        if (permissionDialog == null || !permissionDialog.isShowing()) {
            permissionDialog = new ContactsPermissionDialog(SettingActivity.this,
                    SettingActivity.this,
                    getResources().getString(R.string.msg_reason_for_permission_contacts),
                    getString(R.string.text_i_am_sure), getString(R.string.text_re_try));
            permissionDialog.show();
        }
    }

}
