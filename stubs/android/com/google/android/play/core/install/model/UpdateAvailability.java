// Stand-in for Play Core in-app updates (com.google.android.play.core), whose app store is not
// reachable here: always answers that no update is available.
package com.google.android.play.core.install.model;

public final class UpdateAvailability {

    public static final int UPDATE_NOT_AVAILABLE = 1;
    public static final int DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS = 3;

    private UpdateAvailability() {
    }
}
