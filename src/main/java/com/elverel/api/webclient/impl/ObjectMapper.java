/*
 * Converts web-client request objects (paging, filter and sort parameters) into the domain types
 * used by queries, and builds a few fixed filter and sort setups. Filter clauses go through a
 * string-to-operator table, and an unknown operator fails the whole request; filter and paging
 * mappers fill in defaults for null input. A "recently used" clause can be found with
 * getRecentlyUsedFilterClause and then swapped, in the same API object, for an id IN clause by
 * rewriteRecentlyUsedFilterClause before mapping. Other helpers pull a workbook or datasource id
 * out of an eq clause or append IN clauses to domain params.
 */
package com.elverel.api.webclient.impl;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.elverel.api.webclient.SortOrderClause;
import com.elverel.domain.FilterClause;
import com.elverel.domain.FilterParams;
import com.elverel.domain.PagingParams;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Helper class to provide translations between our API domain types and
 * internal domain types.
 *
 * NOTE: Only a limited number of fields and operators are supported.
 */
public class ObjectMapper {
  // From filter
  static final String OPERATOR_IN = "in";
  /**
   * Matched case-insensitively when looking for workbookId, datasourceId and isRecent clauses, but
   * the OPERATOR_MAP lookup itself is case-sensitive.
   */
  static final String OPERATOR_EQ = "eq";
  /**
   * Only meaningful as the top-level combining operator of FilterParams; it is not a key in
   * OPERATOR_MAP, so a clause with operator "or" is rejected.
   */
  static final String OPERATOR_OR = "or";
  static final String FIELD_ID = "id";
  static final String IS_RECENT = "isRecent";
  static final String TRUE = "true";

  // From select
  static final String WORKBOOK_COUNT = "workbookCount";
  /**
   * viewCount, workbookCount and datasourceCount together mark a sort as needing content counts in
   * isSortByContentsCounts.
   */
  static final String VIEW_COUNT = "viewCount";
  static final String DATASOURCE_COUNT = "datasourceCount";
  static final String NAME = "name";
  static final String DISPLAY_NAME = "displayName";
  static final String CONNECTION_TYPE_DISPLAY_NAME = "connectionTypeDisplayName";
  static final String CONNECTION_TYPE = "connectionType";
  static final String WORKBOOK_ID = "workbookId";
  static final String DATASOURCE_ID = "datasourceId";
  static final String TAGS = "tags";

  // Mapping of operator name to FilterClause.Operator
  private static final Map<String, FilterClause.Operator> OPERATOR_MAP = new HashMap<String, FilterClause.Operator>();
  static {
    // Keys are the exact lower-case operator strings accepted from clients; any other string,
    // including an upper-case variant or null, makes mapFilterClauses throw.
    OPERATOR_MAP.put("matches", FilterClause.Operator.MATCHES);
    OPERATOR_MAP.put("in", FilterClause.Operator.IN);
    OPERATOR_MAP.put("has", FilterClause.Operator.HAS);
    OPERATOR_MAP.put("eq", FilterClause.Operator.EQUALS);
    OPERATOR_MAP.put("lt", FilterClause.Operator.LESS_THAN);
    OPERATOR_MAP.put("lte", FilterClause.Operator.LESS_THAN_OR_EQUALS);
    OPERATOR_MAP.put("gt", FilterClause.Operator.GREATER_THAN);
    OPERATOR_MAP.put("gte", FilterClause.Operator.GREATER_THAN_OR_EQUALS);
  }

  /**
   * Copies each API sort clause into a domain clause, keeping list order so earlier clauses take
   * priority. A null list gives an empty list, and a null ascending flag defaults to ascending.
   */
  static List<com.elverel.domain.SortOrderClause> mapSortOrderClauses(
      List<com.elverel.api.webclient.SortOrderClause> sortOrderClauses)
  {
    List<com.elverel.domain.SortOrderClause> domainSortOrderClauses = Lists.newArrayList();
    if (sortOrderClauses != null) {
      for (com.elverel.api.webclient.SortOrderClause sortOrderClause : sortOrderClauses) {
        com.elverel.domain.SortOrderClause domainSortOrderClause = new com.elverel.domain.SortOrderClause(
            sortOrderClause.field,
            sortOrderClause.ascending != null ? sortOrderClause.ascending : true);
        domainSortOrderClauses.add(domainSortOrderClause);
      }
    }
    return domainSortOrderClauses;
  }

