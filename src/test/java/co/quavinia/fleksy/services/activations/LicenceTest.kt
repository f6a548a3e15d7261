/*
 * Checks the licence activation request that the running keyboard sends to a local LicenceServer.
 * A fresh server is started for each test, and its URL reaches ActivationRequestManager through a
 * system property. @Before also fixes the device's ANDROID_ID so that the request's cid is known.
 * Without a configured key, no request is sent. With a key and secret, the request's fields and
 * its HMAC-SHA256 signature are checked. In both cases the stored activation status must be
 * Invalid.
 */
package co.quavinia.fleksy.services.activations

import activation.ActivationStorage
import android.provider.Settings
import co.quavinia.fleksy.core.common.extensions.context.getDeviceContext
import co.quavinia.fleksy.core.keyboard.KeyboardConfiguration
import co.quavinia.fleksy.services.activations.models.ActivationStatus
import com.ai.dating.rizzgpt.keyboard.KeyboardHarness
import com.ai.dating.rizzgpt.keyboard.SdkKeyboardService
import licence.LicenceServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** The licence check on the running keyboard, against the licence stand-in (which refuses every key). */
@RunWith(RobolectricTestRunner::class)
class LicenceTest {
    private lateinit var server: LicenceServer

    /** A host that configures a licence key (test-only: the app configures none). */
    class KeyedKeyboardService : SdkKeyboardService() {
        override fun createConfiguration() =
            KeyboardConfiguration(license = KeyboardConfiguration.LicenseConfiguration("test-key", "test-secret"))
    }

    @Before
    fun startLicenceServer() {
        server = LicenceServer()
        // Must be set before the test body builds KeyboardHarness, which creates the service that
        // sends the request.
        System.setProperty(ActivationRequestManager.SERVER_PROPERTY, server.url)
        // The value the request is expected to carry as cid.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "5c1d2e3f4a5b6c7d")
    }

    @After
    fun stopLicenceServer() {
        // Cleared so that later tests in the same JVM do not reach a closed server.
        System.clearProperty(ActivationRequestManager.SERVER_PROPERTY)
        server.close()
    }

    private fun assertNothingGranted(kb: KeyboardHarness) {
        // Reads the status stored for the service's device context.
        assertEquals(ActivationStatus.Invalid, ActivationStorage(kb.service.getDeviceContext()).getLastActivation())
    }

    @Test
    fun withoutAKeyNothingIsSentAndNothingIsGranted() {
        val kb = KeyboardHarness()
        kb.type("hi")
        // A real sleep lets work on other threads run; idle then runs whatever that work posted to
        // the main looper.
        Thread.sleep(300)
        kb.idle(300)
        assertEquals(0, server.requests.size)
        assertNothingGranted(kb)
    }

    @Test
    fun aKeyIsSentSignedAndItsRefusalGrantsNothing() {
        val kb = KeyboardHarness(serviceClass = KeyedKeyboardService::class.java)
        val storage = ActivationStorage(kb.service.getDeviceContext())
        // Waits until any outcome is stored, that is, until the single request has been answered.
        kb.idleUntil { storage.getLastActivation() != null }
        val request = server.requests.single()
        // A string field at the top level of the JSON request.
        fun field(name: String) = request.get(name).asString
        assertEquals(listOf("test-key", "5c1d2e3f4a5b6c7d", kb.service.packageName, "4.3.8"),
            listOf(field("key"), field("cid"), field("aid"), field("v")))
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec("test-secret".toByteArray(), "HmacSHA256")) }
        // The signed payload is rid, key, cid, aid and v, in that order, joined with no separator.
        val payload = listOf("rid", "key", "cid", "aid", "v").joinToString("") { field(it) }
        // Recomputes the signature with the configured secret as lowercase hex, two digits per
        // byte, so field order and encoding must match exactly.
        assertEquals(mac.doFinal(payload.toByteArray()).joinToString("") { "%02x".format(it) }, field("s"))
        assertNothingGranted(kb)
    }
}
