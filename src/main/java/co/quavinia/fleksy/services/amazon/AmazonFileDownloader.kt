/*
 * Fixes the bucket name and key at construction for the shared S3 content provider.
 */
package co.quavinia.fleksy.services.amazon

import javax.inject.Provider

class AmazonFileDownloader(override val bucketName: String,
                           override val key: String,
                           s3ClientProvider: Provider<AmazonS3ClientWrapper>)
    : AmazonS3FileProvider(s3ClientProvider)
