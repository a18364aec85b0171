/*
 * Holds one feedback submission as mutable fields, filled through setters before it is sent.
 */
package com.client.bean;

/**
 * The feedback body sent to the server as JSON.
 */
public class FeedbackRequest {
    /**
     * There are no getters, so whatever turns this into JSON reads the fields themselves; renaming
     * one can change the body.
     */
    private String appSource;
    private String appVersion;
    private String deviceId;
    private String content;
    private String contactInformation;
    /**
     * Stays 0 when setFeedbackType is never called.
     */
    private int feedbackType;

    public void setAppSource(String appSource) {
        this.appSource = appSource;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContactInformation(String contactInformation) {
        this.contactInformation = contactInformation;
    }

    public void setFeedbackType(int feedbackType) {
        this.feedbackType = feedbackType;
    }
}
