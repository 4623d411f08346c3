package com.google.firebase.g;

import com.google.firebase.c_2;

/**
 * Listener that ignores every value it is given.
 */
public final class d implements c_2.c {
    @Override
    public final void a(int i) {
    }
}
