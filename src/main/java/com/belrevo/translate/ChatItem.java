/*
 * Mutable bean for one entry of Speak.messages; the list listeners read text, fromLang, toLang and
 * address from it to re-translate or edit.
 */
package com.belrevo.translate;

/**
 * All fields start null. setDirection writes the side field that getSide returns, so those two
 * names refer to one value; content and translation are kept apart from text and title.
 */
public class ChatItem { private String address; private String fromLang; private String pinned; private String text; private String title; private String toLang; public String getTitle() { return this.title; } public void setTitle(final String str) { this.title = str; } public String getText() { return this.text; } public void setText(String str) { this.text = str; } public String getAddress() { return this.address; } public void setAddress(String str) { this.address = str; }  public String getFromLang() { return this.fromLang; } public void setFromLang(String fromLang) { this.fromLang = fromLang; } public String getToLang() { return this.toLang; } public void setToLang(final String str) { toLang = str; } public void setPinned(final String str) { pinned = str; } private String content; private String translation; private String hear; private String side; public String getContent() { return this.content; } public void setContent(String str) { this.content = str; } public String getTranslation() { return this.translation; } public void setTranslation(String str) { this.translation = str; } public void setHear(String str) { this.hear = str; } public String getSide() { return this.side; } public void setDirection(String str) { this.side = str; } }
