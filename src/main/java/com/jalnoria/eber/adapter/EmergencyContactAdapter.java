/*
 * Lists emergency contacts with a name, a phone number and a switch for sharing ride details, and
 * leaves what delete and toggle do to a subclass. The adapter only reads the list. One listener in
 * the view holder sends delete-icon and switch clicks to the abstract callbacks, with the row's
 * current adapter position.
 */
package com.jalnoria.eber.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elite.user.R;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.models.datamodels.EmergencyContact;

import java.util.ArrayList;

public abstract class EmergencyContactAdapter extends RecyclerView.Adapter<EmergencyContactAdapter.EmergencyContactViewHolder> {
    private final Context context;
    private final ArrayList<EmergencyContact> contacts;

    public EmergencyContactAdapter(Context context, ArrayList<EmergencyContact> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    /**
     * Receives the position at click time; the subclass must change the list and notify the
     * adapter.
     */
    public abstract void onDeleteContact(int position);

    public abstract void onShareToggle(int position, boolean isShare);

    @Override
    public void onBindViewHolder(EmergencyContactViewHolder holder, final int position) {
        holder.name.setText(contacts.get(position).getName());
        holder.phone.setText(contacts.get(position).getPhone());
        holder.shareSwitch.setChecked(contacts.get(position).getIsAlwaysShareRideDetail() == 1);  //1.for switch on state auto share details of booking

    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public EmergencyContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emergency_contact, parent, false);
        return new EmergencyContactViewHolder(itemView);
    }

    protected class EmergencyContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        MyFontTextView name, phone;
        ImageView deleteIcon;
        SwitchCompat shareSwitch;

        public EmergencyContactViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvContactName);
            phone = itemView.findViewById(R.id.tvContactNumber);
            deleteIcon = itemView.findViewById(R.id.ivDeleteContact);
            shareSwitch = itemView.findViewById(R.id.switchShareDetails);
            deleteIcon.setOnClickListener(this);
            shareSwitch.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivDeleteContact:
                    // getAdapterPosition reflects moves and removals made since the row was bound.
                    // It can be RecyclerView.NO_POSITION (-1) while a data change has not yet been
                    // laid out.
                    onDeleteContact(getAdapterPosition());
                    break;
                case R.id.switchShareDetails:
                    // A switch toggles before its click listener runs, so isChecked() gives the
                    // new state. The contact model keeps its old value until the subclass updates
                    // it.
                    onShareToggle(getAdapterPosition(), shareSwitch.isChecked());
                    break;

            }
        }
    }
}
