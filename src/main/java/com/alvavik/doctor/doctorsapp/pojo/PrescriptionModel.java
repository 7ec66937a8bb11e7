/*
 * Declares an empty public class with only Java's implicit default constructor.
 */
package com.alvavik.doctor.doctorsapp.pojo;

public class PrescriptionModel
{
}
