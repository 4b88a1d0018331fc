/*
 * Gson target for a reply with a success flag and a documents array, with each element parsed into
 * a Document.
 */
package com.jalnoria.eber.models.responsemodels;

import com.jalnoria.eber.models.datamodels.Document;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DocumentResponse {
    @SerializedName("success")
    private boolean success;
    @SerializedName("documents")
    private List<Document> documents;

    public boolean isSuccess() {
        return success;
    }

    public List<Document> getDocuments() {
        return documents;
    }
}
