/*
 * Runnable that sets the given view's background to white when run; the Set reference is kept but
 * not read.
 */
package com.belrevo.translate;

import android.graphics.Color;
import android.view.View;

class SetBackgroundTask implements Runnable {
    final Set outer;
    private final View view;

    SetBackgroundTask(Set set, View paramView) {
        super();
        outer = set;
        view = paramView;
    }

    @Override
    public void run() {
        view.setBackgroundColor(Color.parseColor("#ffffff"));

    }

}
