// Stand-in for Play services' API-marker annotation (KeepForSdk).
package com.google.android.gms.common.annotation;

public @interface a_2 {
}
