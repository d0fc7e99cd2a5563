/*
 * Declares a public class with no fields, methods or constructors.
 */
package com.cyvetro.bluetoothrobotcontrollib.roboraptor;

public class RoboraptorConstants {
}
