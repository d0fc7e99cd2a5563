/*
 * An empty class: it declares no constants, fields or methods.
 */
package com.cyvetro.bluetoothrobotcontrollib.robosapien;

public class RobosapienConstants
{
}
