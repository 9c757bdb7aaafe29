package com.pribelio.usereasyhin.utils;

/**
 * Receives data loaded in the background, on the main thread.
 */
public interface DataCallback<T> {
    void onResult(T data);
}
