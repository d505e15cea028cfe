/*
 * When fadeOut ends on repeatButton, starts fadeIn on it; FadeInListener does the reverse, so if
 * both are attached the animations alternate.
 */
package com.belrevo.translate;

import android.view.animation.Animation;

class FadeOutListener implements Animation.AnimationListener { final Speak outer; FadeOutListener(Speak speak) { outer =speak; } public void onAnimationEnd(Animation animation) { outer.repeatButton.startAnimation(outer.fadeIn); } public void onAnimationRepeat(Animation animation) { } public void onAnimationStart(Animation animation) { } }
