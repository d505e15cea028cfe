/*
 * Runnable that shows the yixbb prompt through AppState.showProgress in the HttpRequestTask's
 * context; it creates a dialog, so it must run on the UI thread.
 */
package com.belrevo.translate;

class ShowMessageTask implements Runnable {
    final HttpRequestTask outer;

    ShowMessageTask(HttpRequestTask task) {
        super();
        outer = task;
    }

    @Override
    public void run() {
        AppState.getInstance().showProgress(outer.context, outer.context.getString(R.string.yixbb));
    }

}
