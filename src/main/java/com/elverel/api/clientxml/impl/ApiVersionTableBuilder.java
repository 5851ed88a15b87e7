/*
 * Builds the map from each supported API version to the client XML methods available in it. It
 * scans the com.elverel.api.clientxml package for classes annotated with
 * ClientXmlApiMethodCollection, works out a URL prefix per class from a configured key and its
 * RequestMapping, and reads the ClientXmlApiMethod annotations on each class's declared methods.
 * For every version it keeps those whose addedIn/droppedIn range covers that version, turning each
 * into an ApiMethodDefinition with a slash-prefixed URL appended to that version's list.
 */
package com.elverel.api.clientxml.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.elverel.api.clientxml.ApiVersion;
import com.elverel.api.clientxml.ClientXmlApiMethod;
import com.elverel.api.clientxml.ClientXmlApiMethodCollection;
import com.elverel.core.configuration.IApp;

import java.lang.reflect.Method;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.util.ClassUtils;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * A helper class that builds the table mapping each API version to its client XML method
 * definitions, including the method URLs.
 */
final class ApiVersionTableBuilder {
    private static final Log LOGGER = LogFactory.getLog(ApiVersionTableBuilder.class);

    /**
     * Returns a map-like table with a list of client XML method definitions
     * for each supported api version.
     * 
     * @return the method definitions keyed by api version
     */
    static Map<ApiVersion, List<ApiMethodDefinition>> buildTable(IApp app) {
        List<Class<?>> implementationClasses = getImplementationClasses();

        // EnumMap keeps versions in enum declaration order; each supported version gets an empty
        // list first, so the lookup below never yields null and a version with no methods still
        // appears.
        Map<ApiVersion, List<ApiMethodDefinition>> versionTable = new EnumMap<ApiVersion, List<ApiMethodDefinition>>(ApiVersion.class);
        ApiVersion[] supportedVersions = SupportedApiVersion.getSupportedVersions();

        for (ApiVersion version : supportedVersions) {
            List<ApiMethodDefinition> methodList = Lists.newArrayList();
            versionTable.put(version, methodList);
        }

        for (Class<?> clazz : implementationClasses) {
            LOGGER.info("Analyzing class [" + clazz.getName() + "]");

            String methodUrlPrefix = buildUrlPrefixForClass(clazz, app);

            List<ClientXmlApiMethod> methodDefs = collectMethodAnnotations(clazz);
            for (ApiVersion version : supportedVersions) {
                // Reset per class and per version: within one class only the first annotation seen
                // with a given method name is considered for a version, and any later one with
                // that name is skipped even when the first fell outside the version range.
                Set<String> alreadyMappedMethods = Sets.newHashSet();
                LOGGER.info("Filling method list for version [" + version.getName() + "]");
                List<ApiMethodDefinition> methodList = versionTable.get(version);
                for (ClientXmlApiMethod methodDef : methodDefs) {
                    if (!alreadyMappedMethods.contains(methodDef.value())) {
                        // Enum compareTo follows declaration order, so the range is addedIn <=
                        // version < droppedIn, with droppedIn equal to undefined meaning never
                        // dropped; a method added in the second enum constant and dropped in the
                        // fourth is listed only for the second and third.
                        if (methodDef.addedIn().compareTo(version) <= 0
                            && (methodDef.droppedIn().compareTo(ApiVersion.undefined) == 0 || methodDef.droppedIn().compareTo(version) > 0)) {
                            registerMethodDefinition(methodList, methodDef, methodUrlPrefix);
                        }
                        alreadyMappedMethods.add(methodDef.value());
                    }
                }
                LOGGER.info("Done with method list for version [" + version.getName() + "]");
            }
            LOGGER.info("Done with class class [" + clazz.getName() + "]");
        }

        return versionTable;
    }

    /**
     * Example: a prefix key resolving to "api" plus RequestMapping "users" yields "api/users";
     * with no prefix key the result is just "users", and with neither it is empty. Only the first
     * RequestMapping value is used.
     */
    static String buildUrlPrefixForClass(Class<?> clazz, IApp app) {
        String methodUrlPrefix = "";

        ClientXmlApiMethodCollection classAnnotation = clazz.getAnnotation(ClientXmlApiMethodCollection.class);
        if (!classAnnotation.prefix().isEmpty()) {
            String prefixKey = classAnnotation.prefix();
            methodUrlPrefix = app.getString(prefixKey);
        }

        RequestMapping requestMapping = clazz.getAnnotation(RequestMapping.class);

        if (requestMapping != null && requestMapping.value().length != 0) {
            String requestMappingPrefix = requestMapping.value()[0];
            if (!methodUrlPrefix.isEmpty() && !requestMappingPrefix.isEmpty() && !requestMappingPrefix.startsWith("/")) {
                requestMappingPrefix = "/" + requestMappingPrefix;
            }

            methodUrlPrefix += requestMappingPrefix;
        }

        return methodUrlPrefix;
    }

    static void registerMethodDefinition(List<ApiMethodDefinition> methodList, ClientXmlApiMethod methodDef, String methodUrlPrefix) {
        // Continuing the example, url "/list" gives "api/users/list", then the leading slash makes
        // "/api/users/list"; an empty combined URL is left empty.
        String methodUrl = methodUrlPrefix + methodDef.url();
        if (!methodUrl.isEmpty() && !methodUrl.startsWith("/")) {
            methodUrl = "/" + methodUrl;
        }

        ApiMethodDefinition apiMethodDef = new ApiMethodDefinition(methodDef.value(), methodUrl, methodDef.useSsl(), methodDef.clients());
        LOGGER.info(
            "[" + apiMethodDef.getUrl() + "] is known as Client XML method ["
                + apiMethodDef.getName() + "] ");

        methodList.add(apiMethodDef);
    }

    static List<ClientXmlApiMethod> collectMethodAnnotations(Class<?> clazz) {
        List<ClientXmlApiMethod> methodDefList = Lists.newArrayList();

        // Only methods declared on the class itself are read, so annotations on inherited methods
        // are not collected.
        for (Method method : clazz.getDeclaredMethods()) {
            ClientXmlApiMethod annotation = method.getAnnotation(ClientXmlApiMethod.class);
            if (annotation != null) {
                methodDefList.add(annotation);
            }
        }

        return methodDefList;
    }

    static List<Class<?>> getImplementationClasses() {
        List<Class<?>> classes = Lists.newArrayList();

        String[] packages = { "com.elverel.api.clientxml" };
        for (String basePackage : packages) {
            LOGGER.info("Scanning: " + basePackage + "...");

            // Passing false turns off the default component filters, so only classes carrying
            // ClientXmlApiMethodCollection are found, in the base package and its subpackages.
            ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
            scanner.addIncludeFilter(new AnnotationTypeFilter(
                ClientXmlApiMethodCollection.class));

            for (BeanDefinition candidate : scanner
                .findCandidateComponents(basePackage)) {
                Class<?> cls = ClassUtils.resolveClassName(
                    candidate.getBeanClassName(),
                    ClassUtils.getDefaultClassLoader());

                classes.add(cls);

                LOGGER.info("Found class " + cls.getName());
            }

        }

        return classes;
    }

}
