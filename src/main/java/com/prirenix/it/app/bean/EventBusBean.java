/*
 * Carries one event: an int type saying what happened, an optional data payload and optional text,
 * all as public mutable fields.
 */
package com.prirenix.it.app.bean;

public class EventBusBean {
    public EventBusBean() {
    }

    public EventBusBean(int eventType, Object data) {
        this.eventType = eventType;
        this.data = data;
    }

    public EventBusBean(int eventType, Object data, String content) {
        this.eventType = eventType;
        this.data = data;
        this.content = content;
    }

    public int eventType;
    public Object data;
    public String content;
}
