// Outside code (map SDK, not on Maven Central): replacement; the location source type, no members called.
package com.amap.api.maps;

public interface o
{
}
