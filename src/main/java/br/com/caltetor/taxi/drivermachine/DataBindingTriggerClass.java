/*
 * Declares an empty public class with no fields or methods.
 */
package br.com.caltetor.taxi.drivermachine;

public class DataBindingTriggerClass {
}
