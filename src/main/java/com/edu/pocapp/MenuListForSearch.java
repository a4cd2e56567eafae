/*
 * Pairs a menu's title with its integer ID.
 */
package com.edu.pocapp;

public class MenuListForSearch {
    public String MenuTitle;
    public int Menuid;
}
