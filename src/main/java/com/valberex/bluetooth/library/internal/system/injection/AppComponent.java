/*
 * Dagger component that builds the library's object graph from AppModule and fills the injected
 * members of objects that already exist. Each inject overload takes an already constructed
 * instance of one concrete type and sets its members from the graph. AppModule's providers pass
 * the component obtained from ComponentOwner to CreateAndInjectHelper when they build
 * repositories, interactors and data-access classes. Because the component is @Singleton,
 * providers marked @Singleton yield one instance per component, while the others rely on
 * AppModule's own cached fields.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.CMBTFactoryImp;
import com.valberex.bluetooth.library.internal.dataAccess.CMBTAccessImp;
import com.valberex.bluetooth.library.internal.dataAccess.ConfigApiAccessImp;
import com.valberex.bluetooth.library.internal.dataAccess.DfuUpdaterAccessImp;
import com.valberex.bluetooth.library.internal.interactor.ConnectInteractor;
import com.valberex.bluetooth.library.internal.interactor.DataToCloudInteractor;
import com.valberex.bluetooth.library.internal.interactor.PropertyInteractor;
import com.valberex.bluetooth.library.internal.interactor.ScanInteractor;
import com.valberex.bluetooth.library.internal.interactor.UpdateInteractor;
import com.valberex.bluetooth.library.internal.presentation.CMBTModuleServiceImp;
import com.valberex.bluetooth.library.internal.presentation.CMBTScannerImp;
import com.valberex.bluetooth.library.internal.presentation.StateManager;
import com.valberex.bluetooth.library.internal.repository.ConfigRepositoryImp;
import com.valberex.bluetooth.library.internal.repository.ConnectRepositoryImp;
import com.valberex.bluetooth.library.internal.repository.DataToCloudRepositoryImp;
import com.valberex.bluetooth.library.internal.repository.PropertyRepositoryImp;
import com.valberex.bluetooth.library.internal.repository.ScanRepository;
import com.valberex.bluetooth.library.internal.repository.UpdateRepository;

import dagger.Component;

import javax.inject.Singleton;

/**
 * Dagger chooses the overload by the argument's static type, so an instance passed as one of its
 * supertypes gets only that supertype's members injected.
 */
@Singleton
@Component(modules = {AppModule.class})
public interface AppComponent {
    void inject(CMBTFactoryImp target);
    void inject(ConfigApiAccessImp target);
    void inject(CMBTAccessImp target);
    void inject(DfuUpdaterAccessImp target);
    void inject(ConnectInteractor target);
    void inject(UpdateInteractor target);
    void inject(ScanInteractor target);
    void inject(ConnectRepositoryImp target);
    void inject(CMBTScannerImp target);
    void inject(ConfigRepositoryImp target);
    void inject(DataToCloudInteractor target);
    void inject(DataToCloudRepositoryImp target);
    void inject(PropertyInteractor target);
    void inject(UpdateRepository target);
    void inject(ScanRepository target);
    void inject(PropertyRepositoryImp target);
    void inject(StateManager stateManager);
    void inject(CMBTModuleServiceImp target);
}
