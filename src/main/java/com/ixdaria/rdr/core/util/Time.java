/*
 * Static calendar helpers for whole-number years, months 1–12 and days: they build compact
 * year-month-day strings, step months and years forward or back, count days per month, test leap
 * years and date validity, and map quarters and weeks to months or quarters. The month, quarter
 * and day-count lookups return -1 for input outside their range instead of throwing. getNextCycle
 * chains several of them: isValidDate and isLapYear check the input, getNextMonth and getNextYear
 * move it on, and getDate formats the result. getLastCycle works the other way on a "year-month"
 * string through getLastMonth and getLastYear.
 */
package com.ixdaria.rdr.core.util;

import com.ixdaria.obs.LogPrefix;

public class Time {

  /**
   * Joins year, month and day with no separators, padding month and day to two digits but never
   * the year, so getDate(7, 3, 9) gives "70309" and getDate(12, 11, 30) gives "121130"; any value
   * below 10, negatives included, gets a leading "0".
   */
  public static final String getDate(int year, int month, int day) {
    StringBuffer buffer = new StringBuffer();

    buffer.append(Integer.toString(year));
    if (month < 10) {
      buffer.append("0" + Integer.toString(month));
    } else {
      buffer.append(Integer.toString(month));
    }
    if (day < 10) {
      buffer.append("0" + Integer.toString(day));
    } else {
      buffer.append(Integer.toString(day));
    }
    return buffer.toString();
  }

  /**
   * Computes the month as (pQuarter - 1) * 3 + pMonthInQuarter by lookup, so quarter 3, position 2
   * returns 8; a quarter outside 1–4 matches no case and returns -1 directly.
   */
  public static final int getMonthInQuarter(int pQuarter, int pMonthInQuarter) {
    // An unmatched month in a quarter falls through to the later quarters and ends in -1
    switch (pQuarter) {
      case 1:
        switch (pMonthInQuarter) {
          case 1:
            return 1;
          case 2:
            return 2;
          case 3:
            return 3;
          default:break;
        }
     case 2:
        switch (pMonthInQuarter) {
          case 1:
            return 4;
          case 2:
            return 5;
          case 3:
            return 6;
          default:break;
        }
     case 3:
        switch (pMonthInQuarter) {
          case 1:
            return 7;
          case 2:
            return 8;
          case 3:
            return 9;
          default:break;
        }
     case 4:
        switch (pMonthInQuarter) {
          case 1:
            return 10;
          case 2:
            return 11;
          case 3:
            return 12;
          default:break;
        }
    }
    return -1;
  }

  /**
   * Splits the year into four 13-week blocks: weeks 1–13 give 1, 14–26 give 2, 27–39 give 3 and
   * 40–52 give 4, while week 0, negatives and 53 or more return -1.
   */
  public static final int getInQuarter(int pWeekOfYear) {
    if (pWeekOfYear > 0 && pWeekOfYear <= 13) {
      return 1;
    } else if (pWeekOfYear > 13 && pWeekOfYear <= 26) {
      return 2;
    } else if (pWeekOfYear > 26 && pWeekOfYear <= 39) {
      return 3;
    } else if (pWeekOfYear > 39 &&  pWeekOfYear <= 52) {
      return 4;
    }
    return -1;
  }

  /**
   * Only February consults isLapYear, giving 29 or 28; every other month has a fixed count, and a
   * month outside 1–12 returns -1.
   */
  public static final int getNumberOfDays(int pYear, int pMonth) {
    switch (pMonth) {
      case 1:
        return 31;
      case 2:
        if (isLapYear(pYear)) {
          return 29;
        } else {
          return 28;
        }
      case 3:
        return 31;
      case 4:
        return 30;
      case 5:
        return 31;
      case 6:
        return 30;
      case 7:
        return 31;
      case 8:
        return 31;
      case 9:
        return 30;
      case 10:
        return 31;
      case 11:
        return 30;
      case 12:
        return 31;
      default: break;
    }
    return -1;
  }

  /**
   * Wraps 12 to 1, so callers detect a year change by the result being smaller than the input, as
   * getNextCycle does.
   */
  public static final int getNextMonth(int pMonth) {
    switch (pMonth) {
      case 1:
        return 2;
      case 2:
        return 3;
      case 3:
        return 4;
      case 4:
        return 5;
      case 5:
        return 6;
      case 6:
        return 7;
      case 7:
        return 8;
      case 8:
        return 9;
      case 9:
        return 10;
      case 10:
        return 11;
      case 11:
        return 12;
      case 12:
        return 1;
      default:break;
    }
    return -1;
  }

