/*
 * Turns each Firebase chat snapshot into a Message by letting the database map the snapshot's
 * fields onto the Message class.
 */
package com.jalnoria.eber;

import com.jalnoria.eber.models.datamodels.Message;
import com.firebase.ui.database.SnapshotParser;
import com.google.firebase.database.DataSnapshot;

class ChatMessageParser implements SnapshotParser<Message> {

    final ChatActivity activity;

    ChatMessageParser(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public Message parseSnapshot(DataSnapshot dataSnapshot) {
        // getValue needs Message to have a no-argument constructor and fields or setters that
        // match the stored keys. It returns null when the snapshot holds no data.
        return dataSnapshot.getValue(Message.class);
    }
}
