@file:JvmName("SetExtensions")

package co.quavinia.fleksy.core.common.extensions.set

/**
 * Index access on an ordered set (e.g. a LinkedHashSet), in iteration order.
 */
operator fun <T> Set<T>.get(index: Int): T = elementAt(index)
