/*
 * Runnable that, when run, shows the qyuy string resource through AppState's progress display for
 * the study screen.
 */
package com.belrevo.translate;

class StatusMessageTask implements Runnable {
	final Study study;

    StatusMessageTask(Study study) {
        this.study = study;
    }
    
public void run() {
	AppState.getInstance().showProgress(study, study.getString(R.string.qyuy));	
}

}
