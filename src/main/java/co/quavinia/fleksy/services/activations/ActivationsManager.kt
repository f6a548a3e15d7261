package co.quavinia.fleksy.services.activations

import activation.ActivationResult
import activation.ActivationStorage
import android.content.Context
import co.quavinia.fleksy.services.activations.models.ActivationStatus
import co.quavinia.fleksy.services.time.DefaultTimeProvider
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers

/**
 * Holds the licence status and its capabilities. Only a server's acceptance grants capabilities;
 * without a key and secret nothing is sent and the status is Invalid. The last status is stored,
 * so it survives restarts while the server cannot be reached.
 */
class ActivationsManager(
    context: Context,
    private val timeProvider: DefaultTimeProvider,
    private val requestManager: ActivationRequestManager
) {

    companion object {
        /**
         * How long after a refusal or a failed request usage triggers a new check.
         */
        private const val RETRY_MILLIS = 60 * 60 * 1000L
    }

    private val storage: ActivationsStorageInternal = ActivationStorage(context)

    var activationStatus: ActivationStatus? = null
        private set

    private var licenseKey: String? = null
    private var licenseSecret: String? = null
    private var sdkVersion = ""
    private var onChanged: () -> Unit = {}

    /**
     * Times in milliseconds: usage from nextCheck on checks the licence again; a granted licence
     * ends at validUntil (unknown for a stored status).
     */
    private var nextCheck = 0L
    /**
     * Stays MAX_VALUE until a Valid answer sets it, so an Unknown answer never ends a stored
     * status.
     */
    private var validUntil = Long.MAX_VALUE
    private var pending: Disposable = Disposables.disposed()

    /**
     * onChanged runs on the main thread whenever the granted capabilities change.
     */
    fun initialize(licenseKey: String?, licenseSecret: String?, sdkVersion: String, onChanged: () -> Unit) {
        this.onChanged = onChanged
        activationStatus = storage.getLastActivation()
        configure(licenseKey, licenseSecret, sdkVersion)
    }

    fun onConfigurationChanged(licenseKey: String?, licenseSecret: String?, sdkVersion: String) {
        // Unchanged settings keep the pending request and the scheduled nextCheck.
        if (licenseKey != this.licenseKey || licenseSecret != this.licenseSecret || sdkVersion != this.sdkVersion) {
            configure(licenseKey, licenseSecret, sdkVersion)
        }
    }

    /**
     * Called as the keyboard is used; checks again once the last answer is due for renewal.
     */
    fun updateUsage() {
        if (timeProvider.currentTimeMillis() >= nextCheck) check()
    }

    private fun configure(licenseKey: String?, licenseSecret: String?, sdkVersion: String) {
        this.licenseKey = licenseKey
        this.licenseSecret = licenseSecret
        this.sdkVersion = sdkVersion
        // Drops an answer still owed for the old key, so it cannot overwrite the status for the
        // new one.
        pending.dispose()
        check()
    }

    private fun check() {
        val key = licenseKey
        val secret = licenseSecret
        // No further check runs until this one is answered, or, without a key, until one is set.
        nextCheck = Long.MAX_VALUE
        // Invalid is stored and nextCheck stays MAX_VALUE, so usage never checks again until
        // configure sets a key.
        if (key.isNullOrEmpty() || secret.isNullOrEmpty()) {
            update(ActivationStatus.Invalid)
            return
        }
        pending = Single.fromCallable { requestManager.activate(key, secret, sdkVersion) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onResult)
    }

    private fun onResult(result: ActivationResult) {
        val now = timeProvider.currentTimeMillis()
        nextCheck = now + RETRY_MILLIS
        when (result) {
            is ActivationResult.Valid -> with(result.response) {
                // Inside with, validUntil and validFor are the response's fields; the member is
                // reached through this@ActivationsManager.
                if (validUntil > now) {
                    this@ActivationsManager.validUntil = validUntil
                    // Renew after validFor or at expiry, whichever is first: with now 0, validFor
                    // 1,000 and validUntil 500, the next check is at 500.
                    nextCheck = minOf(now + validFor, validUntil)
                    update(ActivationStatus.Valid(capabilities.toSet()))
                } else {
                    update(ActivationStatus.Invalid)
                }
            }
            is ActivationResult.Invalid -> update(ActivationStatus.Invalid)
            // Unreachable server: the last status stays until its licence ends.
            is ActivationResult.Unknown -> if (now >= validUntil) update(ActivationStatus.Invalid)
        }
    }

    private fun update(status: ActivationStatus) {
        // Compares capability sets, not statuses, so a new status with the same capabilities is
        // stored without calling onChanged.
        val changed = status.capabilities != activationStatus?.capabilities
        activationStatus = status
        storage.setLastActivation(status)
        if (changed) onChanged()
    }
}
