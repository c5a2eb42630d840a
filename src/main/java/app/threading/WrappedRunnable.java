package app.threading;

import android.os.Process;

/** Runs a task after giving its thread the given priority (an android.os.Process thread priority). */
final class WrappedRunnable implements Runnable {

  private final Runnable runnable;
  private final int priority;

  WrappedRunnable(Runnable runnable, int priority) {
    this.runnable = runnable;
    this.priority = priority;
  }

  @Override
  public void run() {
    Process.setThreadPriority(priority);
    runnable.run();
  }
}
