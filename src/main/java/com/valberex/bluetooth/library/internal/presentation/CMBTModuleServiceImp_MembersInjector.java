/*
 * Supplies a constructed CMBTModuleServiceImp with its seven dependencies: the connect, update,
 * property and data-to-cloud interactors, an Android Context, the StateManager and the
 * ConnectHelper. The constructor or create stores one Provider per dependency. injectMembers takes
 * one value from each provider in that order and passes it to a static inject method. Every inject
 * method here calls a setter on the service rather than writing a field. Any logic inside those
 * setters therefore runs during injection, and it sees the dependencies set before it but not
 * those set after it.
 */
package com.valberex.bluetooth.library.internal.presentation;

import android.content.Context;
import com.valberex.bluetooth.library.internal.interactor.ConnectInteractor;
import com.valberex.bluetooth.library.internal.interactor.DataToCloudInteractor;
import com.valberex.bluetooth.library.internal.interactor.PropertyInteractor;
import com.valberex.bluetooth.library.internal.interactor.UpdateInteractor;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class CMBTModuleServiceImp_MembersInjector implements MembersInjector<CMBTModuleServiceImp> {
  /**
   * One provider per dependency, held for the injector's lifetime; the values are fetched only
   * when injectMembers runs, not when the injector is built.
   */
  private final Provider<ConnectInteractor> connectInteractorProvider;
  private final Provider<UpdateInteractor> updateInteractorProvider;
  private final Provider<PropertyInteractor> propertyInteractorProvider;
  private final Provider<DataToCloudInteractor> dataToCloudInteractorProvider;
  private final Provider<Context> contextProvider;
  private final Provider<StateManager> stateManagerProvider;
  private final Provider<ConnectHelper> connectHelperProvider;

  public CMBTModuleServiceImp_MembersInjector(Provider<ConnectInteractor> connectInteractorProvider, Provider<UpdateInteractor> updateInteractorProvider, Provider<PropertyInteractor> propertyInteractorProvider, Provider<DataToCloudInteractor> dataToCloudInteractorProvider, Provider<Context> contextProvider, Provider<StateManager> stateManagerProvider, Provider<ConnectHelper> connectHelperProvider) {
    this.connectInteractorProvider = connectInteractorProvider;
    this.updateInteractorProvider = updateInteractorProvider;
    this.propertyInteractorProvider = propertyInteractorProvider;
    this.dataToCloudInteractorProvider = dataToCloudInteractorProvider;
    this.contextProvider = contextProvider;
    this.stateManagerProvider = stateManagerProvider;
    this.connectHelperProvider = connectHelperProvider;
  }

  /**
   * Static factory with the same effect as the constructor, returning the injector through the
   * MembersInjector interface.
   */
  public static MembersInjector<CMBTModuleServiceImp> create(Provider<ConnectInteractor> connectInteractorProvider, Provider<UpdateInteractor> updateInteractorProvider, Provider<PropertyInteractor> propertyInteractorProvider, Provider<DataToCloudInteractor> dataToCloudInteractorProvider, Provider<Context> contextProvider, Provider<StateManager> stateManagerProvider, Provider<ConnectHelper> connectHelperProvider) {
    return new CMBTModuleServiceImp_MembersInjector(connectInteractorProvider, updateInteractorProvider, propertyInteractorProvider, dataToCloudInteractorProvider, contextProvider, stateManagerProvider, connectHelperProvider);
  }

  @Override
  public void injectMembers(CMBTModuleServiceImp instance) {
    // The connect interactor is set first and the ConnectHelper last, so a setter for an earlier
    // dependency cannot rely on a later one already being present; reordering these calls changes
    // what each setter can see.
    injectConnectInteractor(instance, connectInteractorProvider.get());
    injectUpdateInteractor(instance, updateInteractorProvider.get());
    injectPropertyInteractor(instance, propertyInteractorProvider.get());
    injectDataToCloudInteractor(instance, dataToCloudInteractorProvider.get());
    // The Context is whatever the graph binds for Context; this injector passes it on unchanged.
    injectContext(instance, contextProvider.get());
    injectStateManager(instance, stateManagerProvider.get());
    injectConnectHelper(instance, connectHelperProvider.get());
  }

  public static void injectConnectInteractor(CMBTModuleServiceImp instance, ConnectInteractor connectInteractor) {
    // Goes through the setter rather than a field, so the value passes through whatever the setter
    // does, and null is forwarded as given.
    instance.setConnectInteractor(connectInteractor);
  }

  public static void injectUpdateInteractor(CMBTModuleServiceImp instance, UpdateInteractor updateInteractor) {
    instance.setUpdateInteractor(updateInteractor);
  }

  public static void injectPropertyInteractor(CMBTModuleServiceImp instance, PropertyInteractor propertyInteractor) {
    instance.setPropertyInteractor(propertyInteractor);
  }

  public static void injectDataToCloudInteractor(CMBTModuleServiceImp instance, DataToCloudInteractor dataToCloudInteractor) {
    instance.setDataToCloudInteractor(dataToCloudInteractor);
  }

  public static void injectContext(CMBTModuleServiceImp instance, Context context) {
    instance.setContext(context);
  }

  public static void injectStateManager(CMBTModuleServiceImp instance, StateManager stateManager) {
    instance.setStateManager(stateManager);
  }

  public static void injectConnectHelper(CMBTModuleServiceImp instance, ConnectHelper connectHelper) {
    // Last setter in the sequence, so by the time it runs every other dependency of the service
    // has already been set.
    instance.setConnectHelper(connectHelper);
  }
}
