/*
 * Runs every job on the calling thread, one after another, as submit iterates its targets. An
 * exception from a target is folded into the combined result instead of propagating. With
 * fail-fast on, no further targets start once an error is recorded. waitForResult does no waiting;
 * it prints a final count and returns the result.
 */
package net.pellenor.expansion.runner;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import net.pellenor.context.SystemContext;
import net.pellenor.expander.ArtifactOperationResult;
import net.pellenor.expander.ExpansionJobManager;
import net.pellenor.expander.ExpansionMessage;
import net.pellenor.expander.out.ExpansionPrinter;
import net.dradarex.util.IExecutor;

public class BlockingJobManager implements ExpansionJobManager
{
  public static final boolean FAIL_FAST_PROPERTY = SystemContext.getPropertyFlag("expanders.expansion.failFast", false);

  private static final int UPDATE_INTERVAL = 1000;

  private ArtifactOperationResult result = ArtifactOperationResult.success();
  private final AtomicInteger completedJobsCount = new AtomicInteger();
  private final AtomicInteger totalJobsCount = new AtomicInteger();
  /**
   * Starting half a second ahead means the first progress line appears only after more than 1.5
   * seconds of work.
   */
  private long lastUpdate = System.currentTimeMillis() + 500;
  private boolean failFast = FAIL_FAST_PROPERTY;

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
      // Checked before each target, so the failing target is still run and counted, and only the
      // later targets are skipped.
      if (result.isError() && failFast) break;
      try {
        executor.accept(target);
      } catch (Exception e) {
        ArtifactOperationResult taskResult = ArtifactOperationResult.error(ExpansionMessage.error(e.getMessage(), e));
        result = result.combineWith(taskResult);
      } finally {
        // Counted in finally so that failures also advance the completed count; total is bumped
        // right after, so both counts match whenever progress prints.
        completedJobsCount.incrementAndGet();
      }
      totalJobsCount.incrementAndGet();
      if (System.currentTimeMillis() - lastUpdate > UPDATE_INTERVAL) {
        printUpdate(true);
        lastUpdate = System.currentTimeMillis();
      }
    }
  }

  @Override
  public ArtifactOperationResult waitForResult()
  {
    printUpdate(false);
    return result;
  }

  private void printUpdate(boolean moreComing)
  {
    ExpansionPrinter.getInstance().println(String.format("Executing tasks... (%s/%s)", completedJobsCount, totalJobsCount), 2);
  }
}
