/*
 * Item for single-select lists: ID, name, two attributes and extra attributes.
 */
package com.edu.pocapp;

public class ListModelForSingleSelect {
    public ListModelForSingleSelect() {

    }
    public String ID = "";
    public String Name = "";
    public String Attr1 = "";
    public String Attr2 = "";
    public String[] FurtherAttributes;
}
