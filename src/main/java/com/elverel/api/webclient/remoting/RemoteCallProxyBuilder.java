/*
 * Builds the table of remotely callable methods. Beans are scanned for public methods that carry
 * RemotedMethod, and the methods are filtered by feature flags. Each method gets a proxy with one
 * parameter provider per argument and a writer for its return type, keyed by the bare method name.
 * Callers must run collectMethods for every bean before buildMethodMap, which adds the built-in
 * list method and returns an immutable copy. Value readers are cached by parameter type and shared
 * between methods.
 */
package com.elverel.api.webclient.remoting;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.elverel.domain.user.IAuthenticatedUser;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.ObjectWriter;

import sun.reflect.generics.reflectiveObjects.ParameterizedTypeImpl;

public
class                           RemoteCallProxyBuilder
{
    private static final Log    LOGGER                      = LogFactory.getLog(RemoteCallProxyBuilder.class);
    
    /**
     * The shared mapper from RemoteCallHandlerUtil, so readers and writers follow its
     * configuration.
     */
    private final ObjectMapper  m_objectMapper;
    /**
     * One value reader per parameter type, filled during scanning and never cleared.
     */
    private final Map<Type, IValueReader> 
                                m_valueReaderCache          = Maps.newHashMap();
    /**
     * Mutable map filled by scanning; callers only receive the immutable copy from buildMethodMap.
     */
    private final Map<String, IRemoteCallProxy> 
                                m_methodMap                 = Maps.newHashMap();
    /**
     * Maps a flag name to its enabled state; methods whose flag is absent or false are not
     * exposed.
     */
    private final Map<String, Boolean> 
                                m_featureFlags;
    private final boolean       m_unrestrictedTrustedAuth;
    
    public
    RemoteCallProxyBuilder(
        boolean unrestrictedTrustedAuth, 
        Map<String, Boolean> featureFlags)
    {
        m_objectMapper          = RemoteCallHandlerUtil.OBJECT_MAPPER;
    	m_unrestrictedTrustedAuth = unrestrictedTrustedAuth;
        m_featureFlags          = featureFlags;
    }

    /**
     * The list handler goes into the mutable map first and only then receives the immutable copy,
     * so the copy contains the handler itself and list can report every name. A scanned method
     * named list is replaced by the handler, because put overwrites it.
     */
    public Map<String, IRemoteCallProxy> buildMethodMap()
    {
        ListMethodHandler           listMethodHandler       = new ListMethodHandler(RemoteCallHandlerUtil.OBJECT_MAPPER);
        m_methodMap.put(ListMethodHandler.LIST, listMethodHandler);
        Map<String, IRemoteCallProxy>
                                mapToReturn               = ImmutableMap.copyOf(m_methodMap);
        listMethodHandler.setMethodMap(mapToReturn);
        LOGGER.info("Method map is ready: " + mapToReturn.size() + " methods exposed");
        return mapToReturn;
    }
    
    /**
     * Returns this so that scanning can be chained into buildMethodMap. An exception on any bean
     * stops the loop, and methods of earlier beans stay in the map.
     */
    public RemoteCallProxyBuilder collectMethods(Collection<Object> beans)
    {
        LOGGER.info("Scanning beans for exposed methods...");
    	for (Object entry: beans) 
        {
            scanBeanForExposedMethods(entry);
        }
        LOGGER.info("Scanning beans completed, " + beans.size() + " analyzed");
    	return this;
    }
    
    void scanBeanForExposedMethods(Object bean) 
    {
        if (bean == null)
        {
            throw new IllegalArgumentException("Bean should not be null");
        }
        LOGGER.info("Scanning bean " + bean.getClass().getName() + " for exposed methods");
        List<Method>              methods                 =
                                        collectMethods(bean.getClass(), m_featureFlags);
        for (Method method: methods)
        {
            // The key is the bare name, so both overloads within one bean and same-named methods
            // in two beans abort the scan.
            if(m_methodMap.containsKey(method.getName()))
            {
                LOGGER.error("Overloaded method found: " + method.getName());
                throw new UnsupportedOperationException("Call for overloaded method is not supported: " + method.getName());
            }
            LOGGER.info("Exposing method [" + method.getName() + "] mapped onto " + method.toString());
            try
            {
                IRemoteCallProxy 
                                methodCallProxy         =
                                        prepareRemoteCallProxy(method, bean);
                m_methodMap.put(method.getName(), methodCallProxy);
            }
            catch (IllegalArgumentException ex)
            {
                // Keeps the IllegalArgumentException type but adds which method failed. Other
                // exceptions, such as a ClassCastException from the casts in createValueReader,
                // become RuntimeException below.
                throw new IllegalArgumentException("Failed to create remote proxy for method [" + method.getName() + "] mapped onto " + method.toString(), ex);
            }
            catch (Exception ex)
            {
                throw new RuntimeException("Failed to create remote proxy for method [" + method.getName() + "] mapped onto " + method.toString(), ex);
            }
        }
        LOGGER.info("Done with bean " + bean.getClass().getName());
    }
    
