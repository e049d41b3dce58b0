package com.galdelin.ntc.common.utils;

import android.support.v4.content.FileProvider;

/**
 * The web shell's file provider authority: the support library's FileProvider serves a single
 * authority per provider class.
 */
public class WebShellFileProvider extends FileProvider {
}
