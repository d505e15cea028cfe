/*
 * Re-translates a stored chat item. Position p maps to messages index size - p - 1, so with 5
 * messages position 0 reads index 4; that item's text, fromLang and toLang go to translateText.
 */
package com.belrevo.translate;

class ItemClickTask implements Runnable { private final int position; final ItemClickListener outer; ItemClickTask(ItemClickListener itemClickListener, int i) { outer = itemClickListener; position = i; } @Override public void run() { outer.outer.translateText(((ChatItem) outer.outer.messages.get(outer.outer.messages.size() - position - 1)).getText(), ((ChatItem) outer.outer.messages.get(outer.outer.messages.size() - position - 1)).getFromLang(), ((ChatItem) outer.outer.messages.get(outer.outer.messages.size() - position - 1)).getToLang()); } }
