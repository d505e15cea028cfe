/*
 * Runnable that, when run, passes the study screen and the stored message to AppState's
 * showProgress.
 */
package com.belrevo.translate;

class ErrorMessageTask implements Runnable {
	final Study study;

    ErrorMessageTask(Study study, String err) {
        this.study = study;
        this.err = err;
    }
    
private final String err;


public void run() {
	AppState.getInstance().showProgress(study, err);	
}

}
