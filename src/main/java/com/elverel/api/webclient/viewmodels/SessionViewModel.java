/*
 * Groups the user, site and server models of one session together with a restricted trusted-ticket
 * flag. Each part is stored as passed and returned by its getter.
 */
package com.elverel.api.webclient.viewmodels;

/**
 * Encapsulates the model for the current session.
 * 
 */
public class SessionViewModel {
	SessionUserViewModel m_user;
	SessionSiteViewModel m_site;
	ServerInfoViewModel m_server;
	boolean m_isRestrictedTrustedTicketSession;

	public SessionViewModel(SessionUserViewModel user, SessionSiteViewModel site, ServerInfoViewModel server, boolean isRestrictedTrustedTicketSession) {
		this.m_user = user;
		this.m_site = site;
		this.m_server = server;
		this.m_isRestrictedTrustedTicketSession = isRestrictedTrustedTicketSession;
	}

	public SessionUserViewModel getUser() {
		return m_user;
	}

	public SessionSiteViewModel getSite() {
		return m_site;
	}

	public ServerInfoViewModel getServer() {
		return m_server;
	}

	/**
	 * Following the bean naming rule, this getter name produces the property
	 * isRestrictedTrustedTicketSession, so renaming the method changes the property name clients
	 * see.
	 */
	public boolean getisRestrictedTrustedTicketSession() {
		return m_isRestrictedTrustedTicketSession;
	}
}
