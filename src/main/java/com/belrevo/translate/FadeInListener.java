/*
 * When fadeIn ends on repeatButton, starts fadeOut on it; FadeOutListener does the reverse, so if
 * both are attached the animations alternate.
 */
package com.belrevo.translate;

import android.view.animation.Animation;

class FadeInListener implements Animation.AnimationListener { final Speak outer; FadeInListener(Speak speak) { outer =speak; } public void onAnimationEnd(Animation animation) { outer.repeatButton.startAnimation(outer.fadeOut); } public void onAnimationRepeat(Animation animation) { } public void onAnimationStart(Animation animation) { } }
