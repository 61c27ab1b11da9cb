// Stand-in for the Adobe AIR runtime (no registry serves it): an ActionScript value handed between
// the host and the extension. A plain value keeps its type; an "Object" keeps its properties.
package com.adobe.fre;

import java.util.LinkedHashMap;
import java.util.Map;

public class FREObject {
    private final Object value;
    private final Map<String, FREObject> properties;

    FREObject(Object value, Map<String, FREObject> properties) {
        this.value = value;
        this.properties = properties;
    }

    public static FREObject newObject(int value) throws FREWrongThreadException {
        return new FREObject(value, null);
    }

    public static FREObject newObject(double value) throws FREWrongThreadException {
        return new FREObject(value, null);
    }

    public static FREObject newObject(boolean value) throws FREWrongThreadException {
        return new FREObject(value, null);
    }

    public static FREObject newObject(String value) throws FREWrongThreadException {
        return new FREObject(value, null);
    }

    public static FREObject newObject(String className, FREObject[] constructorArgs)
            throws FRETypeMismatchException, FREInvalidObjectException, FREASErrorException,
            FRENoSuchNameException, FREWrongThreadException {
        // Any class name other than "Object" throws FRENoSuchNameException in this stub, unlike
        // the AIR runtime, which constructs the named ActionScript class.
        if (!"Object".equals(className)) {
            throw new FRENoSuchNameException();
        }
        return new FREObject(null, new LinkedHashMap<String, FREObject>());
    }

    private Object valueOf(Class<?> type) throws FRETypeMismatchException {
        boolean nullString = value == null && type == String.class;
        if (properties != null || !(nullString || type.isInstance(value))) {
            throw new FRETypeMismatchException("not a " + type.getSimpleName() + ": " + this);
        }
        return value;
    }

    public int getAsInt() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
        return (Integer) valueOf(Integer.class);
    }

    public double getAsDouble() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
        return ((Number) valueOf(Number.class)).doubleValue();
    }

    public boolean getAsBool() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
        return (Boolean) valueOf(Boolean.class);
    }

    public String getAsString() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
        return (String) valueOf(String.class);
    }

    public FREObject getProperty(String name) throws FRETypeMismatchException, FREInvalidObjectException,
            FREASErrorException, FRENoSuchNameException, FREWrongThreadException {
        if (properties == null) throw new FRETypeMismatchException("not an Object: " + this);
        return properties.get(name);
    }

    public void setProperty(String name, FREObject propertyValue) throws FRETypeMismatchException,
            FREInvalidObjectException, FREASErrorException, FRENoSuchNameException,
            FREReadOnlyException, FREWrongThreadException {
        if (properties == null) throw new FRETypeMismatchException("not an Object: " + this);
        properties.put(name, propertyValue);
    }

    /** The value as ActionScript's trace would show it; an Object as {name=value, ...}. */
    @Override
    public String toString() {
        return properties != null ? properties.toString() : String.valueOf(value);
    }
}
