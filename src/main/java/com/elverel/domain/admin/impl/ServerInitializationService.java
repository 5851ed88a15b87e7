package com.elverel.domain.admin.impl;

import com.elverel.domain.admin.IServerInitializationService;
import com.elverel.model.workgroup.store.InMemoryStore;
import com.elverel.model.workgroup.store.Table;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Keeps the server's initialization state in the store. A server without that state is neither
 * initialized nor in reset mode.
 */
@Service
public class ServerInitializationService implements IServerInitializationService
{
    private final Table<ServerInitializationEntity> m_state;

    @Autowired
    public ServerInitializationService(InMemoryStore store)
    {
        // One table for this entity, and the state lives only in this in-memory store.
        m_state = store.table(ServerInitializationEntity.class);
    }

    @Override
    public boolean isServerInitializated()
    {
        // Takes whichever row there is. With none, the server counts as not initialized.
        ServerInitializationEntity state = m_state.findOne(row -> true);
        return state != null && state.isInitialized();
    }

    @Override
    public boolean isServerInResetMode()
    {
        ServerInitializationEntity state = m_state.findOne(row -> true);
        return state != null && state.isResetMode();
    }

    /** Marks the server initialized, which also ends a reset. */
    @Override
    public synchronized void setServerAsInitialized()
    {
        ServerInitializationEntity state = m_state.findOne(row -> true);
        if (state == null)
        {
            // The flags are set on the entity that insert returns.
            state = m_state.insert(new ServerInitializationEntity());
        }
        state.setInitialized(true);
        state.setResetMode(false);
    }
}
