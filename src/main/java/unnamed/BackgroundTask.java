/*
 * Prepares the service and then either hands itself to the service scheduler when called on the
 * main thread, or resets the job queue delay to zero and runs the next job when one was pending.
 */
package unnamed;

public final class BackgroundTask implements Runnable {
    public final JobQueue jobQueue;
    public final BackgroundService service;

    @Override
    public final void run() {
        service.prepare();
        // On the main thread, hand this task over to the service's scheduler instead
        if (ThreadUtils.isMainThread()){
            service.getScheduler().post(this);
            return;
        }
        // Read before setDelay, so the decision uses the queue state from before that call.
        boolean hasPendingJobs = jobQueue.hasPendingJobs();
        JobQueue.setDelay(jobQueue, 0L);
        if (hasPendingJobs){
            jobQueue.runNextJob();
        }
    }

    public BackgroundTask(JobQueue jobQueue, BackgroundService service) {
        this.jobQueue = jobQueue;
        this.service = service;
    }
}
