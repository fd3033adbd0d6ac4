/*
 * Three outcomes for a request: typed success, error message, or cancellation.
 */
package com.normenex.driver.callback;

public interface ResultCallback<T> {

    void onSuccess(T response);

    void onError(String message);

    void onCancel();
}
