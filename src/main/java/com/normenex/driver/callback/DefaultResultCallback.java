/*
 * Empty onError and onCancel, so subclasses need only implement onSuccess.
 */
package com.normenex.driver.callback;

public abstract class DefaultResultCallback<T> implements ResultCallback<T> {
    @Override
    public void onError(String message) {

    }

    @Override
    public void onCancel() {

    }
}
