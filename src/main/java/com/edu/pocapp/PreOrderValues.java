/*
 * Holds pre-order form values as package-private strings with no behavior.
 */
package com.edu.pocapp;

public class PreOrderValues
{
	String Type,OrderDate,OrderDateTo,Description,MenuDescription,Male,Female,Child,Childsmall,DepartmentID,DepartmentTitle;
}
