package com.google.firebase.g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.android.gms.h.l;
import com.google.firebase.b_2;
import com.google.firebase.c_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirebaseTokenJobTest {

    @Test
    public void tokenHelpersForwardToAppAndHolderWorksByToken() {
        c_2 app = c_2.b(RuntimeEnvironment.getApplication());
        c_2.b listener = new c_2.b() {
        };
        a_2.a(app, listener);
        assertTrue(app.getListeners().contains(listener));
        a_2.b(app, listener);
        assertFalse(app.getListeners().contains(listener));

        l<com.google.firebase.b.b> task = a_2.a(app, true);
        assertFalse(task.isSuccessful());
        assertTrue(task.getException() instanceof b_2);
        try {
            a_2.a(app);
            fail("no sign-in provider, so no token");
        } catch (b_2 expected) {
        }

        c holder = new c("tok-1");
        assertEquals("tok-1", holder.a());
        assertEquals(new c("tok-1"), holder);
        assertEquals(new c("tok-1").hashCode(), holder.hashCode());
        assertNotEquals(new c("tok-2"), holder);
        assertEquals("c{token=tok-1}", holder.toString());

        assertEquals("token expired", new com.google.firebase.g.a.a_2("token expired").getMessage());
    }

    @Test
    public void holderEqualityRules() {
        c holder = new c("tok-1");
        assertFalse(holder.equals(null));
        assertFalse(holder.equals("tok-1"));
        assertEquals(new c(null), new c(null));
        assertEquals(new c(null).hashCode(), new c(null).hashCode());
        assertNotEquals(new c(null), holder);
        assertEquals("c{token=null}", new c(null).toString());
    }
}
