/*
 * Runnable that shows the qyuy prompt through AppState.showProgress, with Speak as the context.
 */
package com.belrevo.translate;

class ChooseLanguagesPrompt implements Runnable {
    final Speak outer;

    ChooseLanguagesPrompt(Speak speak) {
        super();
        outer = speak;
    }

    @Override
    public void run() {
        AppState.getInstance().showProgress(outer, outer.getString(R.string.qyuy));
    }

}