  /**
   * Wraps 1 to 12, so a result larger than the input marks a step into the previous year, which
   * getLastCycle relies on.
   */
  public static final int getLastMonth(int pMonth) {
    switch (pMonth) {
      case 1:
        return 12;
      case 2:
        return 1;
      case 3:
        return 2;
      case 4:
        return 3;
      case 5:
        return 4;
      case 6:
        return 5;
      case 7:
        return 6;
      case 8:
        return 7;
      case 9:
        return 8;
      case 10:
        return 9;
      case 11:
        return 10;
      case 12:
        return 11;
      default:break;
    }
    return -1;
  }

  public static final int getNextYear(int pYear) {
    return (pYear + 1);
  }

  public static final int getLastYear(int pYear) {
    return (pYear - 1);
  }

  /**
   * Get the year-month cycle of the month before the given "year-month" cycle.
   */
  public static final String getLastCycle(String pCycle) {
    String lCycle = "";
    int lYear = 0;
    int lMonth = 0;
    // The first hyphen splits year from month; without one this is -1, the year stays 0 and the
    // whole string is parsed as the month, so "5" gives "0-04". Non-numeric parts make
    // Integer.parseInt throw NumberFormatException.
    int lYearPos = pCycle.indexOf("-");

    /**
     * Get the year.
     */
    if (lYearPos > 0) {
      lYear = Integer.parseInt(pCycle.substring(0, lYearPos));
    }

    /**
     * Get the month
     */
    if (lYearPos + 1 < pCycle.length()) {
      lMonth = Integer.parseInt(pCycle.substring(lYearPos + 1, pCycle.length()));
    }

    int lLastMonth = getLastMonth(lMonth);
    // Going back from January gives 12, which is larger, so the year drops: "10-01" gives "9-12",
    // while "10-05" gives "10-04" with the year kept.
    if (lLastMonth > lMonth) {
      lYear = getLastYear(lYear);
    }
    // Pads the month to two digits so the result keeps the "year-MM" shape of the input; the year
    // is never padded.
    if (lLastMonth < 10) {
      lCycle = Integer.toString(lYear) + "-0" + Integer.toString(lLastMonth);
    } else {
      lCycle = Integer.toString(lYear) + "-" + Integer.toString(lLastMonth);
    }
    return lCycle;
  }

  public static final boolean isLapYear(int pYear) {
    // Leap when divisible by 4 but not by 100, or divisible by 400: 8 and 400 are leap years, 100
    // is not.
    return ((pYear % 4 == 0 && pYear % 100 != 0) || pYear % 400 == 0);
  }

  /**
   * Accepts days 1–31 or 1–30 by month, and for February 1–28, or 1–29 when isLapYear holds; a
   * month outside 1–12 reaches default and leaves the result false.
   */
  public static final boolean isValidDate(int pYear, int pMonth, int pDate) {
    boolean result = false;
    boolean isLapYear = isLapYear(pYear);
    switch (pMonth) {
      case 1:
        if (pDate > 0 && pDate < 32) {
          result = true;
        }
        break;
      case 2:
        if ((pDate > 0 && pDate < 29)
          && !isLapYear) {
          result = true;
        } else if ((pDate > 0 && pDate < 30)
          && isLapYear) {
          result = true;
        }
        break;
      case 3:
        if (pDate > 0 && pDate < 32) {
          result = true;
        }
        break;
      case 4:
        if (pDate > 0 && pDate < 31) {
          result = true;
        }
        break;
      case 5:
        if (pDate > 0 && pDate < 32) {
          result = true;
        }
        break;
      case 6:
        if(pDate > 0 && pDate < 31) {
          result = true;
        }
        break;
      case 7:
        if(pDate > 0 && pDate < 32) {
          result = true;
        }
        break;
      case 8:
        if(pDate > 0 && pDate < 32) {
          result = true;
        }
        break;
      case 9:
        if(pDate > 0 && pDate < 31) {
          result = true;
        }
        break;
      case 10:
        if(pDate > 0 && pDate < 32) {
          result = true;
        }
        break;
      case 11:
        if(pDate > 0 && pDate < 31) {
          result = true;
        }
        break;
      case 12:
        if(pDate > 0 && pDate < 32) {
          result = true;
        }
        break;
      default:break;
    }
    return result;
  }

