/*
 * Supplies the LanguagesManifest JSON stored at key "v2/manifest.json" in an S3 bucket chosen at
 * runtime, with fetching and parsing inherited from AmazonJsonContent.
 */
package co.quavinia.fleksy.services.languages

import co.quavinia.fleksy.services.amazon.AmazonJsonContent
import co.quavinia.fleksy.services.amazon.AmazonS3ClientWrapper
import co.quavinia.fleksy.services.languages.models.LanguagesManifest
import com.google.gson.Gson
import javax.inject.Provider

class LanguagesManifestProvider(gson: Gson, s3ClientProvider: Provider<AmazonS3ClientWrapper>
) : AmazonJsonContent<LanguagesManifest>(LanguagesManifest::class.java, gson, s3ClientProvider) {
    private var isInitialised: Boolean = false
    private lateinit var _bucketName: String
    public override val bucketName: String
        get() = _bucketName
    override val key: String
        get() = "v2/manifest.json"

    /**
     * Only the first call has any effect. Reading bucketName before it throws, since _bucketName
     * is lateinit, and resetContent drops any content loaded earlier.
     */
    fun initialize(bucket: String) {
        if (isInitialised) return
        _bucketName = bucket
        resetContent()
        isInitialised = true
    }
}
