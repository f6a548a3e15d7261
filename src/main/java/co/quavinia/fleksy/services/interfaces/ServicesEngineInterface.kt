package co.quavinia.fleksy.services.interfaces

import java.io.FileDescriptor

/**
 * What the language services read from a pack through the engine: its version, the keyboard
 * layouts it offers and its default layout, for a pack on disk (path) or in the assets
 * (descriptor, offset, length). Null means the pack could not be read.
 */
interface ServicesEngineInterface {
    fun languagePackVersion(path: String): String?
    fun languagePackVersionFD(fd: FileDescriptor?, offset: Long, length: Long): String?
    fun resourceKeyboardNames(path: String): Array<String>?
    fun resourceKeyboardFDNames(fd: FileDescriptor, offset: Long, length: Long): Array<String>?
    fun defaultKeyboardName(path: String): String?
    fun defaultKeyboardFDName(fd: FileDescriptor?, offset: Long, length: Long): String?
}
