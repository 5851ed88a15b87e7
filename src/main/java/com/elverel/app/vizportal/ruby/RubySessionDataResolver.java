/*
 * Converts web-session data between Java and Ruby Marshal format, using one embedded JRuby runtime
 * per instance. The constructor registers placeholder classes so that session blobs naming those
 * classes unmarshal into known shared objects. getWGSessionData turns a base64 Marshal blob into a
 * RubyHash and removes top-level values of those classes. generateDefaultSessionData and
 * generateSessionKey build or extend such a hash, and updateExpiryTime sets its expiry and returns
 * it re-marshaled and base64-encoded. Every method depends on m_rubyRuntime, which the constructor
 * sets.
 */
package com.elverel.app.vizportal.ruby;

import com.elverel.core.util.EncodingUtils;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserPref;
import com.elverel.domain.user.auth.ISessionDataResolver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.joda.time.DateTime;
import org.jruby.Ruby;
import org.jruby.RubyArray;
import org.jruby.RubyBoolean;
import org.jruby.RubyClass;
import org.jruby.RubyHash;
import org.jruby.RubyModule;
import org.jruby.RubyNumeric;
import org.jruby.RubyObject;
import org.jruby.RubyString;
import org.jruby.RubySymbol;
import org.jruby.RubyTime;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Arity;
import org.jruby.runtime.Block;
import org.jruby.runtime.ObjectAllocator;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;
import org.jruby.runtime.callback.Callback;
import org.jruby.runtime.marshal.MarshalStream;
import org.jruby.runtime.marshal.UnmarshalStream;
import org.springframework.stereotype.Component;

@Component
public class RubySessionDataResolver implements ISessionDataResolver {

    private static final Log LOGGER = LogFactory.getLog(RubySessionDataResolver.class);
    /**
     * Shared by all calls and by every hash this class creates. It stays null only if
     * Ruby.newInstance itself throws; a later failure in the constructor leaves it set.
     */
    private Ruby m_rubyRuntime;

    // containers used to intercept loading certain serialized ruby objects.
    private Set<RubyClass> m_overriddenRubyClasses = new HashSet<RubyClass>();
    /**
     * Each placeholder class has one shared instance, which its allocator below returns. So every
     * unmarshaled value of such a class is that same object, recognisable by its class.
     */
    private RubyObject m_setRubyObject;
    private RubyObject m_safeBufferRubyObject;
    private RubyObject m_timeWithZoneRubyObject;
    private RubyObject m_flashRubyObject;
    private RubyObject m_flashHashRubyObject;

    /**
     * Page-size defaults written into each new session by generateDefaultSessionData.
     */
    private static final long DEFAULT_ROWS_PER_PAGE = 25;
    private static final long DEFAULT_THUMBNAILS_PER_PAGE = 12;
    private static final long DEFAULT_PROJECTS_PER_PAGE = 10;
    private static final long DEFAULT_LINKS_PER_PAGE = 100;

