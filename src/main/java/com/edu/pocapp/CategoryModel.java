/*
 * Request body that Gson turns into JSON for loading categories.
 */
package com.edu.pocapp;

public class CategoryModel {
    String DBName;
    String ServerName;
    String DineIn;
}
