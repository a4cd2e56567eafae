/*
 * Callback for a chosen single-select item, which may throw ParseException.
 */
package com.edu.pocapp;

import java.text.ParseException;

public interface OnSpinerItemClick {
    void onClick(ListModelForSingleSelect model) throws ParseException;
}
