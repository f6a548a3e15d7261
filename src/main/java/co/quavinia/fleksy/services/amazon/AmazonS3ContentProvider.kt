package co.quavinia.fleksy.services.amazon

import android.util.Log
import com.amazonaws.services.s3.model.S3Object
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers
import java.io.InputStreamReader
import javax.inject.Provider

/**
 * Caches parsed S3 content and shares one running download among all waiting callbacks. Callbacks
 * are run and cleared on the main thread.
 */
abstract class AmazonS3ContentProvider<T>(private val clientProvider: Provider<AmazonS3ClientWrapper>) {

    /**
     * Content saved after first retrieval
     */
    var content: T? = null

    /**
     * Keep track of downloading here
     */
    private var disposable: Disposable = Disposables.disposed()

    /**
     * List containing callbacks to run as soon as the content gets updated
     */
    private val callbacks: MutableList<(T) -> Unit> = mutableListOf()

    /**
     * Bucket name containing the file
     */
    abstract val bucketName: String

    /**
     * Files key inside the bucket
     */
    abstract val key: String

    /**
     * Returns the cached value or if no cached value is available attempts to fetch it
     * synchronously and return it.
     */
    fun blockingGet(): T? {
        // The result is not stored in content, and the download runs on the calling thread.
        return content ?: parse()
    }

    /**
     * Reads the file content and returns it in the [T] parsed form
     * @param callback is the callback to invoke when the content becomes available
     */
    fun get(callback: ((T) -> Unit)? = null) {
        if (content != null) {
            // With cached content the callback runs at once on the caller's thread; otherwise it
            // runs later on the main thread.
            callback?.invoke(content!!)
        } else {
            refresh(callback)
        }
    }

    /**
     * Return a variable with the content parsed as [T]
     */
    open fun parse(): T? {
        throw IllegalArgumentException("Parse not implemented")
    }

    /**
     * Fetches the content again unless a download is already running
     * @param callback is the callback to invoke when the content becomes available
     */
    fun refresh(callback: ((T) -> Unit)? = null) {
        if (callback != null) {
            callbacks.add(callback)
        }
        // A disposed handle means no download is running. The handle starts disposed, so the first
        // call starts one, and it becomes disposed again once the Single finishes. While a
        // download runs, new callbacks only join the queue.
        if (disposable.isDisposed) {
            disposable = Single.create(this::refreshIdentityAndParse)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onProcessed, this::onError)
        }
    }

    /**
     * Reset the content so it checks for the file again in the next call
     */
    fun resetContent() {
        // Callbacks that are already queued and any running download are unaffected.
        content = null
    }

    /**
     * Gets an S3Object for reading/waiting for
     */
    private fun getS3Object(): S3Object? {
        return clientProvider.get().client.getObject(bucketName, key)
    }

    /**
     * Gets an InputStreamReader for reading the content
     */
    fun getReader(): InputStreamReader? {
        val s3Object = getS3Object()
        return s3Object?.objectContent?.let { content -> InputStreamReader(content, Charsets.UTF_8) }
    }

    /**
     * Invokes the callback with the specified content
     * @param content is the content to call the callbacks with
     */
    @Suppress("UNCHECKED_CAST")
    private fun onContentUpdated(content: T?) {
        // Each callback runs once; the list is then cleared, so a later refresh needs new
        // callbacks. On error they receive null.
        callbacks.forEach { fn ->
            fn.invoke(content as T)
        }
        callbacks.clear()
    }

    /**
     * Logs the error and notifies the callbacks with no content
     * @param throwable is the actual error to report
     */
    private fun onError(throwable: Throwable) {
        Log.w("Fleksy", "Error downloading content: ${throwable.message}", throwable)
        onContentUpdated(null)
    }

    /**
     * Sets the processed content to the current value
     */
    private fun onProcessed(content: T?) {
        this.content = content
        onContentUpdated(content)
    }

    /**
     * Refresh AWS identity and then parse file
     */
    private fun refreshIdentityAndParse(emitter: SingleEmitter<T?>) {
        // The identity value is ignored; parse runs whether or not an identity was obtained.
        refreshIdentity {
            try {
                emitter.onSuccess(parse() ?: throw IllegalStateException("No content in $key"))
            } catch (e: Exception) {
                // Parse failures and empty content reach onError, which logs them and notifies
                // callbacks with null.
                emitter.onError(e)
            }
        }
    }

    /**
     * Look up and refresh AWS identityId if required and then invoke callback with identity value
     * @param callback is the callback to invoke with the identityId
     */
    private fun refreshIdentity(callback: (identityId: String?) -> Unit) {
        clientProvider.get().identityId(callback)
    }

}
