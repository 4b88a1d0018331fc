/*
 * Toggles the selected flag of one language when its checkbox is tapped. The checkbox flips its
 * own checked state on click, so no rebind is requested.
 */
package com.jalnoria.eber.adapter;

import android.view.View;

import com.jalnoria.eber.models.datamodels.Language;

class LanguageClickListener implements View.OnClickListener {
    final SpeakingLanguageAdapter owner;
    final Language language;

    LanguageClickListener(SpeakingLanguageAdapter owner, Language language) {
        this.owner = owner;
        this.language = language;
    }

    @Override
    public void onClick(View view) {
        language.setSelected(!language.isSelected());
    }
}
