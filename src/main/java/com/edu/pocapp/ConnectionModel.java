/*
 * Holds one connection's server name, default database and alias, with getters for the first two,
 * which request bodies copy.
 */
package com.edu.pocapp;

public class ConnectionModel {

    public String ServerName;
    public String DefaultDB;
    public String Alias;
    public ConnectionModel(String ServerName,String DefaultDB,String Alias)
    {

        this.ServerName=ServerName;
        this.DefaultDB=DefaultDB;
        this.Alias=Alias;
    }

    public String getServerName()
    {
        return ServerName;
    }
    public String getDefaultDB()
    {
        return DefaultDB;
    }
}
