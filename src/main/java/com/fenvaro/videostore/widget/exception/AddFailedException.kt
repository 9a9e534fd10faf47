/*
 * Exception subclass that only carries an optional message, empty when none is given.
 */
package com.fenvaro.videostore.widget.exception

class AddFailedException(msg: String = "") : java.lang.Exception(msg)
