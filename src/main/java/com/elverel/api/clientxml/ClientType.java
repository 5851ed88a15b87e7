package com.elverel.api.clientxml;

public enum ClientType {
	DESKTOP, 
	MOBILE, 
	TABCMD;
	
	/**
	 * Null or unrecognized input never throws; it falls back to DESKTOP.
	 */
	public static ClientType fromString(String clientType) {
		if (clientType != null) {
	        if(clientType.equalsIgnoreCase("desktop")){
	            return DESKTOP;
	        } else if(clientType.equalsIgnoreCase("mobile")){
	            return MOBILE;
	        } else if(clientType.equalsIgnoreCase("tabcmd")){
	            return TABCMD;
	        }
		}
        //if you made it here, you have no idea what this is, treat it as a desktop
        return DESKTOP;
	}

}
