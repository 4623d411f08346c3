/*
 * Robolectric tests of the FirebaseAppHelper token helpers and the InternalTokenResult holder. The
 * first test checks that listener add and remove reach the app's listener list, and that token and
 * uid requests fail with FirebaseApiNotAvailableException when no sign-in provider is registered.
 * It also checks that the holder's equality, hash and text are built from its token. The second
 * test covers null tokens and null or foreign arguments to equals.
 */
package com.google.firebase.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApiNotAvailableException;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.internal.api.FirebaseNoSignedInUserException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirebaseTokenJobTest {

    @Test
    public void tokenHelpersForwardToAppAndHolderWorksByToken() {
        FirebaseApp app = FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        // An empty anonymous body compiles, so IdTokenListener leaves nothing abstract to
        // implement.
        FirebaseApp.IdTokenListener listener = new FirebaseApp.IdTokenListener() {
        };
        FirebaseAppHelper.addIdTokenListener(app, listener);
        assertTrue(app.getListeners().contains(listener));
        FirebaseAppHelper.removeIdTokenListener(app, listener);
        assertFalse(app.getListeners().contains(listener));

        // getToken reports the missing provider through an already failed Task rather than
        // throwing, while getUid below throws the same exception type directly.
        Task<GetTokenResult> task = FirebaseAppHelper.getToken(app, true);
        assertFalse(task.isSuccessful());
        assertTrue(task.getException() instanceof FirebaseApiNotAvailableException);
        try {
            FirebaseAppHelper.getUid(app);
            fail("no sign-in provider, so no token");
        } catch (FirebaseApiNotAvailableException expected) {
        }

        InternalTokenResult holder = new InternalTokenResult("tok-1");
        assertEquals("tok-1", holder.getToken());
        // Equality and hash follow the token string, so separate instances built with tok-1 match.
        assertEquals(new InternalTokenResult("tok-1"), holder);
        assertEquals(new InternalTokenResult("tok-1").hashCode(), holder.hashCode());
        assertNotEquals(new InternalTokenResult("tok-2"), holder);
        assertEquals("InternalTokenResult{token=tok-1}", holder.toString());

        assertEquals("token expired", new FirebaseNoSignedInUserException("token expired").getMessage());
    }

    @Test
    public void holderEqualityRules() {
        InternalTokenResult holder = new InternalTokenResult("tok-1");
        // equals returns false for null and for a bare String with the same text.
        assertFalse(holder.equals(null));
        assertFalse(holder.equals("tok-1"));
        // A null token is accepted: two null holders are equal, hash alike and print token=null.
        assertEquals(new InternalTokenResult(null), new InternalTokenResult(null));
        assertEquals(new InternalTokenResult(null).hashCode(), new InternalTokenResult(null).hashCode());
        assertNotEquals(new InternalTokenResult(null), holder);
        assertEquals("InternalTokenResult{token=null}", new InternalTokenResult(null).toString());
    }
}
