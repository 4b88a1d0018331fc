/*
 * Shows a user's documents, each with a thumbnail, a name, an optional expiry line, an optional id
 * number line and an option marker. Images are loaded through the app's Glide request wrapper from
 * the API base URL joined with each document's picture path. Every optional view is set to VISIBLE
 * or GONE on each bind, so a recycled row never keeps another document's state. The expiry date is
 * formatted with the date formats held by the TripDataHandler singleton.
 */
package com.jalnoria.eber.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.elite.user.R;
import com.jalnoria.eber.DocumentActivity;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.models.datamodels.Document;
import com.jalnoria.eber.parser.TripDataHandler;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.GlideRequestBuilder;
import com.jalnoria.eber.utils.GlideRequestsProvider;

import java.text.ParseException;
import java.util.ArrayList;

public class DocumentAdapter extends RecyclerView.Adapter<DocumentAdapter.DocumentViewHolder> {
    private final ArrayList<Document> documents;
    private final DocumentActivity activity;

    public DocumentAdapter(DocumentActivity activity, ArrayList<Document> documents) {
        this.documents = documents;
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(DocumentViewHolder holder, int position) {
        Document document = documents.get(position);
        // The picture path is appended straight to ApiClient.getBaseUrl() with no separator added,
        // so the two strings must join into a valid URL.
        GlideRequestBuilder<Drawable> requestBuilder = GlideRequestsProvider.with(activity)
                .load(
                com.jalnoria.eber.parser.ApiClient.getBaseUrl() + document.getDocumentPicture());
        requestBuilder.dontAnimate();
        requestBuilder.placeholder(R.drawable.ellipse);
        // The ellipse drawable serves as both placeholder and error image, and a 200 by 200 size
        // is requested.
        requestBuilder.overrideDimensions(200, 200);
        requestBuilder.setErrorDrawable(R.drawable.ellipse);
        requestBuilder.into(holder.image);
        if (document.isIsExpiredDate()) {
            holder.expireDate.setVisibility(View.VISIBLE);
            String expiredDetails = activity.getResources()
                    .getString(R.string.text_expire_date);
            try {
                // When isIsExpiredDate() is true but there is no date text, the line shows only
                // the label. Otherwise the date is parsed as UTC text and reprinted with the
                // shared dateFormat.
                if (!TextUtils.isEmpty(document.getExpiredDate())) {
                    expiredDetails += " " + TripDataHandler.getInstance().dateFormat
                            .format(TripDataHandler.getInstance().utcDateFormat.parse(document.getExpiredDate()));
                }
            } catch (ParseException e) {
                // If the date fails to parse, the label is still shown, without a date.
                AppLog.logException(DocumentActivity.class.getSimpleName(), e);
            }
            holder.expireDate.setText(expiredDetails);
        } else {
            holder.expireDate.setVisibility(View.GONE);
        }
        // The id line is the label, a space and getUniqueCode(). String joining turns a null code
        // into the text "null".
        if (document.isIsUniqueCode()) {
            holder.idNumber.setVisibility(View.VISIBLE);
            String uniqueCodeDetails = activity.getResources()
                    .getString(R.string.text_id_number) + " " + document.getUniqueCode();
            holder.idNumber.setText(uniqueCodeDetails);
        } else {
            holder.idNumber.setVisibility(View.GONE);
        }
        holder.title.setText(document.getName());

        // Only option 1 shows the marker; any other value hides it.
        if (document.getOption() == 1) {
            holder.option.setVisibility(View.VISIBLE);
        } else {
            holder.option.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return documents.size();
    }

    @Override
    public DocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_document, parent, false);
        return new DocumentViewHolder(itemView);
    }


    protected class DocumentViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        MyFontTextView title, idNumber, expireDate, option;
        LinearLayout uploadLayout;

        public DocumentViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.ivDocumentImage);
            title = itemView.findViewById(R.id.tvDocumentTittle);
            uploadLayout = itemView.findViewById(R.id.llDocumentUpload);
            idNumber = itemView.findViewById(R.id.tvIdNumber);
            expireDate = itemView.findViewById(R.id.tvExpireDate);
            option = itemView.findViewById(R.id.tvOption);
        }
    }
}
