/*
 * Error code 9011: no valid API key was found in the application manifest; the description shows
 * the meta-data element to add.
 */
package com.valberex.bluetooth.library

class CMBTErrorNoValidApiKey: CMBTError() {

    override fun getErrorCode(): Int {
        return 9011
    }

    override fun description(): String {
        return "Error: No valid Api Key in Application " +
                "manifest" +
                "make sure you have added " +
                "       <meta-data android:name=\"valberex_api_key\"\n" +
                "            android:value=\"API_KEY_HERE\" />"
    }

}
