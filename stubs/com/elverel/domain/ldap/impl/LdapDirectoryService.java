// Stand-in for the directory server (LDAP / Active Directory): a small in-memory directory of
// domains, users and groups, filled through addDomain / addUser / addGroup. No network.
package com.elverel.domain.ldap.impl;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

import com.elverel.domain.ldap.ILdapGroup;
import com.elverel.domain.ldap.ILdapGroupIterable;
import com.elverel.domain.ldap.ILdapSearchService;
import com.elverel.domain.ldap.LdapConnectException;
import com.elverel.domain.user.UserIdentity;
import com.elverel.domain.user.exceptions.errorcodes.UserManagementErrorCode;

/**
 * The directory: each domain has a fully qualified name and a nickname (e.g. "corp.example.com"
 * and "CORP"); names are "domain\name" with either form of the domain, and match ignoring case. A
 * domain the directory does not hold can't be reached (LdapConnectException).
 */
@Service
public class LdapDirectoryService implements ILdapSearchService
{
    /** A user of the directory. */
    public static final class DirectoryUser
    {
        private final String m_name;
        private final String m_domain;
        private final String m_friendlyName;
        private final String m_email;
        private final byte[] m_salt;
        private final byte[] m_passwordHash;

        DirectoryUser(String name, String domain, String friendlyName, String email, String password)
        {
            m_name = name;
            m_domain = domain;
            m_friendlyName = friendlyName;
            m_email = email;
            m_salt = new byte[16];
            new SecureRandom().nextBytes(m_salt);
            m_passwordHash = hash(m_salt, password);
        }

        public String getName()
        {
            return m_name;
        }

        /** @return the fully qualified name of the user's domain */
        public String getDomain()
        {
            return m_domain;
        }

        public String getFriendlyName()
        {
            return m_friendlyName;
        }

        public String getEmail()
        {
            return m_email;
        }

        boolean hasPassword(String password)
        {
            return password != null && MessageDigest.isEqual(m_passwordHash, hash(m_salt, password));
        }
    }

    private static final class DirectoryGroup implements ILdapGroup
    {
        private final String m_name;
        private final String m_domain;
        private final String m_description;
        private final UUID m_guid = UUID.randomUUID();
        private final Set<String> m_memberNames;

        DirectoryGroup(String name, String domain, String description, Set<String> memberNames)
        {
            m_name = name;
            m_domain = domain;
            m_description = description;
            m_memberNames = memberNames;
        }

        @Override
        public String getName()
        {
            return m_name;
        }

        @Override
        public String getDomain()
        {
            return m_domain;
        }

        @Override
        public String getDescription()
        {
            return m_description;
        }

        @Override
        public UUID getGUID()
        {
            return m_guid;
        }
    }

    private static final class DirectoryDomain
    {
        final String m_name;
        final String m_nickname;
        final Map<String, DirectoryUser> m_users = new ConcurrentHashMap<>();
        final Map<String, DirectoryGroup> m_groups = new ConcurrentHashMap<>();

        DirectoryDomain(String name, String nickname)
        {
            m_name = name;
            m_nickname = nickname;
        }
    }

    private final Map<String, DirectoryDomain> m_domains = new ConcurrentHashMap<>();

    public void addDomain(String name, String nickname)
    {
        m_domains.putIfAbsent(key(name), new DirectoryDomain(name, nickname));
    }

    public void addUser(String domain, String name, String friendlyName, String email, String password)
    {
        DirectoryDomain directoryDomain = reach(domain);
        directoryDomain.m_users.put(key(name),
                                    new DirectoryUser(name, directoryDomain.m_name, friendlyName, email, password));
    }

    /** Adds a group whose members are the users of its domain with these names. */
    public void addGroup(String domain, String name, String description, String... memberNames)
    {
        DirectoryDomain directoryDomain = reach(domain);
        Set<String> members = Arrays.stream(memberNames).map(LdapDirectoryService::key)
                                    .collect(Collectors.toCollection(LinkedHashSet::new));
        directoryDomain.m_groups.put(key(name),
                                     new DirectoryGroup(name, directoryDomain.m_name, description, members));
    }

    /** @return the fully qualified name of the domain with that name or nickname, or null */
    public String getDomainName(String nameOrNickname)
    {
        DirectoryDomain domain = find(nameOrNickname);
        return domain == null ? null : domain.m_name;
    }

