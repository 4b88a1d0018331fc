/*
 * Gson target for a reply with a success flag and a languages array, with each element parsed into
 * a Language.
 */
package com.jalnoria.eber.models.responsemodels;

import com.jalnoria.eber.models.datamodels.Language;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LanguageResponse {
    @SerializedName("success")
    private boolean success;
    @SerializedName("languages")
    private List<Language> languages;

    public boolean isSuccess() {
        return success;
    }

    public List<Language> getLanguages() {
        return languages;
    }
}