  /**
   * get next cycle/period base on date.
   */
  public static final String getNextCycle(int pYear, int pMonth, int pDate) {
    String newCycle = "";
    int nextYear = 0;
    int nextMonth = 0;
    int nextDate = 0;

    // The two failure kinds give distinct strings: an out-of-range month formats zeros as "00000",
    // while an invalid day formats -1s as "-10-10-1".
    if (pMonth < 1 || pMonth > 12) {
      nextYear = 0;
      nextMonth = 0;
      nextDate = 0;
    } else if(!isValidDate(pYear, pMonth, pDate)) {
      nextYear = -1;
      nextMonth = -1;
      nextDate = -1;
    } else {
      // Leap status is taken from pYear; February is reached only from January, where nextYear
      // equals pYear, so it matches the target year.
      boolean isLapYear = isLapYear(pYear);
      nextMonth = getNextMonth(pMonth);
      // December rolls into January of the next year, so getNextCycle(10, 12, 15) gives year 11,
      // month 1, day 15 and returns "110115".
      if (nextMonth < pMonth) {
        nextYear = getNextYear(pYear);
      } else {
        nextYear = pYear;
      }
      // The day is kept when it passes the bounds tested for the next month; otherwise
      // LogPrefix.getMonthEnd is asked, with that month and nextYear, for the day to use, as when
      // day 31 moves into a 30-day month.
      switch (nextMonth) {
       case 1:
        if (pDate > 0 && pDate < 32) {
          nextDate = pDate;
        } else {
          nextDate = LogPrefix.getMonthEnd(1, nextYear);
        }
        break;
       case 2:
        if ((pDate > 0 && pDate < 29)
          && !isLapYear) {
          nextDate = pDate;
        } else if ((pDate > 0 && pDate < 30)
          && isLapYear) {
          nextDate = pDate;
        } else {
          nextDate = LogPrefix.getMonthEnd(2, nextYear);
        }
        break;
       case 3:
        if (pDate > 0 && pDate < 32) {
          nextDate = pDate;
        } else {
          nextDate = LogPrefix.getMonthEnd(3, nextYear);
        }
        break;
       case 4:
        if (pDate > 0 && pDate < 30) {
          nextDate = pDate;
        } else {
          nextDate = LogPrefix.getMonthEnd(4, nextYear);
        }
        break;
       case 5:
        if (pDate > 0 && pDate < 32) {
          nextDate = pDate;
        } else {
          nextDate = LogPrefix.getMonthEnd(5, nextYear);
        }
        break;
       case 6:
        if (pDate > 0 && pDate < 31) {
          nextDate = pDate;
        } else {
          nextDate = LogPrefix.getMonthEnd(6, nextYear);
        }
        break;
       case 7:
        if (pDate > 0 && pDate < 32) {
          nextDate = pDate;
        } else {
          nextDate = LogPrefix.getMonthEnd(7, nextYear);
        }
        break;
       case 8:
        if (pDate > 0 && pDate < 32) {
          nextDate = pDate;
        } else {
          nextDate = LogPrefix.getMonthEnd(8, nextYear);
        }
        break;
       case 9:
        if (pDate > 0 && pDate < 31) {
          nextDate = pDate;
        } else {
          nextDate = LogPrefix.getMonthEnd(9, nextYear);
        }
        break;
       case 10:
        if (pDate > 0 && pDate < 32) {
          nextDate = pDate;
        } else {
          nextDate = LogPrefix.getMonthEnd(10, nextYear);
        }
        break;
       case 11:
        if (pDate > 0 && pDate < 31) {
          nextDate = pDate;
        } else {
          nextDate = LogPrefix.getMonthEnd(11, nextYear);
        }
        break;
       case 12:
        if (pDate > 0 && pDate < 32) {
          nextDate = pDate;
        } else {
          nextDate = LogPrefix.getMonthEnd(12, nextYear);
        }
        break;
       default:
        nextYear = -1;
        nextMonth = -1;
        nextDate = -1;
        break;
     }
    }
    // Formats without separators, unlike the "year-month" strings that getLastCycle takes and
    // returns.
    newCycle = getDate(nextYear, nextMonth, nextDate);
    return newCycle;
  }
}
