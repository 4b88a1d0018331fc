package com.jalnoria.eber.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elite.user.R;
import com.jalnoria.eber.components.MyFontTextView;

/**
 * Lists language names. languageCodes is indexed in parallel, so both arrays must keep the same
 * order and length.
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {
    private final Context context;
    private final TypedArray languageCodes;
    private final TypedArray languageNames;

    public LanguageAdapter(Context context) {
        this.context = context;
        languageCodes = context.getResources()
                .obtainTypedArray(R.array.language_code);
        languageNames = context.getResources()
                .obtainTypedArray(R.array.language_name);
    }

    @Override
    public void onBindViewHolder(LanguageViewHolder holder, final int position) {
        holder.nameText.setText(languageNames.getString(position));

    }

    @Override
    public int getItemCount() {
        // The count comes from the names array alone.
        return languageNames.length();
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the city-name row layout and its text view id.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_city_name, parent, false);
        return new LanguageViewHolder(itemView);
    }


    protected class LanguageViewHolder extends RecyclerView.ViewHolder {
        MyFontTextView nameText;

        public LanguageViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tvItemCityName);
        }
    }
}
