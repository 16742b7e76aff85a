/*
 * Plain holder that pairs a disease name with its question count, which is kept as a string.
 */
package com.daldania.doctor.gson.bean;

public class Speciality {
    public String diseaseName;
    public String questionNumber;
}
