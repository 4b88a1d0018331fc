/*
 * Connects the emergency contact list's row actions to SettingActivity. Delete passes the
 * contact's id and row position. The always-share switch sends the contact's name, phone and id,
 * with 1 for on or 0 for off. Each action looks up its contact by position in the activity's list,
 * so that list must match the rows on screen.
 */
package com.jalnoria.eber;

import android.content.Context;

import com.jalnoria.eber.adapter.EmergencyContactAdapter;
import com.jalnoria.eber.models.datamodels.EmergencyContact;

import java.util.ArrayList;

class SettingContactAdapter extends EmergencyContactAdapter {
    final SettingActivity activity;

    SettingContactAdapter(SettingActivity activity, Context context, ArrayList<EmergencyContact> emergencyContacts) {
        super(context, emergencyContacts);
        this.activity = activity;
    }

    @Override
    public void onDeleteContact(int position) {
        activity.deleteEmergencyContact(activity.emergencyContacts.get(position).getId(), position);
    }

    @Override
    public void onShareToggle(int position, boolean isChecked) {
        // The two branches differ only in the flag. For example, switching row 2 on sends that
        // contact's name, phone and id with 1 and position 2.
        if (isChecked) { //if is always share ride selected
            activity.updateEmergencyContact
                    (activity.emergencyContacts.get(position).getName(),
                            activity.emergencyContacts.get(position).getPhone(),
                            activity.emergencyContacts.get(position).getId(),
                            1, position);
        } else {
            activity.updateEmergencyContact
                    (activity.emergencyContacts.get(position).getName(),
                            activity.emergencyContacts.get(position).getPhone(),
                            activity.emergencyContacts.get(position).getId(),
                            0, position);
        }
    }
}
