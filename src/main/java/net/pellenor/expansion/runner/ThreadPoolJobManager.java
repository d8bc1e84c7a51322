/*
 * Runs jobs on a fixed thread pool. submit queues one task per target on a completion service, and
 * each task turns an exception into an error result. waitForResult then takes finished results one
 * at a time, combines them and shuts the pool down. All submits must therefore happen before
 * waitForResult, since the shut-down pool accepts no new tasks. Worker threads use the context
 * class loader of the thread that built the manager.
 */
package net.pellenor.expansion.runner;

import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import net.pellenor.context.SystemContext;
import net.pellenor.expander.ArtifactOperationResult;
import net.pellenor.expander.ExpansionJobManager;
import net.pellenor.expander.ExpansionMessage;
import net.pellenor.expander.out.ExpansionPrinter;
import net.dradarex.util.IExecutor;

public class ThreadPoolJobManager implements ExpansionJobManager
{
  private static final int UPDATE_INTERVAL = 1000;

  public static boolean FAIL_FAST = SystemContext.getPropertyFlag("expanders.expansion.failFast", false);
  /**
   * Leaves one processor free but never drops below one thread.
   */
  public static int DEFAULT_THREAD_COUNT =
    Math.max(1, Runtime.getRuntime().availableProcessors() - 1);

  public static final String THREAD_COUNT_OVERRIDE = SystemContext.findPropertyFlagValue("expanders.jobManager.threadCount", String.valueOf(DEFAULT_THREAD_COUNT));

  private final ClassLoader classLoader;
  private final ExecutorCompletionService<ArtifactOperationResult> completionService;
  private final ExecutorService executorService;

  private ArtifactOperationResult result = ArtifactOperationResult.success();
  private final AtomicInteger expansionJobsCount = new AtomicInteger();
  private final AtomicInteger completedJobsCount = new AtomicInteger();
  private final AtomicInteger totalJobsCount = new AtomicInteger();
  private long lastUpdate = System.currentTimeMillis() + 500;
  private boolean failFast = FAIL_FAST;

  public ThreadPoolJobManager()
  {
    // The override is parsed as an integer, and any value below 1 still yields one thread.
    int threadCount = THREAD_COUNT_OVERRIDE != null ? Math.max(1, Integer.parseInt(THREAD_COUNT_OVERRIDE)) : DEFAULT_THREAD_COUNT;
    executorService = Executors.newFixedThreadPool(threadCount);

    completionService = new ExecutorCompletionService<>(executorService);
    classLoader = Thread.currentThread().getContextClassLoader();
  }

  @Override
  public void setFailFast(boolean value)
  {
    this.failFast = value;
  }

  @Override
  public <T> void runForAll(IExecutor<T> executor, Iterable<T> targets)
  {
    submit(executor::run, targets);
  }

  @Override
  public <T> void submit(Consumer<T> executor, Iterable<T> targets)
  {
    for (T target : targets) {
      // result changes only in waitForResult, so this stops submitting only when an earlier wait
      // has already recorded an error.
      if (result.isError()) break;
      completionService.submit(() -> {
        Thread.currentThread().setContextClassLoader(classLoader);
        try {
          executor.accept(target);
          return ArtifactOperationResult.success();
        } catch (Exception e) {
          return ArtifactOperationResult.error(ExpansionMessage.error(e.getMessage(), e));
        } finally {
          completedJobsCount.incrementAndGet();
        }
      });
      expansionJobsCount.incrementAndGet();
      totalJobsCount.incrementAndGet();
      if (System.currentTimeMillis() - lastUpdate > UPDATE_INTERVAL) {
        printUpdate();
        lastUpdate = System.currentTimeMillis();
      }
    }
  }

  @Override
  public ArtifactOperationResult waitForResult()
  {
    // Takes one result per submitted task; with 3 tasks it takes 3, then reads 0 and exits. A
    // fail-fast break leaves the remaining tasks to run after shutdown, since shutdown does not
    // cancel queued tasks.
    while (expansionJobsCount.getAndDecrement() > 0) {
      try {
        // Tasks catch Exception themselves, so this fails mainly on interruption or an Error
        // thrown in a task, which leads to the catch below.
        ArtifactOperationResult jobResult = completionService.take().get();
        if (System.currentTimeMillis() - lastUpdate > UPDATE_INTERVAL) {
          printUpdate();
          lastUpdate = System.currentTimeMillis();
        }
        result = result.combineWith(jobResult);
        if (result.isError() && failFast) break;
      } catch (Exception e) {
        printUpdate();
        executorService.shutdown();
        // Stops waiting at the first failure to take a result and returns at once, dropping any
        // results not yet taken.
        result = result.combineWith(ArtifactOperationResult.error(ExpansionMessage.error("problem waiting for tasks to finish", e)));
        return result;
      }
    }
    executorService.shutdown();
    printUpdate();
    return result;
  }

  private void printUpdate()
  {
    ExpansionPrinter.getInstance().println(String.format("Executing tasks... (%s/%s)", completedJobsCount, totalJobsCount), 2);
  }
}
