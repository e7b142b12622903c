/*
 * Carries the log page's inputs (the requested date, a page size defaulting to 50 and a row index)
 * and the paging results that ShowSystemLog writes back. It also holds the rows as SystemLogBean
 * objects, which format each entry for HTML. The current show date and the LogBean kept here let
 * the action tell a change of day from a page move, and let it hand the same bean to the next
 * read.
 */
package com.ixdaria.rdr.www.system.log;

import com.ixdaria.obs.LogPrefix;
import com.ixdaria.obs.StringUtil;
import com.ixdaria.rdr.core.dbs.admin.SystemLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class ShowSystemLogForm extends ActionForm
{
    private long pageStart = 0;
    private long pageStop = 0;
    private long firstPage = 0;
    private long lastPage = 0;
    private boolean hasPrev = false;
    private boolean hasNext = false;
    private long pageCurrent = 0;
    /**
     * Starts as an empty bean so the first request can set its index and size before
     * SystemLog.read.
     */
    private SystemLog.LogBean logBean = new SystemLog.LogBean();
    private Collection systemLogs = new ArrayList();
    /**
     * The action fills this with the sorted date strings.
     */
    private Object[] dates = new Object[0];
    private long index = 0;
    private long showSize = 50;
    private String showDate = "";
    private String currentShowDate = "";

    public static class SystemLogBean
    {
        private String message;
        private long rowNum;
        private long timeMillis;

        public SystemLogBean(long rowNum, long timeMillis, String message)
        {
            this.rowNum = rowNum;
            this.timeMillis = timeMillis;
            this.message = message;
        }

        public String getTimestamp()
        {
            if (timeMillis == -1)
                return "-";

            // The pattern gives only the time of day on a 12-hour clock with an AM/PM marker in US
            // form, e.g. 03:07:09 PM.
            return LogPrefix.formatDateWithLocale(new Date(timeMillis), "hh:mm:ss a", Locale.US);
        }

        public String getWrapMessage()
        {
            StringBuffer sb = new StringBuffer(message.length() * 2);
            int count = 0;
            int space = 0;

            // once the message has contained a space, break lines after more than 100 characters without one
            for (int i = 0; i < message.length(); i++)
            {
                // Character.isSpaceChar matches Unicode space separators only, so tabs and
                // newlines neither count as spaces nor end a run.
                if (Character.isSpaceChar(message.charAt(i)))
                {
                    space = i;
                    count++;
                }

                // A break goes before the 101st character after the last space or break, e.g. one
                // space at position 5 followed only by letters breaks before 106, then before 207.
                if (count > 0 && i - space > 100 && !Character.isSpaceChar(message.charAt(i)))
                {
                    sb.append("<br>");
                    space = i;
                }

                // The inserted <br> is appended directly, while each message character goes
                // through StringUtil.toHtml.
                sb.append(StringUtil.toHtml(message.charAt(i)));
            }

            return sb.toString();
        }

        public String getMessage()
        {
            return message;
        }

        public long getRowNum()
        {
            return rowNum;
        }
    }

    /**
     * Struts calls reset before filling the form from a request, so the link flags are cleared for
     * the action to set again; every other field keeps its value.
     */
    public void reset(ActionMapping mapping, HttpServletRequest request)
    {
        this.hasNext = false;
        this.hasPrev = false;
    }

    public void setShowSize(long showSize)
    {
        this.showSize = showSize;
    }

    public long getShowSize()
    {
        return showSize;
    }

    public void setPageStart(long pageStart)
    {
        this.pageStart = pageStart;
    }

    public long getPageStart()
    {
        return pageStart;
    }

    public void setPageStop(long pageStop)
    {
        this.pageStop = pageStop;
    }

    public long getPageStop()
    {
        return pageStop;
    }

    public void setLogBean(SystemLog.LogBean logBean)
    {
        this.logBean = logBean;
    }

    public SystemLog.LogBean getLogBean()
    {
        return logBean;
    }

    public void setIndex(long index)
    {
        this.index = index;
    }

    public long getIndex()
    {
        return index;
    }

    public void setFirstPage(long firstPage)
    {
        this.firstPage = firstPage;
    }

    public long getFirstPage()
    {
        return firstPage;
    }

    public void setLastPage(long lastPage)
    {
        this.lastPage = lastPage;
    }

    public long getLastPage()
    {
        return lastPage;
    }

    public void setHasPrev(boolean hasPrev)
    {
        this.hasPrev = hasPrev;
    }

    /**
     * The getter names the property prev while the setter names it hasPrev, so pages read prev and
     * next rather than the setter names.
     */
    public boolean getPrev()
    {
        return hasPrev;
    }

    public void setHasNext(boolean hasNext)
    {
        this.hasNext = hasNext;
    }

    public boolean getNext()
    {
        return hasNext;
    }

    public void setPageCurrent(long pageCurrent)
    {
        this.pageCurrent = pageCurrent;
    }

    public long getPageCurrent()
    {
        return pageCurrent;
    }

    public void setSystemLogs(Collection systemLogs)
    {
        this.systemLogs = systemLogs;
    }

    /**
     * Hands out a new array of the rows rather than the collection itself.
     */
    public Object[] getSystemLogs()
    {
        return systemLogs.toArray();
    }

    public void setDates(Object[] dates)
    {
        this.dates = dates;
    }

    public Object[] getDates()
    {
        return dates;
    }

    public String getShowDate()
    {
        return showDate;
    }

    public void setShowDate(String showDate)
    {
        this.showDate = showDate;
    }

    public String getCurrentShowDate()
    {
        return this.currentShowDate;
    }

    public void setCurrentShowDate(String currentShowDate)
    {
        this.currentShowDate = currentShowDate;
    }
}
