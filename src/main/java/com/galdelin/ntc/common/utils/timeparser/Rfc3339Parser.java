/*
 * Declares four ways to read an RFC 3339-style string: as a Date, a TimeZone, a BigDecimal or a
 * Calendar, each able to throw ParseException.
 */
package com.galdelin.ntc.common.utils.timeparser;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public interface Rfc3339Parser {
    Date parse(String rfclike) throws ParseException;

    TimeZone parseTimezone(String rfclike) throws ParseException;

    BigDecimal parsePrecise(String rfclike) throws ParseException;

    Calendar parseCalendar(String rfclike) throws ParseException;

}
