// Stand-in for Play Core in-app updates (com.google.android.play.core), whose app store is not
// reachable here: always answers that no update is available.
package com.google.android.play.core.install.model;

public final class AppUpdateType {

    public static final int IMMEDIATE = 1;

    private AppUpdateType() {
    }
}
