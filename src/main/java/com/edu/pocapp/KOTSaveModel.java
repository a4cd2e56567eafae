/*
 * Groups the string values for saving a KOT: connection names, login and employee, serving area
 * and unit, product and PNo details, persons, charges, totals and order ID.
 */
package com.edu.pocapp;

/**
 * Every field starts as an empty string rather than null.
 */
public class KOTSaveModel {
    public String DBName = "";
    public String ServerName = "";
    public String LoginId = "";
    public String EmployeeCode = "";
    public String ServingAreaID = "";
    public String ServingUnitID = "";
    public String ProductDetail = "";
    public String PartyID = "";
    public String NoOfPersons = "";
    public String DineIn = "";
    public String TakeAwayCancel = "";
    public String ServiceCharges = "";
    public String ShaperCharges = "";
    public String PackingCharges = "";
    public String TotalAmount = "";
    public String PNoDetail = "";
    public String RevisedKOT = "";
    public String OrderID = "";

}
