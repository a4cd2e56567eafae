/*
 * Declares an empty type with no fields or methods.
 */
package com.edu.pocapp;

public class TempCategoryModel {
}
