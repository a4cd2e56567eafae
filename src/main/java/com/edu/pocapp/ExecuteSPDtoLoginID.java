/*
 * A plain holder of four package-private string fields, with no behaviour.
 */
package com.edu.pocapp;

public class ExecuteSPDtoLoginID {
    String DBName;
    String SPName;
    String LoginId;
    String ServerName;
}
