/*
 * Makes threads from the platform's default factory. Each runs the given task inside a
 * WrappedRunnable with default priority and carries the name passed to the constructor.
 */
package app.threading;

import android.os.Process;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import com.google.android.gms.common.internal.Preconditions;

public class NamedThreadFactory implements ThreadFactory {

  private final ThreadFactory defaultFactory = Executors
    .defaultThreadFactory();
  private final String threadName;

  public NamedThreadFactory(String name) {
    // A null name is rejected here, at construction, and not later when a thread is made.
    Preconditions.checkNotNull(name, "Name must not be null");
    threadName = name;
  }

  @Override
  public final Thread newThread(Runnable r) {
    Thread wrappedThread = defaultFactory.newThread(new WrappedRunnable(r, Process.THREAD_PRIORITY_DEFAULT));
    // Every thread from one factory gets this same name, so the threads cannot be told apart by
    // name.
    wrappedThread.setName(threadName);
    return wrappedThread;
  }

}
