// Stand-in for the Firebase Android SDK's FirebaseApp, which no registry reachable here serves.
// There is one default app; initializeApp hands it back.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static final FirebaseApp DEFAULT_APP = new FirebaseApp();

    public static FirebaseApp initializeApp(Context context) {
        return DEFAULT_APP;
    }
}
