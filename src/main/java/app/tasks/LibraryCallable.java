package app.tasks;

import async.TaskResult;
import async.TaskRunner;
import callbacks.TaskHolder;
import common.CollectionParams;
import common.TaskUtils;
import crashreport.CollectionHelper;
import crashreport.DataCollectionToken;
import crashreport.DataManager;
import files.FileDeleter;
import files.FileResolver;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * Runs one of several jobs picked by kind. primary and secondary carry that job's inputs and are
 * cast to the types that kind expects. Kinds 0 and 1 read the app instance id, and 2, 3 and any
 * other kind go through resolveTask.
 * Library code R8 merged into app.tasks.DataTask: kinds 0 and 1 play-services-measurement (the
 * app instance id), 2 Crashlytics CrashlyticsController (send or delete unsent reports), 3 a
 * Crashlytics collection step. Left out of the build: it needs the libraries' private members.
 * The app's kinds (4-7) stay in DataTask.
 */
public final class LibraryCallable implements java.util.concurrent.Callable {
  public final int kind;
  public final java.lang.Object primary;
  public final java.lang.Object secondary;
  /**
   * With kind 2, the flag in secondary chooses between resetting the collection token store and
   * wiping the on-disk caches. Kind 3 and any other kind reach the default branch and run a
   * collection.
   */
  public final TaskResult resolveTask() {
    switch(kind) {
      case 2:
      final TaskHolder taskHolder = (TaskHolder) primary;
      final Boolean bool = (Boolean) secondary;
      {
        // When the flag is true, the token store is reset before a follow-up task of kind 12 is
        // queued on the manager's executor. The task returned is the one submitted there.
        if (bool) {
          final DataCollectionToken dataCollectionToken = ((DataManager) taskHolder.owner).token;
          if (bool) {
            dataCollectionToken.store.reset(null);
            final Executor executor = (Executor) ((DataManager) taskHolder.owner).threads.executor;
            return ((TaskRunner) taskHolder.runner).submit(executor, new TaskHolder(this, 12, executor));
          }
          throw new IllegalStateException("An invalid data collection token was used.");
        } else {
          // When the flag is false, cached files matching the cache filter are deleted, then the
          // contents of the image, video and audio directories, and then the preferences are
          // reset. The result is an already completed task with no value.
          for (final java.io.File file : (List<java.io.File>) FileResolver.resolveFiles(((java.io.File) ((DataManager) taskHolder.owner).storage.cacheDir).listFiles(DataManager.cacheFileFilter))) {
            file.delete();
          }
          FileResolver fileResolver = ((DataManager) taskHolder.owner).cache.fileStore.resolver;
          FileDeleter.deleteAll(FileResolver.resolveFiles(((java.io.File) fileResolver.imageDir).listFiles()));
          FileDeleter.deleteAll(FileResolver.resolveFiles(((java.io.File) fileResolver.videoDir).listFiles()));
          FileDeleter.deleteAll(FileResolver.resolveFiles(((java.io.File) fileResolver.audioDir).listFiles()));
          ((DataManager) taskHolder.owner).preferences.reset(null);
          return TaskUtils.completedTask(null);
        }
      }
      default:
      final CollectionHelper collectionHelper = (CollectionHelper) primary;
      final CollectionParams collectionParams = (CollectionParams) secondary;
      return CollectionHelper.collect(collectionHelper, collectionParams);
    }
  }
  @Override
  public final java.lang.Object call() {
    switch(kind) {
      case 0:
      final AnalyticsCallContext analyticsCallContext = (AnalyticsCallContext) primary;
      final String appInstanceId = (String) secondary;
      // The host is initialized before its storage is read, and requireStorage checks that storage
      // before the fetch.
      analyticsCallContext.host.ensureInitialized();
      {
        final AnalyticsStorage analyticsStorage = analyticsCallContext.host.storage;
        AppMeasurementImpl.requireStorage(analyticsStorage);
        return analyticsStorage.fetchAppInstanceId(appInstanceId);
      }
      case 1:
      final AppMeasurementImpl appMeasurementImpl = (AppMeasurementImpl) primary;
      final AppMetadata appMetadata = (AppMetadata) secondary;
      final String appId = appMetadata.appId;
      // appId must not be empty, because it is used as the config lookup key.
      TaskUtils.checkNotEmpty(appId);
      // The instance id is returned only when both the stored config for this app id and the app's
      // own consent config grant it. If either denies it, the method logs and returns null.
      if (appMeasurementImpl.getConfig(appId).isGranted() && ConsentUtils.evaluate(appMetadata.consentConfig).isGranted()) {
        return appMeasurementImpl.getOrCreate(appMetadata).getInstanceId();
      }
      appMeasurementImpl.getLogger().info.log("Analytics storage consent denied. Returning null app instance id");
      return null;
      case 2:
      return resolveTask();
      // Kind 3 and any other kind share resolveTask with kind 2, which tells them apart by kind again.
      default:
      return resolveTask();
    }
  }
  /**
   * The kind sits between the two payload arguments, unlike the field order, so callers pass
   * (primary, kind, secondary).
   */
  public LibraryCallable(final java.lang.Object primary, final int kind, final java.lang.Object secondary) {
    this.kind = kind;
    this.primary = primary;
    this.secondary = secondary;
  }
}
