/*
 * An empty class; both upload tasks take an instance of it as their owner.
 */
package com.zaltetro.lib.media;

public class Marker {
}
