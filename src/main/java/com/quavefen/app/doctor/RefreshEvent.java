/*
 * Declares a class with no fields, constructors or methods of its own.
 */
package com.quavefen.app.doctor;

public class RefreshEvent {
}
