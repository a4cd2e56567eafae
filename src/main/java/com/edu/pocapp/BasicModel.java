/*
 * Holds a database name and server name, both initially empty strings.
 */
package com.edu.pocapp;

public class BasicModel {
    public String DBName = "";
    public String ServerName = "";
}