  /**
   * Sorts by name ascending, with id ascending as a tie-breaker so equal names still come out in a
   * fixed order.
   */
  static List<com.elverel.domain.SortOrderClause> createSortOrderClausesForNames() {
    com.elverel.domain.SortOrderClause domainSortOrderClauseName = new com.elverel.domain.SortOrderClause(NAME, true);
    com.elverel.domain.SortOrderClause domainSortOrderClauseId = new com.elverel.domain.SortOrderClause(FIELD_ID, true);
    return Lists.newArrayList(new com.elverel.domain.SortOrderClause[] {domainSortOrderClauseName, domainSortOrderClauseId});
  }

  /**
   * Same as the name sort, but keyed on displayName, again with id as the tie-breaker.
   */
  static List<com.elverel.domain.SortOrderClause> createSortOrderClausesForDisplayNames() {
    com.elverel.domain.SortOrderClause domainSortOrderClauseName = new com.elverel.domain.SortOrderClause(DISPLAY_NAME, true);
    com.elverel.domain.SortOrderClause domainSortOrderClauseId = new com.elverel.domain.SortOrderClause(FIELD_ID, true);
    return Lists.newArrayList(new com.elverel.domain.SortOrderClause[] {domainSortOrderClauseName, domainSortOrderClauseId});
  }

  /**
   * Sorts on connectionTypeDisplayName, then id, both ascending.
   */
  static List<com.elverel.domain.SortOrderClause> createSortOrderClausesForConnectionTypeDisplayNames() {
    com.elverel.domain.SortOrderClause domainSortOrderClauseName = new com.elverel.domain.SortOrderClause(CONNECTION_TYPE_DISPLAY_NAME, true);
    com.elverel.domain.SortOrderClause domainSortOrderClauseId = new com.elverel.domain.SortOrderClause(FIELD_ID, true);
    return Lists.newArrayList(new com.elverel.domain.SortOrderClause[] {domainSortOrderClauseName, domainSortOrderClauseId});
  }

  /**
   * Defaults to start 0 and 100 items, and keeps each default when its field is null or negative.
   * Example: startIndex -5 and maxItems 20 give (0, 20); maxItems 0 passes the check and is kept.
   */
  public static PagingParams mapPagingParams(com.elverel.api.webclient.PagingParams pagingParams) {
    int startIndex = 0;
    int maxItems = 100;
    if (pagingParams != null) {
      if (pagingParams.startIndex != null && pagingParams.startIndex >= 0) {
        startIndex = pagingParams.startIndex;
      }
      if (pagingParams.maxItems != null && pagingParams.maxItems >= 0) {
        maxItems = pagingParams.maxItems;
      }
    }
    return new PagingParams(startIndex, maxItems);
  }

  /**
   * Keeps field names and values in the case the client sent.
   */
  public static FilterParams mapFilterParams(com.elverel.api.webclient.FilterParams filterParams) {
    return mapFilterParams(filterParams, false);
  }

  /**
   * Upper-cases both field names and values, for backends that store them in upper case.
   */
  public static FilterParams mapFilterParamsConvertingToUpper(com.elverel.api.webclient.FilterParams filterParams) {
    return mapFilterParams(filterParams, true);
  }

  /**
   *
   * @param convertFieldAndValuesUpper If true, field names and values will be converted to upper case
   * @return mapped FilterParams
   */
  private static FilterParams mapFilterParams(com.elverel.api.webclient.FilterParams filterParams, boolean convertFieldAndValuesUpper) {
    // Null params give AND with no clauses. The operator test uses case-sensitive equals, so only
    // exactly "or" yields OR; null, "and", "OR" or any other string all yield AND.
    boolean operatorAnd = true;
    List<FilterClause> filterClauses = Lists.newArrayList();
    if (filterParams == null) {
      return new FilterParams(true, filterClauses);
    }
    if (!OPERATOR_OR.equals(filterParams.operator)) {
      // If the operator isn't "or", then all the clauses are AND
      operatorAnd = true;
    } else if (OPERATOR_OR.equals(filterParams.operator)) {
      operatorAnd = false;
    }

    // The one flag drives both field and value conversion, so fields and values are always
    // converted together here.
    filterClauses = mapFilterClauses(filterParams.clauses, convertFieldAndValuesUpper, convertFieldAndValuesUpper);
    return new FilterParams(operatorAnd, filterClauses);
  }

