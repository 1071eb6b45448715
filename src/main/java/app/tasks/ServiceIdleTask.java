/*
 * A scheduled task bound to one ConnectionManager. Mode 0 drops an active service connection after
 * inactivity, and any other mode only logs a warning that tasks have stayed queued too long.
 */
package app.tasks;

public final class ServiceIdleTask extends ScheduledTask {
  public final int mode;
  public final ConnectionManager owner;
  @Override
  public final void execute() {
    switch(mode) {
      case 0:
      final ConnectionManager connectionManager = owner;
      // The connection is checked only after ensureWorkerThread runs. If no connection is active,
      // mode 0 does nothing.
      connectionManager.ensureWorkerThread();
      final boolean hasActiveConnection = connectionManager.hasActiveConnection();
      if (hasActiveConnection) {
        {
          final ServiceLogger serviceLogger = ((ServiceHost) connectionManager.host).logger;
          // The host's logger is checked with requireLogger before its info or warning channel is
          // used.
          ServiceHost.requireLogger(serviceLogger);
          serviceLogger.info.log("Inactivity, disconnecting from the service");
          connectionManager.disconnect();
        }
      }
      break;
      default:
      final ConnectionManager queuedOwner = owner;
      {
        final ServiceLogger serviceLogger2 = ((ServiceHost) queuedOwner.host).logger;
        ServiceHost.requireLogger(serviceLogger2);
        serviceLogger2.warning.log("Tasks have been queued for a long time");
      }
      break;
    }
  }
  public ServiceIdleTask(final ConnectionManager connectionManager, final TaskScheduler taskScheduler, final int mode) {
    super(taskScheduler);
    this.mode = mode;
    owner = connectionManager;
  }
}
