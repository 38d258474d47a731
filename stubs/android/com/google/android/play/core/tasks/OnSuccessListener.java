// Stand-in for Play Core in-app updates (com.google.android.play.core), whose app store is not
// reachable here: always answers that no update is available.
package com.google.android.play.core.tasks;

public interface OnSuccessListener<ResultT> {

    void onSuccess(ResultT result);
}
