/*
 * Stand-in for the core's melmera manager in ys-service.jar, which can't be had: nothing calls it.
 */
package com.melmera.android.core;

public class MelmeraManager {
}