    public RubySessionDataResolver() {
        LOGGER.info("Initializing Ruby Classes...");
        // When JRuby loads a Ruby object for which it does not have a
        // corresponding class definition, it creates an object of type
        // RubyObject.
        // Here we define placeholder classes so that we can tell when we've
        // just loaded some data into a RubyObject of one of these classes.
        // This is used to purge the session data of "transient" objects such
        // as "Set" or "ActionDispatch::FlashHash".
        try {
            m_rubyRuntime = Ruby.newInstance();
            // The allocator reads m_setRubyObject when it is called, not now, so assigning that
            // field two lines later is enough; each class below uses the same order.
            RubyClass setKlass = m_rubyRuntime.defineClass("Set", m_rubyRuntime.getObject(), new ObjectAllocator() {
                public IRubyObject allocate(Ruby runtime, RubyClass klass) {
                    return m_setRubyObject;
                }
            });
            m_overriddenRubyClasses.add(setKlass);
            m_setRubyObject = new RubyObject(m_rubyRuntime, setKlass);

            // Defined with no allocator. defineClass takes a superclass, so SafeBuffer and
            // TimeWithZone below are top-level classes of those names that inherit from
            // ActiveSupport.
            RubyClass activeSupport = m_rubyRuntime.defineClass("ActiveSupport", m_rubyRuntime.getObject(), null);
            // Registered too, so a value whose class is exactly ActiveSupport is also dropped when
            // loading.
            m_overriddenRubyClasses.add(activeSupport);

            RubyClass safeBufferKlass = m_rubyRuntime.defineClass("SafeBuffer", activeSupport, new ObjectAllocator() {
                public IRubyObject allocate(Ruby runtime, RubyClass klass) {
                    return m_safeBufferRubyObject;
                }
            });
            m_overriddenRubyClasses.add(safeBufferKlass);
            m_safeBufferRubyObject = new RubyObject(m_rubyRuntime, safeBufferKlass);

            // SafeBuffer and TimeWithZone inherit this marshal_load. It ignores its receiver and
            // arguments and always returns the TimeWithZone placeholder.
            defineMethod(activeSupport, "marshal_load", new Callback() {
                public IRubyObject execute(IRubyObject recv, IRubyObject[] args, Block unusedBlock) {
                    return m_timeWithZoneRubyObject;
                }

                // Optional arity accepts any argument count, matching the JavaMethodN wrapper
                // built in defineMethod.
                public Arity getArity() {
                    return Arity.optional();
                }
            });
            RubyClass timeWithZoneKlass = m_rubyRuntime.defineClass("TimeWithZone", activeSupport,
                    new ObjectAllocator() {
                        public IRubyObject allocate(Ruby runtime, RubyClass klass) {
                            return m_timeWithZoneRubyObject;
                        }
                    });
            m_overriddenRubyClasses.add(timeWithZoneKlass);
            m_timeWithZoneRubyObject = new RubyObject(m_rubyRuntime, timeWithZoneKlass);

            // A plain class like ActiveSupport; Flash inherits from it, and FlashHash inherits
            // from Flash.
            RubyClass actionDispatch = m_rubyRuntime.defineClass("ActionDispatch", m_rubyRuntime.getObject(), null);
            m_overriddenRubyClasses.add(actionDispatch);
            RubyClass flash = m_rubyRuntime.defineClass("Flash", actionDispatch, new ObjectAllocator() {
                public IRubyObject allocate(Ruby runtime, RubyClass klass) {
                    return m_flashRubyObject;
                }
            });
            m_overriddenRubyClasses.add(flash);
            m_flashRubyObject = new RubyObject(m_rubyRuntime, flash);
            RubyClass flashHash = m_rubyRuntime.defineClass("FlashHash", flash, new ObjectAllocator() {
                public IRubyObject allocate(Ruby runtime, RubyClass klass) {
                    return m_flashHashRubyObject;
                }
            });
            m_overriddenRubyClasses.add(flashHash);
            m_flashHashRubyObject = new RubyObject(m_rubyRuntime, flashHash);
        }
        // we catch Throwable. This could be an exception if a jruby
        // dependency has changed or an error - e.g.: ClassNotFound
        catch (Throwable e) {
            // Construction still completes; fields not assigned before the failure stay null.
            LOGGER.error("Failed to initialize Ruby classes, wgserver and vizportal compatibility will be lost.");
        }
        // Logged on both paths, including after the failure above.
        LOGGER.info("Ruby class initialization complete.");
    }

