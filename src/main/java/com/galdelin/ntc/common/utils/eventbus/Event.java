package com.galdelin.ntc.common.utils.eventbus;

/**
 * An EventBus message: a code that says what happened and its data.
 */
public class Event<T> {
    private int code;
    private T data;

    /**
     * With this constructor, getData returns null.
     */
    public Event(int code) {
        this.code = code;
    }

    public Event(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
