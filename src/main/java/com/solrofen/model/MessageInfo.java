/*
 * Holds one push message: id, owning user id, title, content, date-time text and type. It is
 * Serializable with a fixed serialVersionUID, and its public no-argument constructor lets
 * reflective code create instances.
 */
package com.solrofen.model;

import java.io.Serializable;

/**
 * 推送消息（FinalDb 存储）
 */
public class MessageInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private int userId;
    private String title;
    private String content;
    /**
     * Kept as display text; MessageAdapter shows it without any formatting.
     */
    private String dateTime;
    private String type;

    public MessageInfo() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
