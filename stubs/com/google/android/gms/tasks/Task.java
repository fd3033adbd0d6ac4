package com.google.android.gms.tasks;

import b.a.a.b.g.e_2;

/** Stand-in for Play services' Task: one that has already succeeded with its result. */
public class Task<T> {
    private final T result;

    public Task(T result) {
        this.result = result;
    }

    /** addOnSuccessListener */
    public Task<T> a(e_2<T> listener) {
        listener.a(result);
        return this;
    }
}
