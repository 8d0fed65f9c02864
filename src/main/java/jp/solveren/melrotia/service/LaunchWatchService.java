/*
 * Service type whose only member is a constructor taking a JobManager.
 */
package jp.solveren.melrotia.service;

import com.birbit.android.jobqueue.JobManager;

public class LaunchWatchService {

    public LaunchWatchService(JobManager jobManager) {
    }

}
