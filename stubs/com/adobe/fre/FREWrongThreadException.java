// Stand-in for the Adobe AIR runtime's exception of this name (no registry serves AIR).
package com.adobe.fre;

public class FREWrongThreadException extends Exception {
}
