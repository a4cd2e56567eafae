/*
 * A plain holder of three package-private string fields, with no behaviour.
 */
package com.edu.pocapp;

public class ExecuteSelectQuery {
    String DBName;
    String Query;
    String ServerName;
}
