/*
 * Dagger factory that exposes AppModule.bluetoothManager() as a Factory<BluetoothManager>. get()
 * delegates to the static method, which passes the module's result through
 * Preconditions.checkNotNullFromProvides, so a null system service throws instead of being
 * injected.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import android.bluetooth.BluetoothManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_BluetoothManagerFactory implements Factory<BluetoothManager> {
	private final AppModule module;

	public AppModule_BluetoothManagerFactory (AppModule module) {
		this.module = module;
	}

	@Override
	public BluetoothManager get () {
		return bluetoothManager(module);
	}

	public static AppModule_BluetoothManagerFactory create (AppModule module) {
		return new AppModule_BluetoothManagerFactory(module);
	}

	public static BluetoothManager bluetoothManager (AppModule instance) {
		return Preconditions.checkNotNullFromProvides(instance.bluetoothManager());
	}
}
