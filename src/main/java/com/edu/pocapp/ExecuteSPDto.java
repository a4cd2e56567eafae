/*
 * A plain holder of four package-private string fields, with no behaviour.
 */
package com.edu.pocapp;

public class ExecuteSPDto {
    String DBName;
    String SPName;
    String WhereClause;
    String ServerName;
}
