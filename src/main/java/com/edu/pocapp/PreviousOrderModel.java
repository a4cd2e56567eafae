/*
 * Groups an order ID with server, database and serving area and unit IDs.
 */
package com.edu.pocapp;

public class PreviousOrderModel{
	String OrderID;
	String ServerName;
	String DBName;
	String ServingAreaID;
	String ServingUnitID;
}
