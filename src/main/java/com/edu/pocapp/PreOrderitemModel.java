/*
 * Holds one pre-order's ID, date, type and status as empty-defaulted strings.
 */
package com.edu.pocapp;

public class PreOrderitemModel{

	public String PreOrderID="";
	public String OrderDate="";
	public String PreOrderType="";		
	public String PreOrderStatus="";
}
