/*
 * Adapts StopWidgetUpdater's completion signal to the job dispatcher by ending the job once the
 * refresh finishes.
 */
package com.lanraren.buschecker.widget;

import com.firebase.jobdispatcher.JobParameters;

class WidgetUpdateCallback  implements StopWidgetUpdater.RefreshCallback {

    final JobParameters jobParameters;
    final WidgetUpdateService service;

    WidgetUpdateCallback(WidgetUpdateService service, JobParameters jobParameters) {
        this.service = service;
        this.jobParameters = jobParameters;
    }

    @Override
    public void onFinished() {
        // false tells the dispatcher not to reschedule the job.
        service.jobFinished(jobParameters, false);
    }
}
