// Replacement for xUtils 2 (com.lidroid.xutils), written for this project from the calls the app makes.
package com.lidroid.xutils.bitmap;

/** Display options handed to BitmapLoadCallBack; the app reads none, so it holds none. */
public class BitmapDisplayConfig {
}
