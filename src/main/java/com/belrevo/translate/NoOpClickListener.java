/*
 * Click listener whose onClick does nothing; the Search reference it keeps is never read.
 */
package com.belrevo.translate;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final Search outer;

    NoOpClickListener(Search search) {
        super();
        outer = search;
    }

    @Override
    public void onClick(View v){
    }

}
