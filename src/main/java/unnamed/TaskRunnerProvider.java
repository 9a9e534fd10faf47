/*
 * Declares a source of a TaskRunner together with an Executor.
 */
package unnamed;

import java.util.concurrent.Executor;

public interface TaskRunnerProvider {
  TaskRunner getTaskRunner();

  Executor getExecutor();
}
