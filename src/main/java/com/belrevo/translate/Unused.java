/*
 * Empty final class that declares no fields, constructors or methods.
 */
package com.belrevo.translate;

public final class Unused {
}
