/*
 * Base for library errors, each giving a numeric code and a fixed description.
 */
package com.valberex.bluetooth.library

abstract class CMBTError : Throwable {

    abstract fun getErrorCode(): Int

    constructor() : super() {}

    constructor(message: String?) : super(message) {}

    abstract fun description(): String

    override fun toString(): String {
        // A null message prints as "message null" after the description.
        return javaClass.simpleName + ":" + getErrorCode() + "\n" + description() + " " + (if (message == null) "message null" else message!!)
    }
}
