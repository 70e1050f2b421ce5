package org.lanvobex.kasirpintar.config;

/**
 * Result of a background job: onSuccess with its result, onFailure with the error.
 */
public interface OnEventListener<T> {
    void onSuccess(T object);

    void onFailure(Exception e);
}
