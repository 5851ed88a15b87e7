/*
 * Pairs each client-side action identifier sent by the web client with the string identifier of
 * the async job type that action starts. Either string can be resolved back to its constant
 * through one of two lookup maps, both built once when the enum class initializes. Both lookups
 * return null for an unknown string, so callers must handle that case.
 */
package com.elverel.api.webclient.impl;

import com.google.common.collect.Maps;
import com.elverel.domain.asyncjobs.IAsyncJob;

import java.util.Map;

/**
 * Enum used to track which client side action was performed that started an AsyncJob.
 */
public enum Action {
   REBUILD_SEARCH_INDEX("rebuildSearchIndex", IAsyncJob.Type.REBUILD_SEARCH_INDEX.getStrIdentifier()),
   DELETE_SITES("deleteSites", IAsyncJob.Type.DELETE_SITES.getStrIdentifier()),
   IMPORT_USERS("importUsers", IAsyncJob.Type.IMPORT_USERS.getStrIdentifier()),
   IMPORT_SERVER_USERS("importServerUsers", IAsyncJob.Type.IMPORT_SERVER_USERS.getStrIdentifier()),
   SYNC_ACTIVE_DIRECTORY_GROUP("syncActiveDirectoryGroup", IAsyncJob.Type.SYNC_ACTIVE_DIRECTORY_GROUP.getStrIdentifier()),
   ASSIGN_PERMISSIONS_TO_CONTENTS("assignPermissionsToContents", IAsyncJob.Type.ASSIGN_PERMISSIONS_TO_CONTENTS.getStrIdentifier()),
   SET_CONTENT_CONTROLLED_PERMISSIONS("setContentControlledPermissions", IAsyncJob.Type.SET_CONTENT_CONTROLLED_PERMISSIONS.getStrIdentifier()),
   EDIT_CONNECTIONS("editConnections", IAsyncJob.Type.EDIT_CONNECTIONS.getStrIdentifier()),
   EDIT_OAUTH_CONNECTIONS("editOAuthConnections", IAsyncJob.Type.EDIT_OAUTH_CONNECTIONS.getStrIdentifier()),
   IMPORT_ACTIVE_DIRECTORY_GROUP("importActiveDirectoryGroup", IAsyncJob.Type.IMPORT_ACTIVE_DIRECTORY_GROUP.getStrIdentifier());
   
   /**
    * This identifier is also what toString returns, so toString differs from name(): DELETE_SITES
    * prints as "deleteSites".
    */
   private final String m_strIdentifier;
   private final String m_jobType;
   
   Action(String strIdentifier, String jobType) {
      m_strIdentifier = strIdentifier;
      m_jobType = jobType;
   }
   
   public String getStrIdentifier(){
      return m_strIdentifier;
   }
   
   public String getJobType() {
      return m_jobType;
   }
   
   /**
    * An enum's static fields initialize after its constants, so values() is complete when this
    * block runs. If two constants shared a key, only the last one put would remain.
    */
   private static final Map<String, Action> STR_IDENTIFIER_TO_ACTION = Maps.newHashMap();
   static {
      for(Action action : Action.values()) {
         STR_IDENTIFIER_TO_ACTION.put(action.getStrIdentifier(), action);
      }
   }

   public static Action fromString(String str) {
      return STR_IDENTIFIER_TO_ACTION.get(str);
   }
   
   private static final Map<String, Action> JOBTYPE_TO_ACTION = Maps.newHashMap();
   static {
      for(Action action : Action.values()) {
         JOBTYPE_TO_ACTION.put(action.getJobType(), action);
      }
   }
   
   /**
    * For example, passing IAsyncJob.Type.IMPORT_USERS.getStrIdentifier() returns IMPORT_USERS,
    * while a job type listed by no constant gives null.
    */
   public static Action fromJobType(String jobTypeStr) {
      return JOBTYPE_TO_ACTION.get(jobTypeStr);
   }
   
   @Override
   public String toString() {
      return m_strIdentifier;
   }
}
