/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.PropertyInfo; the app only creates it.
 */
package org.ksoap2.serialization;

public class PropertyInfo {
    public String name;
    public Object value;
}
