/*
 * Shows one day of the system log a page of rows at a time, and only to a session holding the
 * "system" attribute. execute lists the log dates and picks the day to show, which is the first
 * sorted date when the form names none. It reads one page through the form's LogBean with
 * SystemLog.read and numbers each row. fillPage or fillLastPage then writes the page position and
 * a window of up to ten page links into the form, using countPages, computePageStart and
 * computePageStop.
 */
package com.ixdaria.rdr.www.system.log;

import com.ixdaria.obs.LogPrefix;
import com.ixdaria.obs.SortedList;
import com.ixdaria.rdr.core.Config;
import com.ixdaria.rdr.core.dbs.admin.SystemLog;
import com.ixdaria.rdr.www.StrutsAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ShowSystemLog extends StrutsAction
{
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
        if (request.getSession().getAttribute("system") == null)
            return forwardWithLanguage(mapping, "system-logon", request, response);

        ShowSystemLogForm stat = (ShowSystemLogForm) form;
        String showDate = stat.getShowDate();
        long showSize = stat.getShowSize();

        long index = stat.getIndex();
        // An index of -1 asks for the last page; it is forced whenever no date is given, so the
        // no-date branch below always opens the last page.
        if (index < 0 || showDate == null || showDate.length() == 0)
            index = -1;
        // A positive index snaps down to the start of its page, e.g. 137 with size 50 becomes 100.
        if (index > 0 && index % showSize != 0)    
            index = (index / showSize) * showSize;

        try
        {
            SystemLog systemLogger = Config.getDbsMgr().getSystemLogger();
            String[] dates = systemLogger.list();
            // After sorting, dates[0] is the first date in the descending comparator's order; a
            // null list becomes empty so the form never receives null.
            if (dates != null)
                Arrays.sort(dates, SortedList.DESCENDING_COMPARATOR);
            else    
                dates = new String[0];    

            stat.setDates(dates);

            if (showDate == null || "".equals(showDate))
            {
                // With no stored dates nothing is read, and the page still goes to success,
                // without rows.
                if (dates != null && dates.length > 0)
                {
                    Date date = LogPrefix.parseDate(dates[0], "yyyy-MM-dd");
                    if (date == null)
                        throw new Exception("[www.system.log.ShowSystemLog] Null pointer exception for DateUtil.StringToDate");

                    SystemLog.LogBean logBean = stat.getLogBean();
                    logBean.setIndex(index);
                    logBean.setSizeToRead(showSize);

                    // The bean returned by the read supplies the rows and the total row count used
                    // for numbering and paging.
                    logBean = systemLogger.read(date, logBean);

                    Collection s = logBean.getCollection();
                    // Rows are numbered from index+1, e.g. 101 to 150 for index 100 when 50 rows
                    // are read.
                    int rowOffset = 0;
                    ArrayList rows = new ArrayList();
                    Iterator logList = s.iterator();
                    while (logList.hasNext())
                    {
                        SystemLog.Row row = (SystemLog.Row) logList.next();
                        Date logDate = row.getTimestamp();
                        String logMessage = row.getErrMsg();
                        ++rowOffset;

                        // When the index is unset, rows are numbered from the start of the last
                        // page, e.g. 237 rows with size 50 give a base of 200, and 200 rows 150.
                        if (index < 0)
                        {
                            long totalRow = logBean.getTotalRow();
                            index = SystemLog.lastPageStart(totalRow, showSize);
                        }

                        rows.add(new ShowSystemLogForm.SystemLogBean(index + rowOffset, logDate.getTime(), logMessage));
                    }

                    // Only this branch stores the date it picked, so a later request naming that
                    // same date keeps its page index.
                    stat.setCurrentShowDate(LogPrefix.formatDate(date, "yyyy-MM-dd"));
                    fillPage(stat, logBean, rows);
                }
            }
            else
            {
                // Switching to another day resets the index to -1, so that day opens at its last
                // page rather than at the old position.
                if (!showDate.equals(stat.getCurrentShowDate()))
                {
                    stat.setCurrentShowDate(showDate);
                    index = -1;
                }

                Date date = LogPrefix.parseDate(showDate, "yyyy-MM-dd");
                if (date == null)
                    throw new Exception("[www.system.log.ShowSystemLog] Null pointer exception for DateUtil.StringToDate");

                SystemLog.LogBean logBean = stat.getLogBean();
                logBean.setIndex(index);
                logBean.setSizeToRead(showSize);

                logBean = systemLogger.read(date, logBean);

                Collection s = logBean.getCollection();
                int rowOffset = 0;
                ArrayList rows = new ArrayList();
                Iterator logList = s.iterator();
                while (logList.hasNext())
                {
                    SystemLog.Row row = (SystemLog.Row) logList.next();
                    Date logDate = row.getTimestamp();
                    String logMessage = row.getErrMsg();
                    ++rowOffset;

                    if (index < 0)
                    {
                        long totalRow = logBean.getTotalRow();
                        index = SystemLog.lastPageStart(totalRow, showSize);
                    }

                    rows.add(new ShowSystemLogForm.SystemLogBean(index + rowOffset, logDate.getTime(), logMessage));
                }

                fillPage(stat, logBean, rows);
            }

            return forwardWithLanguage(mapping, "success", request, response);
        }
        catch (Exception ex)
        {
            // Any failure, such as an unparsable date or an error from the log store, is logged
            // and sent to the failure forward.
            Config.getLogger().logWwwError(ex);
            return forwardWithLanguage(mapping, "failure", request, response);
        }
    }

    /**
     * Stores the rows and bean in the form, then derives the page position from the index the bean
     * holds after the read; a negative index is handled by fillLastPage instead.
     */
    private void fillPage(ShowSystemLogForm stat, SystemLog.LogBean logBean, ArrayList al)
    {
        stat.setLogBean(logBean);
        stat.setSystemLogs(al);

        long index = logBean.getIndex();
        if (index < 0)
        {
            fillLastPage(stat, logBean);
            return;
        }

        long sizePerPage = stat.getShowSize();
        long totalRow = logBean.getTotalRow();

        long numPage = countPages(totalRow, sizePerPage);

        stat.setIndex(index);
        // pageCurrent is zero-based, e.g. index 100 with size 50 is page 2.
        long pageCurrent = index / sizePerPage;
        stat.setPageCurrent(pageCurrent);
        long pageStart = computePageStart(stat, pageCurrent);
        stat.setPageStart(pageStart);
        long pageStop = computePageStop(stat, index, pageStart, totalRow, sizePerPage);
        stat.setPageStop(pageStop);
        stat.setShowSize(logBean.getSizeToRead());
        stat.setLastPage(numPage);
    }

    /**
     * Used when the read left the index negative: the stored index is a one-based row number,
     * while pageCurrent is the zero-based last page, e.g. 4 for 237 rows with size 50.
     */
    private void fillLastPage(ShowSystemLogForm stat, SystemLog.LogBean logBean)
    {
        long index = logBean.getIndex();

        long sizePerPage = stat.getShowSize();
        long totalRow = logBean.getTotalRow();

        long numPage = countPages(totalRow, sizePerPage);
        // The index becomes the first row of the last page, counting from 1, e.g. 237 rows with
        // size 50 give 201, and 200 rows 151.
        index = SystemLog.lastPageStart(totalRow, sizePerPage) + 1;

        stat.setIndex(index);
        long pageCurrent = numPage;
        stat.setPageCurrent(pageCurrent);
        long pageStart = computePageStart(stat, pageCurrent);
        stat.setPageStart(pageStart);
        long pageStop = computePageStop(stat, index, pageStart, totalRow, sizePerPage);
        stat.setPageStop(pageStop);
        stat.setShowSize(logBean.getSizeToRead());
        stat.setLastPage(numPage);
    }

    /**
     * Rounds the page down to the first of its group of ten links and sets hasPrev when an earlier
     * group exists, e.g. page 23 gives 20 with hasPrev, and page 7 gives 0 without.
     */
    private long computePageStart(ShowSystemLogForm stat, long pageCurrent)
    {
        long pageStart = pageCurrent;
        int numberOfPage = 10;
        pageStart = pageStart - pageStart % numberOfPage;

        if (pageStart > 9)
            stat.setHasPrev(true);
        else
            stat.setHasPrev(false);
        return pageStart;
    }

    /**
     * Returns the zero-based last page, one less than the page count: 237 rows with size 50 give
     * 187/50 = 3 plus 1 for the remainder, 200 rows give 150/50 = 3 with none, and 1 to 50 rows
     * give 0.
     */
    private long countPages(long totalRow, long sizePerPage)
    {
        long numPage = 0;
        if ((totalRow - sizePerPage) % sizePerPage > 0)
            numPage = (totalRow - sizePerPage) / sizePerPage + 1;
        else
            numPage = (totalRow - sizePerPage) / sizePerPage;
        return numPage;
    }

    /**
     * Ends the link window nine pages after pageStart, setting hasNext, when the last page lies at
     * least ten beyond it, and otherwise at the last page, e.g. last page 25 and start 10 give 19,
     * while last page 4 and start 0 give 4.
     */
    private long computePageStop(ShowSystemLogForm stat, long index, long pageStart, long totalRow, long sizePerPage)
    {
        long pageStop = 0;
        long numPage = 0;
        numPage = countPages(totalRow, sizePerPage);

        numPage = numPage - pageStart;
        if (numPage >= 10)
        {
            stat.setHasNext(true);
            pageStop = pageStart + 9;
        }
        else
        {
            stat.setHasNext(false);
            pageStop = pageStart + numPage;
        }
        return pageStop;
    }
}
