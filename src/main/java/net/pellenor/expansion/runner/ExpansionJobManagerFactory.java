package net.pellenor.expansion.runner;

import net.pellenor.context.SystemContext;
import net.pellenor.expander.ExpansionJobManager;

public class ExpansionJobManagerFactory
{
  /**
   * Defaults to "n/a", which is not null, so parseInt throws when the flag is absent.
   */
  public static final String THREAD_COUNT_OVERRIDE = SystemContext.findPropertyFlagValue("expanders.jobManager.threadCount", "n/a");

  public ExpansionJobManager newJobManager()
  {
    // Only an explicit thread count of 0 selects the single-threaded manager.
    if (THREAD_COUNT_OVERRIDE != null && Integer.parseInt(THREAD_COUNT_OVERRIDE) == 0) {
      return new BlockingJobManager();
    } else {
      return new ThreadPoolJobManager();
    }
  }
}
