/*
 * Holds one party's entry and turns it into a JSONObject with PartyID, Multiply and Amount, while
 * PNo and Pname stay out.
 */
package com.edu.pocapp;

import org.json.JSONException;
import org.json.JSONObject;

public class PNodetail
{
    String Partyid;
    String PNo;
    String Pname;
    String Multiply;
    String Amount;
    public JSONObject getJSONObject()
    {
        JSONObject obj = new JSONObject();
        try
        {

            // org.json's put removes the key when the value is null, so a null field is absent
            // from the result.
            obj.put("PartyID", Partyid);
            obj.put("Multiply", Multiply);
            obj.put("Amount", Amount);
        }
        catch (JSONException e)
        {
        }
        return obj;
    }
}
