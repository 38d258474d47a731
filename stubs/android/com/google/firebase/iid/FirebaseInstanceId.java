// Stand-in for Firebase (com.google.firebase), whose push service is not reachable here: gives this
// install one token, through a real play-services Task.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class FirebaseInstanceId {

    // One token for this install, made on first use and kept while the process lives.
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId(UUID.randomUUID().toString());

    private final String token;

    private FirebaseInstanceId(String token) {
        this.token = token;
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** An already completed task; its listeners still run on the main thread. */
    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(new InstanceIdResult(token));
    }
}
