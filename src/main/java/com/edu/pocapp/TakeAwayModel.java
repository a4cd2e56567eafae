/*
 * Plain data holder with database name, server name and party ID strings.
 */
package com.edu.pocapp;

public class TakeAwayModel {
    String DBName;
    String ServerName;
    String PartyID;
}
