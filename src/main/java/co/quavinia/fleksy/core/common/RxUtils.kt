package co.quavinia.fleksy.core.common

import android.util.Log
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Runs a piece of work once on the main thread or on a background thread. A failure is logged and
 * goes no further.
 */
object RxUtils {
    private const val TAG = "RxUtils"

    fun rxDoInMain(action: () -> Unit) {
        // fromAction runs the action once. The Disposable is not kept, so the work cannot be
        // cancelled.
        Completable.fromAction(action)
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe({}, { Log.e(TAG, "Main thread action failed", it) })
    }

    fun rxDoInBackground(action: () -> Unit) {
        // The io scheduler may run actions on different threads, so no order between calls is
        // kept.
        Completable.fromAction(action)
            .subscribeOn(Schedulers.io())
            .subscribe({}, { Log.e(TAG, "Background action failed", it) })
    }
}
