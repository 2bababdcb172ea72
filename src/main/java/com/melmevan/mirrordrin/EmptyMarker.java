/*
 * Declares an empty class with no fields or methods.
 */
package com.melmevan.mirrordrin;

class EmptyMarker {
}
