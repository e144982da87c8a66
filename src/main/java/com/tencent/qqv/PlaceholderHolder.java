/*
 * Empty package-private class with only a no-argument constructor and no state.
 */
package com.tencent.qqv;

class PlaceholderHolder {
    PlaceholderHolder() {
    }
}
