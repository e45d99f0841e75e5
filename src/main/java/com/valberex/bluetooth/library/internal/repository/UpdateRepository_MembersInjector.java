/*
 * Injects a constructed UpdateRepository with six dependencies: an UpdateFileAccessImp, a
 * DfuUpdaterAccessImp, the config API access, an Android Context, a CMBTAccess and the
 * StateManager. The constructor or create stores one Provider for each. injectMembers fetches the
 * values in that order and assigns each to its field through a static inject method. The
 * repository therefore has none of them until that call completes.
 */
package com.valberex.bluetooth.library.internal.repository;

import android.content.Context;
import com.valberex.bluetooth.library.internal.dataAccess.CMBTAccess;
import com.valberex.bluetooth.library.internal.dataAccess.ConfigApiAccessImp;
import com.valberex.bluetooth.library.internal.dataAccess.DfuUpdaterAccessImp;
import com.valberex.bluetooth.library.internal.dataAccess.UpdateFileAccessImp;
import com.valberex.bluetooth.library.internal.presentation.StateManager;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class UpdateRepository_MembersInjector implements MembersInjector<UpdateRepository> {
  /**
   * Field and method names follow the repository's fields, not the types: downloader holds an
   * UpdateFileAccessImp and updater holds a DfuUpdaterAccessImp.
   */
  private final Provider<UpdateFileAccessImp> downloaderProvider;
  private final Provider<DfuUpdaterAccessImp> updaterProvider;
  private final Provider<ConfigApiAccessImp> configApiAccessImpProvider;
  private final Provider<Context> contextProvider;
  private final Provider<CMBTAccess> cmbtAccessProvider;
  private final Provider<StateManager> stateManagerProvider;

  public UpdateRepository_MembersInjector(Provider<UpdateFileAccessImp> downloaderProvider, Provider<DfuUpdaterAccessImp> updaterProvider, Provider<ConfigApiAccessImp> configApiAccessImpProvider, Provider<Context> contextProvider, Provider<CMBTAccess> cmbtAccessProvider, Provider<StateManager> stateManagerProvider) {
    this.downloaderProvider = downloaderProvider;
    this.updaterProvider = updaterProvider;
    this.configApiAccessImpProvider = configApiAccessImpProvider;
    this.contextProvider = contextProvider;
    this.cmbtAccessProvider = cmbtAccessProvider;
    this.stateManagerProvider = stateManagerProvider;
  }

  public static MembersInjector<UpdateRepository> create(Provider<UpdateFileAccessImp> downloaderProvider, Provider<DfuUpdaterAccessImp> updaterProvider, Provider<ConfigApiAccessImp> configApiAccessImpProvider, Provider<Context> contextProvider, Provider<CMBTAccess> cmbtAccessProvider, Provider<StateManager> stateManagerProvider) {
    return new UpdateRepository_MembersInjector(downloaderProvider, updaterProvider, configApiAccessImpProvider, contextProvider, cmbtAccessProvider, stateManagerProvider);
  }

  @Override
  public void injectMembers(UpdateRepository instance) {
    // Assigned in order downloader, updater, config API, context, cmbtAccess, stateManager; if a
    // provider throws, the fields after it stay unset.
    injectDownloader(instance, downloaderProvider.get());
    injectUpdater(instance, updaterProvider.get());
    injectConfigApiAccessImp(instance, configApiAccessImpProvider.get());
    injectContext(instance, contextProvider.get());
    injectCmbtAccess(instance, cmbtAccessProvider.get());
    injectStateManager(instance, stateManagerProvider.get());
  }

  public static void injectDownloader(UpdateRepository instance, UpdateFileAccessImp downloader) {
    // Direct field write, so downloader must be visible in this package; null passes through
    // unchanged.
    instance.downloader = downloader;
  }

  public static void injectUpdater(UpdateRepository instance, DfuUpdaterAccessImp updater) {
    instance.updater = updater;
  }

  public static void injectConfigApiAccessImp(UpdateRepository instance, ConfigApiAccessImp configApiAccessImp) {
    instance.configApiAccessImp = configApiAccessImp;
  }

  public static void injectContext(UpdateRepository instance, Context context) {
    // Stores whatever Context the graph binds, without choosing its kind.
    instance.context = context;
  }

  public static void injectCmbtAccess(UpdateRepository instance, CMBTAccess cmbtAccess) {
    instance.cmbtAccess = cmbtAccess;
  }

  public static void injectStateManager(UpdateRepository instance, StateManager stateManager) {
    instance.stateManager = stateManager;
  }
}