    /**
     * Defines a method from a Callback: the form JRuby 9 takes (a DynamicMethod) of RubyModule's old
     * defineMethod(String, Callback).
     */
    private static void defineMethod(RubyModule module, String name, final Callback callback) {
        // JavaMethodN accepts any number of arguments; any Ruby block given is discarded and
        // NULL_BLOCK is passed to the callback instead.
        module.addMethod(name, new JavaMethod.JavaMethodN(module, Visibility.PUBLIC, name) {
            public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name,
                    IRubyObject[] args) {
                return callback.execute(self, args, Block.NULL_BLOCK);
            }
        });
    }

    public String updateExpiryTime(DateTime expiryTime, Cloneable data) {
        // Throws ClassCastException if data is not a RubyHash. A null hash is replaced by a fresh
        // one that the caller never sees, only its marshaled form.
        RubyHash sessionData = (RubyHash) data;
        // Built from epoch milliseconds, so the stored expiry keeps millisecond precision.
        RubyTime time = RubyTime.newTime(m_rubyRuntime, expiryTime.getMillis());
        if (sessionData == null) {
            sessionData = RubyHash.newHash(m_rubyRuntime);
        }
        // update expires_at
        RubySymbol rubyKey = RubySymbol.newSymbol(m_rubyRuntime, "expires_at");
        // Symbol key :expires_at; overwrites any earlier expiry in the caller's hash.
        sessionData.put(rubyKey, time);

        // If marshaling fails, this still returns the base64 of whatever bytes were written.
        return rubyMarshal(sessionData);
    }

    // deserializes base-64 encoded marshaled session data into a ruby hash object.
    public Cloneable getWGSessionData(String sessionData) {
        // base-64 decode
        byte[] decoded = EncodingUtils.base64Decode(sessionData);
        ByteArrayInputStream inStream = new ByteArrayInputStream(decoded);
        RubyHash wgSessionData = null;

        try {
            // unmarshall session
            UnmarshalStream stream = new UnmarshalStream(m_rubyRuntime, inStream, null, false);
            // If the top-level object is not a hash, the cast throws; the finally block then
            // supplies an empty hash.
            wgSessionData = (RubyHash) stream.unmarshalObject();
            // keys() yields a separate array, so removing entries from the hash inside the loop
            // does not disturb the iteration.
            RubyArray keys = wgSessionData.keys();
            Iterator keyIterator = keys.iterator();
            Object key;
            Object value;

            while (keyIterator.hasNext()) {
                key = keyIterator.next();
                value = wgSessionData.get(key);
                // drop objects whose type is one of the ones present inside
                // m_overriddenRubyClasses
                if ((value instanceof RubyObject)
                        && (m_overriddenRubyClasses.contains(((RubyObject) value).getMetaClass()))) {
                    wgSessionData.remove(key);
                }
            }
            stream.close();
        } catch (Throwable t) {
            LOGGER.error(String.format("internal error - failed to unmarshall session data: %s",
                    t.getLocalizedMessage()));
        } finally {
            if (wgSessionData == null) {
                // there could be cases where wgSessionData is null, so we still
                // need to enforce it's non-null
                wgSessionData = RubyHash.newHash(m_rubyRuntime);
            }
        }

        return wgSessionData;
    }

    public Cloneable generateSessionKey(Cloneable sessionData, String encodedKey, String modulus, String exponent) {
        // Null is allowed and replaced by a fresh hash; any other type that is not a RubyHash is
        // rejected.
        if (sessionData != null && !(sessionData instanceof RubyHash)) {
            throw new InvalidParameterException(
                    CommonErrorCode.UNEXPECTED_PARAMETER_VALUE, "Invalid session data.");
        }
        RubyHash rubySessionData = (RubyHash) sessionData;
        if (rubySessionData == null) {
            rubySessionData = RubyHash.newHash(m_rubyRuntime);
        }
        // These keys are plain strings, not symbols. A null argument leaves any existing value
        // under that key in place.
        setInSessionDataAsString(rubySessionData, "key", encodedKey);
        setInSessionDataAsString(rubySessionData, "key_modulus", modulus);
        setInSessionDataAsString(rubySessionData, "key_exponent", exponent);
        // When a hash was passed in, this is that same hash, mutated.
        return rubySessionData;
    }

    public Cloneable generateDefaultSessionData(IUser user, IUserPref userPreference, boolean isProjectLeader, String remoteIP, String authenticityToken) {
        // Each call builds a fresh hash. String values that are null are skipped, so those keys
        // are absent rather than nil.
        RubyHash rubySessionData = RubyHash.newHash(m_rubyRuntime);

        setInSessionData(rubySessionData, "user_id", user.getId());
        setInSessionData(rubySessionData, "system_user_id", user.getSystemUser().getId());
        // The only entry here with a string key rather than a symbol.
        setInSessionDataAsString(rubySessionData, "person", user.getSystemUser().getName());
        setInSessionData(rubySessionData, "email", user.getSystemUser().getEmail());
        setInSessionData(rubySessionData, "friendly_name", user.getSystemUser().getFriendlyName());
        setInSessionData(rubySessionData, "display_mode", "thumbnails");
        setInSessionData(rubySessionData, "usage_mode", "browse");
        // The long overload stores these as Ruby integers.
        setInSessionData(rubySessionData, "rows_per_page", DEFAULT_ROWS_PER_PAGE);
        setInSessionData(rubySessionData, "thumbnails_per_page", DEFAULT_THUMBNAILS_PER_PAGE);
        setInSessionData(rubySessionData, "projects_per_page", DEFAULT_PROJECTS_PER_PAGE);
        setInSessionData(rubySessionData, "links_per_page", DEFAULT_LINKS_PER_PAGE);
        setInSessionData(rubySessionData, "ticket_auth", false);
        setInSessionData(rubySessionData, "_csrf_token", authenticityToken);

        // System admin is checked first, so a user who is both gets system; a user who is neither
        // has no privileged entry.
        if (user.isSystemAdmin()) {
            setInSessionData(rubySessionData, "privileged", IUser.AdminLevel.system.toString());
        } else if (user.isContentAdmin()) {
            setInSessionData(rubySessionData, "privileged", IUser.AdminLevel.site.toString());
        }

        if (user.getLicensingRole() != null) {
            setInSessionData(rubySessionData, "licensing_role", user.getLicensingRole().getName());
        }

        setInSessionData(rubySessionData, "remote_ip", remoteIP);

        RubyHash embedding = RubyHash.newHash(m_rubyRuntime);
        // These int literals widen to the long overload and become Ruby integers; the nested hash
        // is stored under the :embedding symbol below.
        setInSessionData(embedding, "width", 800);
        setInSessionData(embedding, "height", 800);
        setInSessionData(embedding, "toolbar", false);
        setInSessionData(embedding, "comments", false);
        setInSessionData(embedding, "delay", 0);

        RubySymbol rubyKey = RubySymbol.newSymbol(m_rubyRuntime, "embedding");
        rubySessionData.put(rubyKey, embedding);

        // Without preferences, language_id and locale_id are left out.
        if (userPreference != null) {
            setInSessionData(rubySessionData, "language_id", userPreference.getLanguageId());
            setInSessionData(rubySessionData, "locale_id", userPreference.getLocaleId());
        }

        setInSessionData(rubySessionData, "is_publisher", user.isPublisher());
        setInSessionData(rubySessionData, "is_project_leader", isProjectLeader);

        return rubySessionData;
    }

    /**
     * Symbol key and Ruby string value. A null value adds no entry, so any earlier value stays.
     */
    private void setInSessionData(RubyHash sessionData, String key, String value) {
        if (value != null) {
            RubySymbol rubyKey = RubySymbol.newSymbol(m_rubyRuntime, key);
            RubyString rubyValue = RubyString.newString(m_rubyRuntime, value);
            sessionData.put(rubyKey, rubyValue);
        }
    }

    /**
     * The key is passed as a Java String, which the hash converts to a Ruby string. Ruby code must
     * therefore look it up by string, not by symbol.
     */
    private void setInSessionDataAsString(RubyHash sessionData, String key, String value) {
        if (value != null) {
            RubyString rubyValue = RubyString.newString(m_rubyRuntime, value);
            sessionData.put(key, rubyValue);
        }
    }

    /**
     * int2fix wraps the value as a Ruby integer; being primitive, the value has no null case.
     */
    private void setInSessionData(RubyHash sessionData, String key, long value) {
        RubySymbol rubyKey = RubySymbol.newSymbol(m_rubyRuntime, key);
        RubyNumeric rubyValue = RubyNumeric.int2fix(m_rubyRuntime, value);
        sessionData.put(rubyKey, rubyValue);
    }

    /**
     * Maps to Ruby true or false under a symbol key.
     */
    private void setInSessionData(RubyHash sessionData, String key, boolean value) {
        RubySymbol rubyKey = RubySymbol.newSymbol(m_rubyRuntime, key);
        RubyBoolean rubyValue = RubyBoolean.newBoolean(m_rubyRuntime, value);
        sessionData.put(rubyKey, rubyValue);
    }

    /**
     * Uses JRuby to marshal a RubyObject and Base64 encodes the serialized
     * RubyObject.
     * 
     * @param object
     *            The RubyObject we want to Marshal.
     * 
     * @return The encoded string of the marshaled RubyObject.
     */
    private String rubyMarshal(RubyObject object) {
        // create an outputstream
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(1024);
        // The 1024-byte buffer is only a starting size and grows as needed. A depth limit of -1
        // means no nesting limit, as with Marshal.dump's default.
        try {
            // marshall onto the outputstream
            MarshalStream stream = new MarshalStream(m_rubyRuntime, outputStream, -1);
            // this calls the marshal protocol in JRuby, the same thing Ruby
            // does when it calls Marshal.dump(object)
            stream.dumpObject(object);
            // close is skipped if dumpObject throws. The catch then logs, and encoding proceeds
            // with the partial buffer.
            stream.close();
        } catch (Exception ex) {
            // log failures
            LOGGER.error(String.format("internal error - failed to marshall session data: %s", ex.getLocalizedMessage()));
        }

        // transform data to its base-64 representation
        byte[] bytes = outputStream.toByteArray();
        // The inverse of the decoding and unmarshaling done in getWGSessionData.
        return new String(EncodingUtils.base64Encode(bytes));
    }
}
