/*
 * Binds chat Message records supplied by FirebaseUI into rows that show either a sent bubble or a
 * received bubble. Type 10 uses the sent layout with its read label. Every other type uses the
 * received layout, and binding an unread received message asks ChatActivity to mark it read. Times
 * are parsed from the stored text and reprinted as day-month-year and 24-hour time in the device's
 * default zone.
 */
package com.jalnoria.eber.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elite.user.R;
import com.jalnoria.eber.ChatActivity;
import com.jalnoria.eber.models.datamodels.Message;
import com.jalnoria.eber.parser.TripDataHandler;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ChatAdapter extends FirebaseRecyclerAdapter<Message, ChatAdapter.MessageViewHolder> {

    /**
     * Parses sent-message times. The trailing Z is a quoted literal, so only the UTC zone set in
     * the constructor makes the parsed time UTC.
     */
    private final SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
    /**
     * No zone is set here, so it prints in the device's default zone: a 10:15 UTC message shows
     * 15:45 on a device at UTC+05:30.
     */
    private final SimpleDateFormat displayFormat = new SimpleDateFormat("dd-MM-yyyy, HH:mm", Locale.US);
    private final TripDataHandler appData;
    private final ChatActivity activity;
    private Context context;

    public ChatAdapter(ChatActivity activity, FirebaseRecyclerOptions<Message> options) {
        super(options);
        isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        appData = TripDataHandler.getInstance();
        this.activity = activity;
    }

    @Override
    protected void onBindViewHolder(MessageViewHolder holder, int position, Message message) {
        // type 10 is shown in the sent layout
        if (message.getType() == 10) {
            // Both layouts are set on every bind because a recycled holder may come from the other
            // kind of row.
            holder.sentLayout.setVisibility(View.VISIBLE);
            holder.receiveLayout.setVisibility(View.GONE);
            holder.sentMessage.setText(message.getMessage());

            try {
                // If parsing fails, the time view keeps whatever text the recycled row had.
                Date date = isoFormat.parse(message.getTime());
                holder.sentTime.setText(displayFormat.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (message.isIs_read()) {
                holder.readStatus.setText(R.string.text_read);
            } else {
                // Cleared explicitly so a recycled row does not keep an earlier read label.
                holder.readStatus.setText("");
            }

        } else {
            holder.sentLayout.setVisibility(View.GONE);
            holder.receiveLayout.setVisibility(View.VISIBLE);
            holder.receiveMessage.setText(message.getMessage());

            try {
                // Received times go through the shared TripDataHandler UTC format rather than
                // isoFormat.
                Date date = appData.utcDateFormat.parse(message.getTime());
                holder.receiveTime.setText(displayFormat.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (!message.isIs_read()) {
                // This runs on every bind of the row for as long as the bound model reports the
                // message unread, so it can be called more than once for the same id.
                activity.markMessageRead(message.getId());
            }
        }

    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new MessageViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_message, parent, false));
    }

    protected class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView receiveMessage, sentMessage, readStatus, receiveTime, sentTime;
        LinearLayout receiveLayout, sentLayout;

        public MessageViewHolder(View itemView) {
            super(itemView);
            receiveMessage = itemView.findViewById(R.id.tvReceiveMessage);
            sentMessage = itemView.findViewById(R.id.tvSentMessage);
            readStatus = itemView.findViewById(R.id.tvRead);
            receiveTime = itemView.findViewById(R.id.tvReceiveTime);
            sentTime = itemView.findViewById(R.id.tvSentTime);
            receiveLayout = itemView.findViewById(R.id.llReceive);
            sentLayout = itemView.findViewById(R.id.llSent);
        }
    }
}
