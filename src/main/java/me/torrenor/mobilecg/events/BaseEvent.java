package me.torrenor.mobilecg.events;

/**
 * Base of the events that carry one value, read by subscribers through getData.
 */
public class BaseEvent<T> {

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
