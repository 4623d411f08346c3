// Stand-in for the Play services Task: a finished task, here only ever a failure.
package com.google.android.gms.h;

public class l<T> {
    private final Exception exception;

    private l(Exception exception) {
        this.exception = exception;
    }

    public static <T> l<T> failed(Exception exception) {
        return new l<>(exception);
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public Exception getException() {
        return exception;
    }
}