    /**
     * @param possiblyQualifiedName "domain\name", or a name alone when the directory has one domain
     * @return the user, or null
     */
    public DirectoryUser findUser(String possiblyQualifiedName)
    {
        String[] parts = split(possiblyQualifiedName);
        DirectoryDomain domain = parts[0] == null ? onlyDomain() : reach(parts[0]);
        return domain == null ? null : domain.m_users.get(key(parts[1]));
    }

    /** @return the users of the group, in the order they were added */
    public List<DirectoryUser> getMembers(ILdapGroup group)
    {
        DirectoryDomain domain = reach(group.getDomain());
        DirectoryGroup directoryGroup = domain.m_groups.get(key(group.getName()));
        if (directoryGroup == null)
        {
            return Collections.emptyList();
        }
        List<DirectoryUser> members = new ArrayList<>();
        for (String memberName : directoryGroup.m_memberNames)
        {
            DirectoryUser member = domain.m_users.get(memberName);
            if (member != null)
            {
                members.add(member);
            }
        }
        return members;
    }

    /** @return who the user is when the password is right, otherwise null */
    public UserIdentity authenticate(String possiblyQualifiedName, String password)
    {
        DirectoryUser user = findUser(possiblyQualifiedName);
        return user != null && user.hasPassword(password) ? new UserIdentity(user.getName(), user.getDomain()) : null;
    }

    @Override
    public ILdapGroup findGroup(String groupName)
    {
        String[] parts = split(groupName);
        DirectoryDomain domain = parts[0] == null ? onlyDomain() : reach(parts[0]);
        return domain == null ? null : domain.m_groups.get(key(parts[1]));
    }

    @Override
    public ILdapGroupIterable findGroups(String searchString)
    {
        String[] parts = split(searchString);
        DirectoryDomain domain = parts[0] == null ? onlyDomain() : reach(parts[0]);
        // Every asterisk is dropped and the rest is matched as a case-insensitive prefix, so
        // "*sales" finds only names starting with "sales". This differs from an LDAP substring
        // filter, where an asterisk may stand at any position.
        String prefix = key(parts[1].replace("*", ""));
        List<ILdapGroup> found = domain == null ? Collections.emptyList()
            : domain.m_groups.values().stream()
                    .filter(group -> key(group.getName()).startsWith(prefix))
                    .sorted((a, b) -> a.getName().compareToIgnoreCase(b.getName()))
                    .collect(Collectors.toList());
        return new ILdapGroupIterable()
        {
            @Override
            public Iterator<ILdapGroup> iterator()
            {
                return found.iterator();
            }

            @Override
            public void close()
            {
                // Nothing is held open.
            }
        };
    }

    private DirectoryDomain find(String nameOrNickname)
    {
        String wanted = key(nameOrNickname);
        for (DirectoryDomain domain : m_domains.values())
        {
            if (key(domain.m_name).equals(wanted) || key(domain.m_nickname).equals(wanted))
            {
                return domain;
            }
        }
        return null;
    }

    private DirectoryDomain reach(String nameOrNickname)
    {
        DirectoryDomain domain = find(nameOrNickname);
        if (domain == null)
        {
            throw new LdapConnectException(UserManagementErrorCode.DIRECTORY_UNREACHABLE,
                                           "Can't reach the directory server of domain '" + nameOrNickname + "'.");
        }
        return domain;
    }

    private DirectoryDomain onlyDomain()
    {
        return m_domains.size() == 1 ? m_domains.values().iterator().next() : null;
    }

    /** @return {domain or null, name} */
    private static String[] split(String possiblyQualifiedName)
    {
        int separator = possiblyQualifiedName.indexOf('\\');
        if (separator < 0)
        {
            return new String[] { null, possiblyQualifiedName.trim() };
        }
        return new String[] { possiblyQualifiedName.substring(0, separator).trim(),
                              possiblyQualifiedName.substring(separator + 1).trim() };
    }

    private static String key(String name)
    {
        return name == null ? "" : name.trim().toLowerCase(Locale.ROOT);
    }

    private static byte[] hash(byte[] salt, String password)
    {
        try
        {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(salt);
            return digest.digest((password == null ? "" : password).getBytes(StandardCharsets.UTF_8));
        }
        catch (NoSuchAlgorithmException ex)
        {
            throw new IllegalStateException(ex);
        }
    }
}
