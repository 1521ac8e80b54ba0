/*
 * Declares an empty package-private class with no fields or methods.
 */
package cn.braletor.sdk.advert.c;

class Placeholder {
}
