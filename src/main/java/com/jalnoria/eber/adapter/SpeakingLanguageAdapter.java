/*
 * Binds each language to a checkbox row labelled with its name. Tapping a row toggles that
 * language's selected flag through LanguageClickListener. The list passed in is kept as the same
 * reference, so the flags changed by taps live on the caller's own Language objects.
 */
package com.jalnoria.eber.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.elite.user.R;
import com.jalnoria.eber.models.datamodels.Language;

import java.util.ArrayList;
import java.util.List;

/**
 * A checkbox list of languages. The checked state comes from each language's selected flag.
 */
public class SpeakingLanguageAdapter extends RecyclerView.Adapter<SpeakingLanguageAdapter.LanguageViewHolder> {

    private final List<Language> languages;
    private final ArrayList<String> selectedIds;

    public SpeakingLanguageAdapter(Context context, List<Language> languages, ArrayList<String> selectedIds) {
        this.languages = languages;
        this.selectedIds = selectedIds;

    }

    @Override
    public void onBindViewHolder(LanguageViewHolder holder, int position) {
        Language language = languages.get(position);
        holder.checkBox.setText(language.getName());
        // A fresh listener on each bind ties a recycled checkbox to the language it now shows.
        holder.checkBox.setOnClickListener(new LanguageClickListener(this, language));

        // Checked state follows Language.isSelected, the flag the click toggles and the request
        // reads, so a rebind shows the current choice.
        holder.checkBox.setChecked(language.isSelected());
    }


    @Override
    public int getItemCount() {
        // Row count equals the list size; an empty list shows no rows.
        return languages.size();
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language, parent, false);
        return new LanguageViewHolder(view);
    }

    class LanguageViewHolder extends RecyclerView.ViewHolder {

        CheckBox checkBox;

        LanguageViewHolder(View itemView) {
            super(itemView);
            // Only the checkbox is looked up, since it carries both the label and the checked
            // state.
            checkBox = itemView.findViewById(R.id.cbSelectLanguage);
        }
    }
}