    /**
     * getMethods returns only public methods, inherited ones included, so non-public annotated
     * methods are never exposed. Example with flags {beta=true, old=false}: a method with no flag
     * or with flag beta is kept; one with flag old is hidden with an info log; one with flag new
     * is hidden with a warning because that flag is missing from configuration.
     */
    static
    List<Method>                collectMethods(
        Class<?>                clazz, 
        Map<String, Boolean>    featureFlags)
    {
        List<Method>            methodDefList           = Lists.newArrayList();
        for (Method method: clazz.getMethods())
        {
            RemotedMethod       remotedMethod           =
                                        method.getAnnotation(RemotedMethod.class);
            if(remotedMethod != null)
            {
                String          featureFlag             = remotedMethod.featureFlag();
                boolean         featureFlagSpecified    = !featureFlag.isEmpty();
                
                if(!featureFlagSpecified || 
                        (
                            featureFlags.containsKey(featureFlag)
                            &&
                            featureFlags.get(featureFlag)
                        ))
                {
                    methodDefList.add(method);
                }
                else if(featureFlagSpecified)
                {
                    String      message                 = "Hiding method " + method.toGenericString() + " because feature flag '" + featureFlag;
                    if(featureFlags.containsKey(featureFlag))
                    {
                        message                         += "' is disabled in configuration";
                        LOGGER.info(message);
                    }
                    else
                    {
                        message                         += "' is missing in configuration";
                        LOGGER.warn(message);
                    }
                }
            }
        }
        return methodDefList;
    }
    
    /**
     * Providers are built in declaration order, so entry i feeds argument i when
     * SimpleRemoteCallProxy assembles the call. Generic parameter types are used so that List
     * element types reach the value reader.
     */
    private <T> IRemoteCallProxy prepareRemoteCallProxy(Method method, Object impl) 
    {
        Type []                 paramTypes              = method.getGenericParameterTypes();
        Annotation [][]         allParameterAnnotations = method.getParameterAnnotations();
        int                     len                     = paramTypes.length;
        IParameterProvider []   providers               = new IParameterProvider[len];
        
        for(int i = 0 ; i != len ; i++)
        {
            Type                paramType               = paramTypes[i];
            Annotation          []
                                parameterAnnotations    = allParameterAnnotations[i];
            providers[i]                                = createParameterProvider(parameterAnnotations, paramType);
        }
        ObjectWriter            objectWriter            = prepareObjectWriter(method);
        return new SimpleRemoteCallProxy(impl, method, providers, objectWriter);
    }
    
    /**
     * Returns null for void methods, which SuccessResponseTemplate renders as an empty object. The
     * writer is typed by the declared return type, not by the runtime class of each result.
     */
    private ObjectWriter prepareObjectWriter(Method method)
    {
        Class<?>                retClazz                =
                                        method.getReturnType();
        if(retClazz.equals(void.class))
        {
            return null;
        }
        return m_objectMapper.writerWithType(method.getReturnType());
    }

    /**
     * Chooses by exact type identity, so implementations or subtypes of IAuthenticatedUser do not
     * match. Unannotated parameters are allowed only for the user and context types. An annotated
     * user parameter takes its flags from AllowGuest and AllowRestrictedTrustedUser; otherwise it
     * must carry PayloadParameter like any other parameter. Every other case throws, so a bad
     * signature fails the scan instead of a later call.
     */
    private IParameterProvider createParameterProvider(Annotation [] paramAnnotations, Type paramType) 
    {
        if(paramAnnotations.length == 0)
        {
            if(paramType == IAuthenticatedUser.class)
            {
                // Plain user parameter: neither guest nor restricted trusted users are allowed.
                return new AuthenticatedUserParameterProvider(m_unrestrictedTrustedAuth, false, false);
            }
            else if(paramType == IResponseContext.class || paramType == IRequestContext.class)
            {
                // Both context types receive the call context object itself.
                return new ResponseContextParameterProvider();
            }
            throw new IllegalArgumentException("Parameter is not known type " + paramType.toString() + " and not annotated");
        }
        if(paramType == IAuthenticatedUser.class && 
                (
                    hasAnnotation(paramAnnotations, AllowGuest.class) ||
                    hasAnnotation(paramAnnotations, AllowRestrictedTrustedUser.class)
                ))
        {
            return new AuthenticatedUserParameterProvider(
                m_unrestrictedTrustedAuth,
                hasAnnotation(paramAnnotations, AllowGuest.class), 
                hasAnnotation(paramAnnotations, AllowRestrictedTrustedUser.class));
        }
        if(hasAnnotation(paramAnnotations, PayloadParameter.class))
        {
            return createPayloadParameterProvider(paramType, 
                (PayloadParameter)getParamAnnotation(paramAnnotations, PayloadParameter.class));
        }
        throw new IllegalArgumentException("Parameter is not known type " + paramType.toString() + " and not annotated with known annotation.");
    }

