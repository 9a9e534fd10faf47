/*
 * Exception subclass with an optional message, empty by default; Kotlin's Exception aliases
 * java.lang.Exception.
 */
package com.fenvaro.videostore.widget.exception

class ExistsFailedException(msg: String = "") : Exception(msg)
