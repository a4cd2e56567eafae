/*
 * Data holder whose four string fields start as empty strings rather than null.
 */
package com.edu.pocapp;

public class TakeAwayOtherChargesModel {
    String DBName="";
    String ServerName="";
    String ProductDetail="";
    String TotalAmount="";
}
