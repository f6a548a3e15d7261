/*
 * Builds one shared S3 client and transfer utility, pointing either at S3 in a fixed region with
 * Cognito credentials or at a storage address read from a system property. The property is read
 * once at construction, while credentials, client and transfer utility are created lazily on first
 * use. identityId reports the Cognito identity, refreshing once if none is cached, and gives null
 * on client errors or when an endpoint is set.
 */
package co.quavinia.fleksy.services.amazon

import android.content.Context
import com.amazonaws.AmazonClientException
import com.amazonaws.auth.AnonymousAWSCredentials
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtilityOptions
import com.amazonaws.regions.Region
import com.amazonaws.regions.Regions
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.S3ClientOptions
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AmazonS3ClientWrapper @Inject constructor(val context: Context) {

    companion object {
        private val COGNITO_REGION = Regions.fromName("eu-west-1")

        /**
         * System property: the address (e.g. http://127.0.0.1:8080) of a pack storage to use
         * instead of S3. The client then sends path-style requests there, unsigned and without
         * Cognito. Unset, the region and identity pool above are used.
         */
        const val ENDPOINT_PROPERTY = "languages.storage.endpoint"
    }

    private val endpoint: String? = System.getProperty(ENDPOINT_PROPERTY)

    private val credentialsProvider: CognitoCachingCredentialsProvider by lazy {
        CognitoCachingCredentialsProvider(context, "COGNITO_IDENTITY_POOL_ID", COGNITO_REGION)
    }

    val client: AmazonS3Client by lazy {
        endpoint?.let {
            // Anonymous credentials send requests unsigned; path-style access puts the bucket in
            // the URL path rather than the host name.
            AmazonS3Client(AnonymousAWSCredentials(), Region.getRegion(COGNITO_REGION)).apply {
                setEndpoint(it)
                setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build())
            }
        } ?: AmazonS3Client(credentialsProvider, Region.getRegion(COGNITO_REGION))
    }

    val transferUtility: TransferUtility by lazy {
        // Reuses client, so transfers follow the same endpoint choice.
        TransferUtility.builder().s3Client(client).context(context).transferUtilityOptions(TransferUtilityOptions()).build()
    }

    fun identityId(callback: (String?) -> Unit) {
        // A storage given by the endpoint property needs no identity.
        if (endpoint != null) return callback.invoke(null)
        try {
            var identityId = credentialsProvider.identityId
            if (identityId == null) {
                // Refreshing contacts the network and can block; the content provider calls this
                // on an I/O thread.
                credentialsProvider.refresh()
                identityId = credentialsProvider.identityId
            }
            callback.invoke(identityId)
        } catch (ignored: AmazonClientException) {
            callback.invoke(null)
        }
    }

}
