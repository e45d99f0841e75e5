/*
 * Wraps the module data store: lookups and deletes call the store directly, while inserts run on
 * the IO scheduler and only log failures.
 */
package com.valberex.bluetooth.library.internal.presentation

import com.valberex.bluetooth.library.CMBTModule
import com.valberex.bluetooth.library.internal.dataAccess.DataStoreAccessImp
import com.valberex.bluetooth.library.internal.types.CMBTModuleImp

import android.util.Log

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ModuleCache(private val database: DataStoreAccessImp) {

    private val disposables = CompositeDisposable()

    fun getModuleFromStore(serial: String): CMBTModuleImp? = database.getModule(serial)

    fun addModule(module: CMBTModule) {
        // The cast throws ClassCastException for any module that is not a CMBTModuleImp.
        disposables.add(database.insertModule(module as CMBTModuleImp)
                .subscribeOn(Schedulers.io())
                .subscribe({}, {
                    Log.e("CMBT", "addModule error : $it")
                }))
    }

    fun deleteModule(serial: String) {
        database.deleteModule(serial)
    }

}
