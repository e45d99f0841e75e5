package com.valberex.bluetooth.library.internal.system

import com.valberex.bluetooth.library.internal.system.injection.AppComponent

/**
 * Holds the component that AppModule injects the classes it creates with.
 */
interface ComponentOwner {

    val appComponent: AppComponent
}
