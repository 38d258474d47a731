// Replacement for the parts of Anko (org.jetbrains.anko) the app calls, which no registry serves:
// run a task on a background thread, and from it hand work to the UI thread.
package org.jetbrains.anko

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/** What a background task receives: the object it was started on, for work on the UI thread. */
class AnkoAsyncContext<T>(internal val receiver: T)

private val backgroundExecutor: ExecutorService = Executors.newCachedThreadPool()

/** Runs task on a background thread; the returned Future can cancel it before it starts. */
fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(this)
    return backgroundExecutor.submit<Unit> { context.task() }
}

/** The older name of doAsync. */
fun <T> T.async(task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> = doAsync(task)

/** Posts f, given the task's object, to the UI thread. */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit) {
    Handler(Looper.getMainLooper()).post { f(receiver) }
}
