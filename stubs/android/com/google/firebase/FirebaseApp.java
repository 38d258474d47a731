// Stand-in for Firebase (com.google.firebase), whose push service is not reachable here: gives this
// install one token, through a real play-services Task.
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {

    private static final FirebaseApp DEFAULT = new FirebaseApp();

    private FirebaseApp() {
    }

    /** Nothing to set up: the stand-in needs no configuration. */
    public static FirebaseApp initializeApp(Context context) {
        return DEFAULT;
    }
}
