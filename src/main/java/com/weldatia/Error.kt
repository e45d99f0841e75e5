/*
 * Error payload keys; CMModel writes Code as an int and Description as a string.
 */
package com.weldatia

enum class Error {
    Code,
    Description
}
