/*
 * Declares an empty class with no constants or methods.
 */
package com.prirenix.it.app.base;

public class LoginConstants {
}
