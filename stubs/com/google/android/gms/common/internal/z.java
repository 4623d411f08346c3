// Stand-in for Play services' Objects helper: hashing, equality and to-string.
package com.google.android.gms.common.internal;

import java.util.Arrays;

public final class z {
    private z() {
    }

    public static int a(Object... values) {
        return Arrays.hashCode(values);
    }

    public static boolean a(Object x, Object y) {
        return x == y || (x != null && x.equals(y));
    }

    public static Helper a(Object instance) {
        return new Helper(instance);
    }

    public static final class Helper {
        private final StringBuilder text;
        private boolean first = true;

        private Helper(Object instance) {
            text = new StringBuilder(instance.getClass().getSimpleName()).append('{');
        }

        public Helper a(String name, Object value) {
            if (!first) {
                text.append(", ");
            }
            first = false;
            text.append(name).append('=').append(value);
            return this;
        }

        @Override
        public String toString() {
            return new StringBuilder(text).append('}').toString();
        }
    }
}
