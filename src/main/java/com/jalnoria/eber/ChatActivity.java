/*
 * Runs the chat between the rider and the trip's provider on Firebase Realtime Database. Messages
 * live under a node named by the stored trip id, a FirebaseRecyclerAdapter streams them into a
 * list anchored to the bottom, and the send button writes new ones. onCreate must call
 * initFirebase before setupAdapter, because the adapter query needs both the database reference
 * and the room id. The adapter listens only between onResume and onPause, and the public
 * markMessageRead sets one message's read flag.
 */
package com.jalnoria.eber;

import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elite.user.R;
import com.jalnoria.eber.adapter.ChatAdapter;
import com.jalnoria.eber.models.datamodels.Message;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.LocationHelper;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ChatActivity extends BaseActivity implements LocationHelper.ConnectionCallbacks {

    RecyclerView recyclerView;
    Button sendButton;
    ChatAdapter adapter;
    private DatabaseReference databaseReference;
    private EditText messageEditText;
    /**
     * Default room id only; initFirebase overwrites it with the stored trip id before any query or
     * write uses it.
     */
    private String chatRoomId = "Demo";
    private SimpleDateFormat dateFormat;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        initToolbarSimple();
        // The title is the chat label followed by the provider's first and last names from
        // currentTrip, separated by single spaces.
        setToolbarTitle(getResources().getString(R.string.text_chat_to_driver) + " " + currentTrip.getProviderFirstName() + " " + currentTrip.getProviderLastName());
        // Must run before setupAdapter, which calls databaseReference.child and would fail while
        // the reference is still null.
        initFirebase();
        recyclerView = (RecyclerView) findViewById(R.id.rcvChat);
        sendButton = (Button) findViewById(R.id.btnSend);
        sendButton.setOnClickListener(this);
        // Send stays disabled until the input watcher sees text
        sendButton.setEnabled(false);
        sendButton.setAlpha(0.5f);
        messageEditText = (EditText) findViewById(R.id.messageEditText);
        messageEditText.addTextChangedListener(new ChatInputWatcher(this));

        setupAdapter();

    }

    private void setupAdapter() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // Stacking from the end keeps the newest messages next to the input, and a short
        // conversation sits at the bottom rather than the top.
        manager.setStackFromEnd(true);
        ChatMessageParser parser = new ChatMessageParser(this);
        // Each child of the room node is one message, stored under the push key that sendMessage
        // creates.
        DatabaseReference query = databaseReference.child(chatRoomId);
        FirebaseRecyclerOptions.Builder<Message> builder = new FirebaseRecyclerOptions.Builder<>();
        builder.setQuery(query, parser);
        FirebaseRecyclerOptions<Message> options = builder.build();
        this.adapter = new ChatAdapter(this, options);
        // The observer is registered before listening starts in onResume, so it also sees the
        // first batch of loaded messages.
        this.adapter.registerAdapterDataObserver(new ChatScrollObserver(this,manager));
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(this.adapter);
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onClientApproved() {

    }

    @Override
    public void onToolbarNavigationClick() {
        onBackPressed();
    }

    @Override
    public void onClientDeclined() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSend:
                sendMessage();
                break;
        }
    }

    private void initFirebase() {
        // The Z is a literal character, so the text is a true UTC timestamp only because the next
        // line forces the zone to UTC.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        databaseReference = FirebaseDatabase.getInstance().getReference();
        chatRoomId = preferenceHelper.getTripId();
    }

    private void sendMessage() {
        if (databaseReference != null) {
            // push() creates a unique, time-ordered key on the client without a server round trip.
            // The same key is used as the message id and as the child name, so the node and its id
            // always match.
            String key = databaseReference.child(chatRoomId).push().getKey();
            if (!TextUtils.isEmpty(key)) {

                Message message = new Message(key, messageEditText.getText().toString().trim(),
                        dateFormat.format(new Date()), 10, false);
                AppLog.logInfo(ChatActivity.class.getSimpleName(), "" + message);
                // The write is asynchronous. The input is cleared at once, without waiting for the
                // write to finish.
                databaseReference.child(chatRoomId).child(key).setValue(message);
                messageEditText.setText("");
            }
        }
    }

    public void markMessageRead(final String key) {
        // Writes only the is_read child, so the message's other fields stay as they were.
        databaseReference.child(chatRoomId).child(key).child("is_read").setValue(true);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {

    }

    @Override
    public void onConnectionChanged(boolean isConnected) {

    }

    @Override
    public void onGpsStatusChanged(boolean isGpsEnabled) {

    }

    @Override
    public void onPause() {
        // Stopping before super.onPause ends database listening while the screen is hidden.
        // onResume starts it again after super.onResume.
        if (adapter != null) {
            adapter.stopListening();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.startListening();
        }
    }

}
