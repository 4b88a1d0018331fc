/*
 * Gson maps both the document list entries and the upload response onto this one type, so a list
 * entry leaves success, errorCode and isDocumentUploaded at false and 0 when those keys are
 * absent. A response may likewise leave the document fields null. The picture, expiry date, unique
 * code and upload state have setters so they can be updated locally.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * A document the user has to upload. uploaduserdocument answers with one of these too, so it
 * also carries the response flags.
 */
public class Document {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("document_picture")
    private String documentPicture;
    /**
     * This boolean is paired with expiredDate, a raw string that nothing here parses or validates.
     */
    @SerializedName("is_expired_date")
    private boolean isExpiredDate;
    @SerializedName("expired_date")
    private String expiredDate;
    /**
     * Same pairing as above: the isUniqueCode boolean goes with the uniqueCode string.
     */
    @SerializedName("is_unique_code")
    private boolean isUniqueCode;
    @SerializedName("unique_code")
    private String uniqueCode;
    /**
     * An int code; this class gives its values no meaning.
     */
    @SerializedName("option")
    private int option;
    /**
     * isUploaded is per document and has a setter, while isDocumentUploaded below comes from its
     * own key and is read-only.
     */
    @SerializedName("is_uploaded")
    private int isUploaded;
    /**
     * success and errorCode come from API responses; JSON without those keys leaves false and 0.
     */
    @SerializedName("success")
    private boolean success;
    @SerializedName("error_code")
    private int errorCode;
    @SerializedName("is_document_uploaded")
    private int isDocumentUploaded;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDocumentPicture() {
        return documentPicture;
    }

    public void setDocumentPicture(String documentPicture) {
        this.documentPicture = documentPicture;
    }

    public boolean isIsExpiredDate() {
        return isExpiredDate;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(String expiredDate) {
        this.expiredDate = expiredDate;
    }

    public boolean isIsUniqueCode() {
        return isUniqueCode;
    }

    public String getUniqueCode() {
        return uniqueCode;
    }

    public void setUniqueCode(String uniqueCode) {
        this.uniqueCode = uniqueCode;
    }

    public int getOption() {
        return option;
    }

    public int getIsUploaded() {
        return isUploaded;
    }

    public void setIsUploaded(int isUploaded) {
        this.isUploaded = isUploaded;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getIsDocumentUploaded() {
        return isDocumentUploaded;
    }
}