  /**
   * A blank match text (null, empty or only whitespace, per StringUtils.isBlank) gives no clauses
   * rather than a clause that matches everything or nothing.
   */
  static FilterParams createFilterParamsForMatchText(String matchText) {
    List<FilterClause> domainFilterClauses;
    if (!StringUtils.isBlank(matchText)) {
      FilterClause domainFilterClause = new FilterClause(matchText);
      domainFilterClauses = Lists.newArrayList(domainFilterClause);
    } else {
      domainFilterClauses = Lists.newArrayList();
    }
    return new FilterParams(true, domainFilterClauses);
  }

/**
 * WHERE (repositoryUrl IN (repositoryUrls)) AND (isPublished eq true)
 */
  static FilterParams createFilterParamsForPublishedDatasourcesWithRepositoryUrl(List<String> repositoryUrls) {
    // Both clauses are built directly as domain clauses, so they skip the operator table and case
    // conversion.
    List<FilterClause> domainFilterClauses = Lists.newArrayList();
    domainFilterClauses.add(new FilterClause("repositoryUrl", FilterClause.Operator.IN, repositoryUrls));
    domainFilterClauses.add(new FilterClause("isPublished", FilterClause.Operator.EQUALS, "true"));
    return new FilterParams(true, domainFilterClauses);
  }

  /**
   * Appends to the caller's clause list in place, so the list must be non-null and modifiable;
   * nothing is returned.
   */
  static void addIdsToFilterParam(FilterParams filterParams, List<String> ids) {
    FilterClause filterClause = new FilterClause(FIELD_ID, FilterClause.Operator.IN, ids);
    filterParams.clauses.add(filterClause);
  }

  /**
   * Appends a tags IN clause to the given params in place.
   */
  static void addTagsToFilterParam(FilterParams filterParams, List<String> tags) {
    FilterClause filterClause = new FilterClause(TAGS, FilterClause.Operator.IN, tags);
    filterParams.clauses.add(filterClause);
  }

  /**
   * Appends a connectionType IN clause to the given params in place.
   */
  static void addConnectionTypesToFilterParam(FilterParams filterParams, List<String> connectionTypes) {
    FilterClause filterClause = new FilterClause(CONNECTION_TYPE, FilterClause.Operator.IN, connectionTypes);
    filterParams.clauses.add(filterClause);
  }

  /**
   * Maps API filter clauses to domain filter clauses, optionally converting field names and values to upper case.
   * @param convertFieldToUpper If true, field names will be converted to upper case.
   * @param convertValuesToUpper If true, values will be converted to upper case.
   * @return mapped FilterClauses
   */
  static List<FilterClause> mapFilterClauses(List<com.elverel.api.webclient.FilterClause> filterClauses, boolean convertFieldToUpper, boolean convertValuesToUpper) {
    List<FilterClause> domainFilterClauses = Lists.newArrayList();

    // A null clause list maps to an empty list, not to null.
    if (filterClauses == null) {
      return domainFilterClauses;
    }

    Function<String,String> upperFunc = new Function<String,String>() {
      @Override
      public String apply(String s) {
        // Null-safe, so missing fields or values stay null instead of failing; toUpperCase uses
        // the default locale.
        return s == null ? null : s.toUpperCase();
      }
    };

    for (com.elverel.api.webclient.FilterClause filterClause : filterClauses) {

      // Check for unknown operator
      if (!OPERATOR_MAP.containsKey(filterClause.operator)) {
        // Checked before any mapping, so one bad clause aborts the whole call and no partial list
        // is returned.
        throw new InvalidParameterException(CommonErrorCode.INVALID_FILTER_OPERATOR,
            "Unknown filterClause.operator: " + filterClause.operator);
      }

      String field = convertFieldToUpper ? upperFunc.apply(filterClause.field) : filterClause.field;
      String value = convertValuesToUpper ? upperFunc.apply(filterClause.value) : filterClause.value;
      // Null values stay null. Upper-casing uses Guava Lists.transform, which returns a live view
      // over the client's list; without conversion the values are copied into a new list.
      List<String> values = filterClause.values == null ? null
          : convertValuesToUpper ? Lists.transform(filterClause.values, upperFunc) : Lists.newArrayList(filterClause.values);
          FilterClause domainFilterClause = new FilterClause(field,
              OPERATOR_MAP.get(filterClause.operator),
              value,
              values);
          domainFilterClauses.add(domainFilterClause);
    }
    return domainFilterClauses;
  }

