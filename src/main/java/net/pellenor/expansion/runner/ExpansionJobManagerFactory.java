package net.pellenor.expansion.runner;

import net.pellenor.context.SystemContext;
import net.pellenor.expander.ExpansionJobManager;

public class ExpansionJobManagerFactory
{
  /**
   * Null when the flag is absent; "n/a" is only the default shown in the flag's message.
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
