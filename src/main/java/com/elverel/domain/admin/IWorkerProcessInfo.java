package com.elverel.domain.admin;

/**
 * One worker process of the cluster: its kind and where it listens.
 */
public interface IWorkerProcessInfo
{
    enum Type
    {
        VIZQLSERVER,
        WGSERVER,
        VIZPORTAL,
        BACKGROUNDER,
        DATASERVER,
        DATAENGINE,
        REPOSITORY,
        GATEWAY,
        SEARCHSERVER,
        CACHESERVER,
        FILESTORE,
        CLUSTERCONTROLLER,
        ZOOKEEPER;

        /** @return the type of that name (any case), or null */
        public static Type fromString(String name)
        {
            // Compares names ignoring case. A null or unknown name returns null, so callers must
            // check.
            for (Type type : values())
            {
                if (type.name().equalsIgnoreCase(name))
                {
                    return type;
                }
            }
            return null;
        }
    }

    Type getType();

    String getHost();

    int getPort();

    /** @return whether this is the instance the others prefer (the active repository) */
    boolean isPreferred();
}
