/*
 * Long press acts only on position 0, which maps to the last messages entry; it stores that index
 * and opens edit prompt 3 with its address. Always returns true.
 */
package com.belrevo.translate;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener { final Speak outer; ItemLongClickListener(Speak speak) { outer =speak; } @Override public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long id) { if (pos == 0) { outer.selectedIndex = outer.messages.size() - pos - 1; outer.deviceDialog.showEditPrompt(3, ((ChatItem) outer.messages.get(outer.messages.size() - pos - 1)).getAddress()); } return true; } }