    private IParameterProvider createPayloadParameterProvider(
        Type                    type, 
        PayloadParameter        paramAnnotation)
    {
        // The reader comes from the type cache, so two parameters of the same type share one
        // reader.
        IValueReader            valueReader             = getOrCreateValueReader(type);
        return new PayloadParameterProvider(paramAnnotation.value(), paramAnnotation.required(), valueReader);
    }
    
    /**
     * The put also runs on a cache hit, where it rewrites the same entry without effect.
     */
    private IValueReader getOrCreateValueReader(Type type)
    {
        IValueReader            valueReader             = m_valueReaderCache.get(type);
        
        if(valueReader == null)
        {
            valueReader                                 = createValueReader(type);
        }
        m_valueReaderCache.put(type, valueReader);
        return valueReader;
    }
    
    /**
     * Accepts only List with exactly one type argument as a generic type: List<Foo> yields a
     * ListValueReader for Foo. Any other type is cast to Class, so a nested argument such as
     * List<Map<K, V>> fails with ClassCastException.
     */
    private IValueReader createValueReader(Type type)
    {
        if(type instanceof ParameterizedTypeImpl)
        {
            ParameterizedTypeImpl
                            parameterizedType       = (ParameterizedTypeImpl)type;
            if(parameterizedType.getRawType() != List.class)
            {
                throw new IllegalArgumentException("ParameterizedType must be a List: " + type.toString());
            }
            if(parameterizedType.getActualTypeArguments().length != 1)
            {
                throw new IllegalArgumentException("ParameterizedType must have exactly one type argument: " + type.toString());
            }
            return new ListValueReader((Class<?>)parameterizedType.getActualTypeArguments()[0], m_objectMapper);
        }
        return new ValueReader((Class<?>)type, m_objectMapper);
    }
    
    private boolean hasAnnotation(Annotation[] paramAnnotations, Class<?> clazz)
    {
        for(Annotation ann : paramAnnotations)
        {
            if(ann.annotationType().equals(clazz))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when the annotation is absent; the caller checks hasAnnotation first.
     */
    private Annotation getParamAnnotation(Annotation[] paramAnnotations, Class<?> clazz)
    {
        for(Annotation ann : paramAnnotations)
        {
            if(ann.annotationType().equals(clazz))
            {
                return ann;
            }
        }
        return null;
    }
    
    /**
     * The built-in list method, which answers with the sorted names of all other exposed methods.
     */
    static class
    ListMethodHandler
    implements IRemoteCallProxy
    {
        static final String LIST                = "list";
        /**
         * Set after construction because the map must already contain this handler; calling invoke
         * before setMethodMap throws NullPointerException.
         */
        private Map<String, IRemoteCallProxy> 
                            m_methodMap;
        private final ObjectWriter    
                            m_objectWriter;
        
        ListMethodHandler(ObjectMapper objectMapper)
        {
            // Writer bound to ArrayList, used to serialize the list of names.
            m_objectWriter  = objectMapper.writerWithType(new ArrayList<String>().getClass());
        }
        
        void setMethodMap(Map<String, IRemoteCallProxy> methodMap)
        {
            m_methodMap = methodMap;
        }
        
        @Override
        public IRemoteCallResponse invoke(ICallContext context) 
        {
            ArrayList<String>   methodNames             = new ArrayList<String>();
            for(String methodName : m_methodMap.keySet())
            {
                // Leaves out its own name; for example, names {list, getUser, addItem} yield
                // [addItem, getUser].
                if(!methodName.equals(LIST))
                {
                    methodNames.add(methodName);
                }
            }
            Collections.sort(methodNames);
            return new SuccessResponseTemplate(methodNames, m_objectWriter);
        }
    }
}
