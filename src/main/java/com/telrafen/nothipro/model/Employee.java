/*
 * Declares an Employee type with no fields or methods.
 */
package com.telrafen.nothipro.model;

public class Employee {
}
