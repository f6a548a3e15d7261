/*
 * Downloads a language's external resources from a bucket into temporary files, then checks each
 * file against its MD5 checksum and moves the valid ones to their final path. downloadLanguage
 * gives each resource a temp path and starts one download per file. All of them report through a
 * single CompoundDownloadListener, whose callback runs the validation step. Only dictionary
 * resources get a path, so other types are skipped. initialize must set the bucket before any
 * download starts.
 */
package co.quavinia.fleksy.services.languages

import co.quavinia.fleksy.services.amazon.AmazonFileDownloader
import co.quavinia.fleksy.services.amazon.AmazonS3ClientWrapper
import co.quavinia.fleksy.services.amazon.CompoundDownloadListener
import co.quavinia.fleksy.services.amazon.CompoundableDownloadListener
import co.quavinia.fleksy.services.amazon.DownloadListener
import co.quavinia.fleksy.services.languages.models.LanguagesManifest.LanguageExternalResource
import co.quavinia.fleksy.services.languages.models.LanguagesManifest.LanguageResourceType
import java.io.File
import java.security.MessageDigest
import javax.inject.Provider

class LanguageFilesProvider(
		private val s3ClientProvider: Provider<AmazonS3ClientWrapper>,
		private val resourceProvider: LanguageResourceProvider,
) {

	/**
	 * Set by initialize; reading it before then throws UninitializedPropertyAccessException.
	 */
	private lateinit var bucket: String

	private fun checksumValidation(file: File, validChecksum: String?): Boolean {
		if (validChecksum == null) return true
		if (!file.exists()) return false

		val digest = MessageDigest.getInstance("MD5")
		// Hashes the whole file in memory and compares lowercase hex, two digits per byte, so an
		// uppercase expected checksum never matches.
		return digest.digest(file.readBytes()).joinToString("") { "%02x".format(it) } == validChecksum
	}

	/**
	 * With the default prefix this is the final path; downloadLanguage passes TEMP_PREFIX to get
	 * the staging path.
	 */
	private fun languageFilePath(externalResource: LanguageExternalResource, prefix: String = ""): File? {
		return when (externalResource.type) {
			LanguageResourceType.DICTIONARY -> resourceProvider.resourceFileFor(externalResource.language, prefix)
			else -> null
		}
	}

	/**
	 * Returns false if any file failed, mismatches its checksum or is missing; failed or
	 * mismatching files are deleted, and valid ones are renamed from the temp path to the final one.
	 */
	private fun onLanguageFilesDownloaded(files: List<Pair<LanguageExternalResource, File>>, success: Boolean): Boolean {
		var result = true

		files.forEach { (resource, file) ->
			if (!success || !checksumValidation(file, resource.checksum)) {
				result = false
				if (file.exists()) {
					file.delete()
				}
			} else {
				if (!file.exists()) {
					result = false
				} else {
					languageFilePath(resource)?.let {
						file.renameTo(it)
					}
				}
			}
		}
		return result
	}

	fun downloadExternalResource(
			destination: File,
			languageExternalResource: LanguageExternalResource,
			listener: DownloadListener): AmazonFileDownloader {
		// The downloader is returned after its download has started, so the caller can keep a
		// handle to it.
		return AmazonFileDownloader(bucket, languageExternalResource.path, s3ClientProvider).apply {
			download(destination, listener)
		}
	}

	fun downloadLanguage(languageFiles: LanguageResourceFiles, downloadListener: DownloadListener) {
		// Resources with no path (any non-dictionary type) are dropped here, so they are neither
		// downloaded nor validated.
		val fileList = languageFiles.files.values.mapNotNull { languageExternalResource ->
			val tempFile = languageFilePath(languageExternalResource, LanguageResourceProvider.TEMP_PREFIX)
			tempFile?.let { languageExternalResource to tempFile }
		}

		// Each per-file download reports through a CompoundableDownloadListener that is tied to
		// this compound listener and carries the resource's size.
		with(CompoundDownloadListener(downloadListener, { onLanguageFilesDownloaded(fileList, it) })) {
			fileList.forEach { (resource, file) ->
				downloadExternalResource(file, resource, CompoundableDownloadListener(this, resource.size))
			}
		}

		// With nothing to download, no child listener is created, so the caller's listener is told
		// of the error directly.
		if (fileList.isEmpty()) {
			downloadListener.onError(IllegalStateException("No files to download"))
		}
	}

	/**
	 * Must run before downloadExternalResource or downloadLanguage.
	 */
	fun initialize(bucket: String) {
		this.bucket = bucket
	}
}
