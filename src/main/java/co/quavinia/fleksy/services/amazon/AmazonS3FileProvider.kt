/*
 * Downloads one S3 object, named by a subclass's bucketName and key, through the TransferUtility
 * of a freshly provided client wrapper. An anonymous TransferListener turns the transfer's state
 * changes and errors into calls on a DownloadListener, and it passes at most one end (completion
 * or error) to that listener. CompletableDownloadListener is a DownloadListener that ends an Rx
 * Completable with that result.
 */
package co.quavinia.fleksy.services.amazon

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import io.reactivex.CompletableEmitter
import java.io.File
import java.io.IOException
import javax.inject.Provider

/**
 * Downloads one S3 object (bucketName, key) to a file through the client's TransferUtility.
 */
abstract class AmazonS3FileProvider(private val s3ClientProvider: Provider<AmazonS3ClientWrapper>) {

    abstract val bucketName: String

    abstract val key: String

    /**
     * The listener hears progress, then exactly one of completion or error.
     */
    fun download(destination: File, listener: DownloadListener) {
        s3ClientProvider.get().transferUtility.download(bucketName, key, destination, object : TransferListener {
            // Set by the first end, so a FAILED state followed by onError, for example, reports
            // just the first one.
            private var ended = false

            override fun onStateChanged(id: Int, state: TransferState) {
                when (state) {
                    TransferState.COMPLETED -> end { listener.onComplete() }
                    // Both failure states become an IOException that names the key and the final
                    // state.
                    TransferState.FAILED, TransferState.CANCELED ->
                        end { listener.onError(IOException("Download of $key ended as $state")) }
                    else -> {}
                }
            }

            override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
                listener.onProgress(bytesCurrent, bytesTotal)
            }

            override fun onError(id: Int, ex: Exception) {
                end { listener.onError(ex) }
            }

            private fun end(report: () -> Unit) {
                if (ended) return
                ended = true
                report()
            }
        })
    }

    /**
     * Ends the emitter's Completable when the download ends.
     */
    class CompletableDownloadListener(private val emitter: CompletableEmitter) : DownloadListener() {
        override fun onComplete() {
            emitter.onComplete()
        }

        override fun onError(error: Throwable) {
            // tryOnError does not hand the error to RxJava's global error handler when the
            // subscriber has already disposed.
            emitter.tryOnError(error)
        }
    }
}
