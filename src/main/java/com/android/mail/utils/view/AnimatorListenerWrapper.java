package com.android.mail.utils.view;

import android.animation.AnimatorListenerAdapter;

/**
 * Animator listener whose callbacks do nothing; subclasses override the ones they need.
 */
public class AnimatorListenerWrapper extends AnimatorListenerAdapter {
}
