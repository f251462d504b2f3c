/*
 * Declares an empty package-private class with no members.
 */
package com.selverel.libs.utils;

class EmptyHolder {
}
