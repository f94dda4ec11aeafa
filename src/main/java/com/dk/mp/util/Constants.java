/*
 * Holds one global flag that turns debug mode on.
 */
package com.dk.mp.util;

public class Constants {
    public static final boolean DEBUG = true;	//调试模式
}
