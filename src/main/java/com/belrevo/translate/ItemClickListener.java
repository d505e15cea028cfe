/*
 * On a list item click, runs ItemClickTask on a new thread with the clicked position, so
 * translateText does not run on the UI thread.
 */
package com.belrevo.translate;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class ItemClickListener implements AdapterView.OnItemClickListener { final Speak outer; ItemClickListener(Speak speak) { outer =speak; } @Override public void onItemClick(final AdapterView<?> adapterView, final View view, final int pos, final long id) { TextView textView = (TextView) view.findViewById(R.id.txtdCon); new Thread(new ItemClickTask(this,pos)).start(); } }
