// Replacement for xUtils 2 (com.lidroid.xutils), written for this project from the calls the app makes.
package com.lidroid.xutils.bitmap.callback;

/** Where a bitmap came from; BitmapUtils keeps no cache, so always from its URI. */
public enum BitmapLoadFrom {
    URI
}
