/*
 * Input fields for a connection check: server, port, username and an encrypted password with its
 * key id.
 */
package com.elverel.api.webclient.viewmodels;

public class CheckConnectionParams
{
   public String id;
   public String server;
   public Integer port;

   public String username;
   public String encryptedPassword;
   public String encryptedPasswordKeyId;
}
