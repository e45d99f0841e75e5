/*
 * A diagnostic description that also carries its current typed value, possibly null.
 */
package com.valberex.bluetooth.library

interface CMBTDiagnosticWithValue : CMBTDiagnostic {

    val typedValue: CMBTTypedValue?

}
