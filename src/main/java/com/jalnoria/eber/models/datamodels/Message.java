package com.jalnoria.eber.models.datamodels;

/**
 * A chat message as stored in the Realtime Database under the trip's chat room. The database maps
 * it through its bean accessors, so the keys are id, message, time, type and is_read.
 */
public class Message {
    private String id;
    private String message;
    private String time;
    /**
     * An int code with no meaning defined here. It is 0 when the key is absent.
     */
    private int type;
    private boolean isRead;

    public Message() {
        // Needed by the database to build the object from a snapshot.
    }

    public Message(String id, String message, String time, int type, boolean isRead) {
        this.id = id;
        this.message = message;
        this.time = time;
        this.type = type;
        this.isRead = isRead;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Renaming this accessor changes the stored key, and messages saved under is_read would no
     * longer fill this field.
     */
    public boolean isIs_read() {
        return isRead;
    }

    public void setIs_read(boolean isRead) {
        this.isRead = isRead;
    }
}