  /**
   * Always starts at the first item; the page size is taken as given, with no check.
   */
  static PagingParams createPagingParamsWithMaxPageSize(int maxPageSize) {
    return new PagingParams(0, maxPageSize);
  }

  /**
   * Returns the first clause matching isRecent eq true, ignoring case in all three parts, or null
   * when none matches or there are no clauses. The same object is returned so
   * rewriteRecentlyUsedFilterClause can remove it from the list.
   */
  static com.elverel.api.webclient.FilterClause getRecentlyUsedFilterClause(com.elverel.api.webclient.FilterParams filterParams) {
    if (filterParams == null || filterParams.clauses == null) {
      return null;
    }

    for (com.elverel.api.webclient.FilterClause filterClause: filterParams.clauses) {
      if (IS_RECENT.equalsIgnoreCase(filterClause.field)
          && OPERATOR_EQ.equalsIgnoreCase(filterClause.operator)
          && TRUE.equalsIgnoreCase(filterClause.value)) {
        return filterClause;
      }
    }
    return null;
  }

  /**
   * Matches the first workbookId clause with operator eq; its value is not checked here and is
   * passed straight to WebClientAppUtils.fromString.
   */
  static Integer getFilterWorkbookId(com.elverel.api.webclient.FilterParams filterParams) {
    if (filterParams == null || filterParams.clauses == null) {
      return null;
    }

    for (com.elverel.api.webclient.FilterClause filterClause: filterParams.clauses) {
      if (WORKBOOK_ID.equalsIgnoreCase(filterClause.field) && OPERATOR_EQ.equalsIgnoreCase(filterClause.operator)) {
        return WebClientAppUtils.fromString(filterClause.value);
      }
    }
    return null;
  }

  /**
   * Same lookup as getFilterWorkbookId, for a datasourceId eq clause.
   */
  static Integer getFilterDatasourceId(com.elverel.api.webclient.FilterParams filterParams) {
    if (filterParams == null || filterParams.clauses == null) {
      return null;
    }

    for (com.elverel.api.webclient.FilterClause filterClause: filterParams.clauses) {
      if (DATASOURCE_ID.equalsIgnoreCase(filterClause.field) && OPERATOR_EQ.equalsIgnoreCase(filterClause.operator)) {
        return WebClientAppUtils.fromString(filterClause.value);
      }
    }
    return null;
  }

  /**
   * Changes the given params in place and returns them. The list must be modifiable, and
   * recentObjectIds must be non-null.
   */
  static com.elverel.api.webclient.FilterParams rewriteRecentlyUsedFilterClause(List<Integer> recentObjectIds, com.elverel.api.webclient.FilterClause recentlyUsedFilterClause, com.elverel.api.webclient.FilterParams filterParams) {

    // List.remove(Object) drops only the first equal clause.
    filterParams.clauses.remove(recentlyUsedFilterClause);

    List<String> objectIds = Lists.newArrayList();
    // Example: recent ids [7, 12] become the clause id in ["7", "12"]; an empty id list gives id
    // in [].
    for (Integer recentObjectId : recentObjectIds) {
      objectIds.add(String.valueOf(recentObjectId));
    }
    // Built as an API clause with the "in" operator string, so it passes the OPERATOR_MAP check
    // when mapped later.
    com.elverel.api.webclient.FilterClause idFilterClause = new com.elverel.api.webclient.FilterClause(FIELD_ID, OPERATOR_IN, objectIds);
    filterParams.clauses.add(idFilterClause);

    return filterParams;
  }


  /**
   * Returns true as soon as any clause sorts on one of the three count fields. The match is exact
   * and case-sensitive, and a null list gives false.
   */
  static boolean isSortByContentsCounts(List<SortOrderClause> sortOrderClauses) {
    if (sortOrderClauses == null) {
      return false;
    }
    for (SortOrderClause sortOrderClause : sortOrderClauses) {
      switch (sortOrderClause.field) {
        case WORKBOOK_COUNT:
        case VIEW_COUNT:
        case DATASOURCE_COUNT:
          return true;
      }
    }
    return false;
  }
}
