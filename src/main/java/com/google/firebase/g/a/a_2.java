package com.google.firebase.g.a;

import android.support.annotation.NonNull;

import com.google.firebase.f_2;

@com.google.android.gms.common.annotation.a_2
public class a_2 extends f_2 {
    @com.google.android.gms.common.annotation.a_2
    public a_2(@NonNull String str) {
        super(str);
    }
}
