/*
 * Runnable that shows the ttwej prompt through AppState.showProgress, with Speak as the context.
 */
package com.belrevo.translate;

class ConnectEarpiecePrompt implements Runnable {
    final Speak outer;

    ConnectEarpiecePrompt(Speak speak) {
        super();
        outer = speak;
    }

    @Override
    public void run() {
        AppState.getInstance().showProgress(outer, outer.getString(R.string.ttwej));

    }

};
