/*
 * Parses an S3 object's UTF-8 JSON into the given class with Gson, serving both blockingGet and
 * the asynchronous refresh path.
 */
package co.quavinia.fleksy.services.amazon

import com.google.gson.Gson
import javax.inject.Provider

abstract class AmazonJsonContent<T>(private val clazz: Class<T>,
                                    private val gson: Gson,
                                    clientProvider: Provider<AmazonS3ClientWrapper>)
    : AmazonS3ContentProvider<T>(clientProvider) {

    override fun parse(): T? {
        // use closes the reader after parsing.
        return getReader().use { reader -> gson.fromJson(reader, clazz) }
    }

}
