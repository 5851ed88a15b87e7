/*
 * Sorts project view models in place by up to three caller-given sort clauses. A private
 * comparator tries the clauses in order: names compare ignoring case, the owner name comes from a
 * user map looked up by owner id, creation times are parsed as UTC timestamps, and counts compare
 * by number. When every clause ties, numeric project ids decide, so the order is strict.
 */
package com.elverel.api.webclient.impl;

import com.elverel.api.webclient.viewmodels.ProjectViewModel;
import com.elverel.api.webclient.viewmodels.UserViewModel;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

class ProjectsSorter
{
  /**
   * Checked in sort before any comparison takes place.
   */
  private static final int MAX_NUMBER_OF_ORDER_CLAUSES = 3;

  /**
   * Comparator for project view models based on their various fields
   */
  private static class ProjectComparator implements Comparator<ProjectViewModel>
  {
    private static final String NAME = "name";

    private static final String OWNER_NAME = "ownerName";

    private static final String CREATED_AT = "createdAt";

    private static final String WORKBOOK_COUNT = "workbookCount";

    private static final String VIEW_COUNT = "viewCount";

    private static final String DATASOURCE_COUNT = "datasourceCount";

    /**
     * Parses creation timestamps such as 2000-01-02T03:04:05.678Z as UTC; a string in another
     * format makes parseDateTime throw during sorting.
     */
    private static final DateTimeFormatter DATE_FORMAT_ISO8601 = DateTimeFormat.forPattern(
        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZoneUTC();

    /**
     * User id to user view model, read only for the ownerName field; each project's owner id must
     * be a key in it.
     */
    private Map<String, UserViewModel> m_idToUserViewModelMap;

    private List<SortOrderClause> m_sortOrderClauses;

    public ProjectComparator(
        Map<String, UserViewModel> idToUserViewModelMap,
        List<SortOrderClause> sortOrderClauses)
    {
      m_idToUserViewModelMap = idToUserViewModelMap;
      m_sortOrderClauses = sortOrderClauses;
    }

    @Override
    public int compare(ProjectViewModel project1, ProjectViewModel project2)
    {
      // The first clause that tells the two projects apart decides the order; later clauses act
      // only as tie-breakers.
      for(SortOrderClause sortOrderClause : m_sortOrderClauses)
      {
        int compareResult = compare(sortOrderClause, project1, project2);
        if(compareResult != 0)
        {
          return compareResult;
        }
      }

      // Use ID ordering as tie breaker so that we have a strict ordering
      int projectId1 = Integer.parseInt(project1.getId());
      // Ids must be numeric strings. This tie-breaker is always ascending, whatever direction the
      // clauses ask for.
      int projectId2 = Integer.parseInt(project2.getId());
      return projectId1 - projectId2;
    }

    /**
     * Handles one clause and gives a negative, zero or positive result, with descending order made
     * by negating the ascending result.
     */
    private int compare(
        SortOrderClause sortOrderClause,
        ProjectViewModel project1,
        ProjectViewModel project2)
    {
      int result = 0; // equal initially

      switch(sortOrderClause.fieldShortName) {
        case NAME: {
          String name1 = project1.getName();
          String name2 = project2.getName();
          result = String.CASE_INSENSITIVE_ORDER.compare(name1, name2);
          return sortOrderClause.ascending ? result : -result;
        }
        case OWNER_NAME: {
          String name1 = m_idToUserViewModelMap.get(project1.getOwnerId()).getDisplayName();
          String name2 = m_idToUserViewModelMap.get(project2.getOwnerId()).getDisplayName();
          result = String.CASE_INSENSITIVE_ORDER.compare(name1, name2);
          return sortOrderClause.ascending ? result : -result;
        }
        case CREATED_AT: {
          // Compares instants rather than strings; when neither date is before the other, the
          // result stays 0 and the next clause decides.
          DateTime date1 = DATE_FORMAT_ISO8601.parseDateTime(project1.getCreatedAt());
          DateTime date2 = DATE_FORMAT_ISO8601.parseDateTime(project2.getCreatedAt());
          if(date1.isBefore(date2))
          {
            result = -1;
          }
          else if(date2.isBefore(date1))
          {
            result = 1;
          }
          return sortOrderClause.ascending ? result : -result;
        }
        case WORKBOOK_COUNT: {
          // Example: 5 workbooks against 3 gives 2, so the first project sorts later when
          // ascending and earlier when descending.
          result = project1.getWorkbookCount() - project2.getWorkbookCount();
          return sortOrderClause.ascending ? result : -result;
        }
        case VIEW_COUNT: {
          result = project1.getViewCount() - project2.getViewCount();
          return sortOrderClause.ascending ? result : -result;
        }
        case DATASOURCE_COUNT: {
          result = project1.getDatasourceCount() - project2.getDatasourceCount();
          return sortOrderClause.ascending ? result : -result;
        }
        default: {
          // Thrown only when two projects are actually compared, so an unknown field goes
          // unnoticed for lists with fewer than two projects.
          throw new InvalidParameterException(
              CommonErrorCode.INVALID_SORT_CLAUSE_FIELD_NAME,
              "Unknown order field: " + sortOrderClause.fieldShortName);
        }
      }

    }
  }

  /**
   * Sort a list of projects in place.
   * The sort clauses can include the following fields:
   *   name
   *   ownerName
   *   createdAt
   *   workbookCount
   *   viewCount
   *   datasourceCount
   *
   * @param projectViewModels list of projects to sort
   * @param idToUserViewModelMap map of user ID to user view model objects
   * @param sortOrderClauses the order of sorting to be performed
   */
  public static void sort(
      List<ProjectViewModel> projectViewModels,
      Map<String, UserViewModel> idToUserViewModelMap,
      List<SortOrderClause> sortOrderClauses)
  {
    // The clause count is checked first, so too many clauses fail before the list is touched.
    if (sortOrderClauses.size() > MAX_NUMBER_OF_ORDER_CLAUSES)
    {
      throw new InvalidParameterException(
          CommonErrorCode.INVALID_NUMBER_ORDER_CLAUSES,
          "There can be at most " + MAX_NUMBER_OF_ORDER_CLAUSES
              + " order clauses");
    }
    ProjectComparator projectComparator = new ProjectComparator(idToUserViewModelMap, sortOrderClauses);
    // Collections.sort is stable and reorders the caller's list in place.
    Collections.sort(projectViewModels, projectComparator);
  }
}
