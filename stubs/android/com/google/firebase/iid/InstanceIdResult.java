// Stand-in for Firebase (com.google.firebase), whose push service is not reachable here: gives this
// install one token, through a real play-services Task.
package com.google.firebase.iid;

public final class InstanceIdResult {

    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
